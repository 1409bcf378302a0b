/*
 * Lets the user pick or share an image, shows it downsampled in an ImageView, and decodes barcodes
 * from what that view renders. onCreate builds the symbology bit masks from preferences. It then
 * either loads an image shared through ACTION_SEND or launches a content picker, whose result
 * arrives in onActivityResult and goes through loadImage. CameraShotClickListener reads decoder,
 * imageView, barcodeFlags and codeFlags from this activity when the button is pressed, so onCreate
 * must have set them first. The decoded text is handed to ManualKeyin or ResultView as Bundle
 * extras.
 */
package tw.com.telvitro.demo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

import tw.com.telvitro.Kernel;
import tw.com.telvitro.ManualKeyin;
import tw.com.telvitro.ResultView;
import tw.com.telvitro.request.CodeType;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class CameraShot extends Activity {

	Kernel decoder;

	ImageView imageView;

	/**
	 * Longest side, in pixels, above which loadImage decodes the image downsampled.
	 */
	private static int MAX_IMAGE_SIZE = 480;

	/**
	 * Dialog id passed to showDialog when the decoder's first result field is not a single
	 * character.
	 */
	static final int RESCAN_DIALOG = 5;

	/**
	 * Bitmap currently shown; loadImage recycles it before decoding the next one.
	 */
	private Bitmap bitmap = null;

	/**
	 * Bits from the one-dimensional barcode preferences, set in onCreate and ORed with codeFlags
	 * into each dispatch call.
	 */
	int barcodeFlags = 0;

	/**
	 * Starts at 2, so that bit is passed to the decoder whatever the preferences say; onCreate
	 * adds more bits.
	 */
	int codeFlags = 2;

	/**
	 * Built during construction with this activity; onCreate attaches it to the shot button.
	 */
	private View.OnClickListener takeShotListener = new CameraShotClickListener(this);

	private void decodeScreenshot() {

		// The drawing cache holds the image as rendered in the view after FIT_CENTER scaling, not
		// the original bitmap.
		Bitmap screenshot = imageView.getDrawingCache();
		String decodeResult = "";
		if (screenshot != null) {
			int shotHeight = screenshot.getHeight();
			int shotWidth = screenshot.getWidth();
			// 建立讀取圖片的buffer
			ByteBuffer pixelBuffer = ByteBuffer.allocate(shotWidth * shotHeight * 4);
			// 讀取圖片至buffer
			screenshot.copyPixelsToBuffer(pixelBuffer);

			if (pixelBuffer != null && Kernel.loaded) {

				decodeResult = decoder.dispatch(pixelBuffer.array(), shotWidth,
						shotHeight, 32,
						barcodeFlags | codeFlags, 4, 0, "", "");

			}

			if (!decodeResult.equals("")) {
				
				String formatCode = "1";
				String resultType = "1";
				String decodeString = "";

				String[] result = decodeResult.split("#");
				
				String formatField = result[0];

				if (formatField.length() != 1) {
					showDialog(RESCAN_DIALOG);
				} else {
					formatCode = result[0];
					resultType = result[1];
				}

				if (resultType.equals("2")) {
					Toast.makeText(this, R.string.sa_failed, 500).show();
				} else if (resultType.equals("3")) {
					String[] encInfoString = result[2].split(":");
					String showtxt = result[3].substring(0, Integer
							.parseInt(encInfoString[2]));
					String encodetxt = result[3].substring(Integer
							.parseInt(encInfoString[2]));

					Bundle b = new Bundle();
					b.putStringArray("ENinfo", encInfoString);
					b.putString("showtxt", showtxt);
					b.putString("encodetxt", encodetxt);

					b.putString("barcode_type", CodeType.keys[Integer.parseInt(formatCode, 16)]);
					b.putString("code_type", resultType);
					UiHelper.startActivityWithExtras(this, ManualKeyin.class
							.getName(), b);
				} else {
					decodeString = decodeResult.substring(4, decodeResult
							.length());
					int index = 0;
					try {
						index = Integer.parseInt(formatCode);
						index = index > CodeType.labels.length ? 0 : index;
					} catch (Exception e) {
					}

					Bundle b = new Bundle();
					b.putString("BARCODE_TYPE", CodeType.keys[index]);
					b.putString("CODE_TYPE", resultType);
					b
							.putString("DECODE_STRING",
									decodeString);
					b.putBoolean("FROM_HISTORY",
							false);
					UiHelper.startActivityWithExtras(this, ResultView.class
							.getName(), b);
				}
			} else {
				Toast.makeText(this, R.string.shot_rescan, 500).show();
			}
		}

	}

	/**
	 * Sets bitmap for decoding.
	 *
	 * @param uri the image to load
	 */
	private void loadImage(Uri uri) {
		// Recycling frees the previous pixels before a possibly large new decode, and clearing the
		// field keeps the recycled bitmap from being used again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}

		ContentResolver resolver = getContentResolver();
		Bitmap img = null;
		// A Uri that cannot be opened raises FileNotFoundException, which the catch below
		// swallows, so no new image is set.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass only fills opts.outWidth and opts.outHeight without allocating
			// pixels; it consumes the stream, so a second stream is opened for the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(resolver.openInputStream(uri), null,
					opts);

			int sampleSize = 1; // 原始圖片的1/1
			if (opts.outHeight > MAX_IMAGE_SIZE || opts.outWidth > MAX_IMAGE_SIZE) {
				int photoSize = Math.max(opts.outHeight, opts.outWidth);
				// Picks the power of two nearest to photoSize / 480: a 2000x1500 photo gives
				// log(0.24)/log(0.5) ≈ 2.06, which rounds to 2, so sampleSize is 4 and the bitmap
				// is 500x375. Because the exponent is rounded, the longest side can end slightly
				// above 480.
				sampleSize = (int) Math.pow(2d, (int) Math.round(Math
						.log(MAX_IMAGE_SIZE / (double) photoSize)
						/ Math.log(0.5d)));
			}

			// 使用 inSampleSize 去讀取較小的圖片以節省記憶體空間
			// inSampleSize 為原始圖片的幾分之一
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize;
			opts.inJustDecodeBounds = false;
			img = BitmapFactory
					.decodeStream(resolver.openInputStream(uri), null, opts);

			// decodeStream returns null when the data is not a decodable image; bitmap is then
			// null and setImageBitmap is skipped.
			bitmap = img;
			if (img != null) {

				imageView.setImageBitmap(bitmap);
			}
		} catch (FileNotFoundException fnfe) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		// Result of the image picker
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 is the picker started at the end of onCreate.
			switch (requestCode) {
				case 1:
					Uri photo = intent.getData();
					loadImage(photo);
					break;

				default:
					break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// Backing out of the picker closes this activity, since it has nothing to show without
			// an image.
			CameraShot.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camerashotmain);
		setTitle(R.string.app_name);

		imageView = (ImageView) findViewById(R.id.imageview);
		// With the drawing cache enabled, the click listener can read the displayed pixels through
		// getDrawingCache.
		imageView.setDrawingCacheEnabled(true);
		imageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		Button btnTakeShot = (Button) findViewById(R.id.btnTakeScreenshot);
		btnTakeShot.setOnClickListener(takeShotListener);

		decoder = new Kernel();

		// Load barcode setting
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"settings_code128", true)) {
			// Each preference defaults to true, so with nothing stored barcodeFlags ends as 0x10 |
			// 0x20 | 0x20700 = 0x20730 and codeFlags as 2 | 1 | 4 = 7.
			barcodeFlags |= 0x10;
		}
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"settings_code39", true)) {
			barcodeFlags |= 0x20;
		}
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"settings_ean13", true)) {
			barcodeFlags |= 0x20700;
		}

		// Load 2D setting
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"settings_qrcode", true)) {
			codeFlags |= 1;
		}

		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"settings_dmcode", true)) {
			codeFlags |= 4;
		}

		// Check if started by SEND intent
		Intent intent = getIntent();
		// Stays true unless a shared image was loaded, in which case the picker is not launched.
		boolean pickImage = true;
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_SEND)) {
				try {
					// Missing extras make this block throw NullPointerException, which is rethrown
					// as IllegalArgumentException and fails onCreate.
					Uri img = (Uri) intent.getExtras().getParcelable(
							Intent.EXTRA_STREAM);
					loadImage(img);
					pickImage = false;
				} catch (NullPointerException npe) {
					throw new IllegalArgumentException(
							"No valid data to decode.");
				}
			}
		}

		// Start intent for GET_CONTENT
		if (pickImage) {
			Intent newintent = new Intent();
			newintent.setType("image/*");
			newintent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 routes the chosen image to loadImage through onActivityResult.
			startActivityForResult(newintent, 1);
		}

	}
}
