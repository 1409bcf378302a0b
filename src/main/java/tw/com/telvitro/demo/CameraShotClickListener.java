/*
 * Decodes the image shown in a CameraShot's ImageView when the shot button is clicked. It copies
 * the view's drawing cache into a byte buffer and passes it to the activity's decoder with the
 * activity's flags. It then parses the '#'-separated result: a malformed format field opens the
 * rescan dialog, type "2" shows a failure toast, type "3" opens ManualKeyin, and any other type
 * opens ResultView with the decoded text.
 */
package tw.com.telvitro.demo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.nio.ByteBuffer;

import tw.com.telvitro.Kernel;
import tw.com.telvitro.ManualKeyin;
import tw.com.telvitro.ResultView;
import tw.com.telvitro.request.CodeType;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

final class CameraShotClickListener implements View.OnClickListener {
	
	private CameraShot shot;

	CameraShotClickListener(CameraShot shot) {
		this.shot = shot;

	}

	@Override
	public final void onClick(View v) {
		// Null when the view has nothing to draw; the click then does nothing.
		Bitmap screenshot = shot.imageView.getDrawingCache();
		String decodeResult = "";
		if (screenshot != null) {
			int shotHeight = screenshot.getHeight();
			int shotWidth = screenshot.getWidth();
			// 建立讀取圖片的buffer
			ByteBuffer pixelBuffer = ByteBuffer.allocate(shotWidth * shotHeight * 4);
			// 讀取圖片至buffer
			screenshot.copyPixelsToBuffer(pixelBuffer);

			// If the native decoder is not loaded, decodeResult stays empty and the rescan toast
			// below is shown.
			if (pixelBuffer != null && Kernel.loaded) {

				decodeResult = shot.decoder.dispatch(pixelBuffer.array(), shotWidth,
						shotHeight, 32,
						shot.barcodeFlags | shot.codeFlags, 4, 0, "", "");

			}

			if (!decodeResult.equals("")) {
				
				String formatCode = "1";
				String resultType = "1";
				String decodeString = "";

				String[] result = decodeResult.split("#");

				String formatField = result[0];

				// The click ends at the rescan dialog.
				if (formatField.length() != 1) {
					// Rescan dialog
					shot.showDialog(CameraShot.RESCAN_DIALOG);
					return;
				} else {
					formatCode = result[0];
					resultType = result[1];
				}
				if (resultType.equals("2")) {
					Toast.makeText(this.shot, R.string.sa_failed, 500).show();
				} else if (resultType.equals("3")) {
					String[] encInfoString = result[2].split(":");
					// encInfoString[2] is a character count that splits result[3]: with 5 and
					// "helloworld", showtxt is "hello" and encodetxt is "world".
					String showtxt = result[3].substring(0, Integer
							.parseInt(encInfoString[2]));
					String encodetxt = result[3].substring(Integer
							.parseInt(encInfoString[2]));

					Bundle b = new Bundle();
					b.putStringArray("ENinfo", encInfoString);
					b.putString("showtxt", showtxt);
					b.putString("encodetxt", encodetxt);

					// Here the format code is read as hexadecimal, unlike the decimal parse in the
					// other branch.
					b.putString("barcode_type", CodeType.keys[Integer.parseInt(formatCode, 16)]);
					b.putString("code_type", resultType);
					UiHelper
							.startActivityWithExtras(this.shot, ManualKeyin.class
									.getName(), b);
				} else {
					// Drops the fixed "F#T#" prefix, so "1#1#hello" yields "hello"; this relies on
					// both leading fields being one character.
					decodeString = decodeResult.substring(4, decodeResult
							.length());
					int index = 0;
					try {
						index = Integer.parseInt(formatCode);
						// A non-decimal code, or one not below CodeType.labels.length, falls back
						// to index 0.
						index = index >= CodeType.labels.length ? 0 : index;
					} catch (Exception e) {
					}

					Bundle b = new Bundle();
					b.putString("BARCODE_TYPE", CodeType.keys[index]);
					b.putString("CODE_TYPE", resultType);
					b
							.putString("DECODE_STRING",
									decodeString);
					b.putBoolean("FROM_HISTORY", false);
					UiHelper.startActivityWithExtras(this.shot, ResultView.class
							.getName(), b);
				}
			} else {
				Toast.makeText(this.shot, R.string.shot_rescan, 500).show();
			}
		}
	}

}
