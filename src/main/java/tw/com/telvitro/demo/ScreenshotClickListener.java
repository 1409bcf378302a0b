package tw.com.telvitro.demo;

import android.content.res.Resources;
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

/**
 * Click handler for ScreenshotDemo's screenshot button. It decodes the page drawn in the browser's
 * drawing cache.
 */
final class ScreenshotClickListener implements View.OnClickListener {
	private ScreenshotDemo demo;
	
	ScreenshotClickListener(ScreenshotDemo demo) {
		this.demo = demo;
	}

	@Override
	public final void onClick(View v) {
		try {
			Bitmap sScreenshot = null;

			// Obtain bitmap from view without taking screenshot
			v.requestLayout();
			sScreenshot = demo.browser.getDrawingCache();

			// A null drawing cache ends the click silently, with no toast.
			if (sScreenshot != null) {
				int shotHeight = sScreenshot.getHeight();
				// The buffer is sized at 4 bytes per pixel to match the 32 bits per pixel passed
				// to dispatch.
				int shotWidth = sScreenshot.getWidth();
				// 建立讀取圖片的buffer
				ByteBuffer bImage = ByteBuffer
						.allocate(shotWidth * shotHeight * 4);
				// 讀取圖片至buffer
				sScreenshot.copyPixelsToBuffer(bImage);
				String decodeResult = "";
				// If Kernel is not loaded, decodeResult stays "" and the rescan toast appears.
				if (bImage != null && Kernel.loaded) {

					decodeResult = demo.decoder.dispatch(bImage.array(), shotWidth,
							shotHeight, 32,
							demo.barcodeFlags | demo.codeFlags, 4, 0, "", "");

				}

				if (!decodeResult.equals("")) {
					String TwodbarcodeFormat = "1";
					String TwodeccFormat = "1";
					String decodeString = "";

					String[] result = decodeResult.split("#");

					String seperator = result[0].toString();

					// Dialog id 5 is ScreenshotDemo's rescan dialog; the click ends there.
					if (seperator.length() != 1) {
						// Rescan dialog
						demo.showDialog(5);
						return;
					} else {
						TwodbarcodeFormat = result[0];
						TwodeccFormat = result[1];
					}
					if (TwodeccFormat.equals("2")) {
						Toast.makeText(this.demo, R.string.sa_failed, 500)
								.show();
					} else if (TwodeccFormat.equals("3")) {
						// encInfoString[2] gives the length of showtxt within result[3]. The
						// remainder of result[3] becomes encodetxt.
						String[] encInfoString = result[2].split(":");
						String showtxt = result[3].substring(0, Integer
								.parseInt(encInfoString[2]));
						String encodetxt = result[3].substring(Integer
								.parseInt(encInfoString[2]));

						Bundle b = new Bundle();
						b.putStringArray("ENinfo", encInfoString);
						b.putString("showtxt", showtxt);
						b.putString("encodetxt", encodetxt);

						b.putString("barcode_type", CodeType.keys[Integer.parseInt(TwodbarcodeFormat, 16)]);
						b.putString("code_type", TwodeccFormat);
						UiHelper.startActivityWithExtras(this.demo, ManualKeyin.class
								.getName(), b);
					} else {
						// Removes the "F#C#" prefix. For example, "1#1#hello" becomes "hello".
						decodeString = decodeResult.substring(4,
								decodeResult.length());
						int index = 0;
						try {
							index = Integer.parseInt(TwodbarcodeFormat);
							index = index >= CodeType.labels.length ? 0 : index;
						} catch (Exception e) {
						}

						Bundle b = new Bundle();
						b.putString("BARCODE_TYPE", CodeType.keys[index]);
						b.putString("CODE_TYPE", TwodeccFormat);
						b.putString("DECODE_STRING",
								decodeString);
						b.putBoolean("FROM_HISTORY",
								false);
						UiHelper.startActivityWithExtras(this.demo, ResultView.class
								.getName(), b);
					}
				} else {
					Toast.makeText(this.demo, R.string.shot_rescan, 500).show();
				}
			}
		} catch (Resources.NotFoundException nfe) {
			// Only Resources.NotFoundException is caught, such as a missing toast string. Other
			// exceptions propagate.
			nfe.printStackTrace();
		}

	}

}
