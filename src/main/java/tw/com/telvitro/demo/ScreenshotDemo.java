/*
 * Shows a WebView in which the user opens a page from a typed URL, a shared text, the clipboard or
 * a picked bookmark, then decodes barcodes from the page as drawn. onCreate wires the Go,
 * screenshot, touch and progress helpers and builds the symbology bit masks from preferences. It
 * also chooses the first URL: a shared ACTION_SEND text wins, and otherwise a URL on the clipboard
 * is used. The screenshot button stays disabled until ChromeProgressClient reports a finished
 * load, and ScreenshotClickListener then reads decoder, browser, barcodeFlags and codeFlags from
 * this activity. Bookmarks come back through onActivityResult and openUrl.
 */
package tw.com.telvitro.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.nio.ByteBuffer;

import tw.com.telvitro.Kernel;
import tw.com.telvitro.ManualKeyin;
import tw.com.telvitro.ResultView;
import tw.com.telvitro.create.BookmarkPicker;
import tw.com.telvitro.request.CodeType;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class ScreenshotDemo extends Activity {
	private final int initialFlag = 0;

	/**
	 * Created in onCreate and shared with ScreenshotClickListener, which calls dispatch on it.
	 */
	Kernel decoder;

	/**
	 * Package-private so that GoClickListener can read the typed URL.
	 */
	EditText urlInput;

	private Button goButton;

	/**
	 * Its drawing cache is enabled in onCreate so that its rendered pixels can be read for
	 * decoding.
	 */
	WebView browser;

	private static final int MENU_BOOKMARK = Menu.FIRST;

	/**
	 * Dialog id shown by ScreenshotClickListener when the decoder's format field is not one
	 * character.
	 */
	static final int RESCAN_DIALOG = 5;

	/**
	 * Request code used to start BookmarkPicker and matched in onActivityResult.
	 */
	private static final int REQUEST_PICK_BOOKMARK = 2;

	/**
	 * Bits from the one-dimensional barcode preferences, ORed with codeFlags for each dispatch
	 * call.
	 */
	int barcodeFlags = 0;

	/**
	 * Starts at 2, so that bit is always passed regardless of preferences.
	 */
	int codeFlags = 2;

	private View.OnClickListener goClickListener = new GoClickListener(
			this);

	private View.OnClickListener screenshotClickListener = new ScreenshotClickListener(
			this);

	private void decodeScreenshot() {
		// Same capture and parsing as ScreenshotClickListener, but reading this activity's own
		// fields directly.
		Bitmap screenshot = browser.getDrawingCache();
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
					UiHelper
							.startActivityWithExtras(this, ManualKeyin.class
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
					b.putBoolean("FROM_HISTORY", false);
					UiHelper.startActivityWithExtras(this, ResultView.class
							.getName(), b);
				}
			} else {
				Toast.makeText(this, R.string.shot_rescan, 500).show();
			}
		}

	}

	private void openUrl(String url) {
		// Only URLs that URLUtil.isNetworkUrl accepts (http or https) are loaded; the URL is also
		// written into the input field so the field matches the page.
		if (!url.equals("") && URLUtil.isNetworkUrl(url)) {
			browser.loadUrl(url);
			urlInput.setText(url);
			setTitle(R.string.recognize_tip);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_BOOKMARK:
				// The URL is read from the "PICK_TITLE" extra, and openUrl ignores it unless it
				// passes its checks.
				String url = intent.getExtras().getString("PICK_TITLE");
				openUrl(url);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup progress bar for loading web page
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		// setContentView comes after the progress feature request, because the window accepts
		// feature requests only before content is set.
		setContentView(R.layout.screenshotmain);
		setTitle(R.string.recognize_tip);

		decoder = new Kernel();
		browser = (WebView) findViewById(R.id.mybrowser);
		browser.setDrawingCacheEnabled(true);
		browser.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

		urlInput = (EditText) findViewById(R.id.typeurl);
		goButton = (Button) findViewById(R.id.go);
		goButton.setOnClickListener(goClickListener);

		Button btnScreenshot = (Button) findViewById(R.id.btnTakeScreenshot);
		btnScreenshot.setOnClickListener(screenshotClickListener);
		btnScreenshot.setEnabled(false);

		WebSettings webSettings = browser.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// Enabled for some web page which supports ajax
		webSettings.setJavaScriptEnabled(true);

		// A plain WebViewClient keeps followed links loading inside this WebView.
		browser.setWebViewClient(new WebViewClient());

		// Moves focus to the WebView whenever it is pressed or released.
		browser.setOnTouchListener(new TouchFocusListener(this));
		browser.setWebChromeClient(new ChromeProgressClient(this,
				this, btnScreenshot));

		// Load barcode setting
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"settings_code128", true)) {
			// Each preference defaults to true, so with none stored barcodeFlags is 0x20730 and
			// codeFlags is 7.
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
		boolean useclipboard = true;
		// Shared text is trimmed and loaded when it is a network URL; otherwise a toast says only
		// URLs are handled. In both cases the clipboard is skipped.
		if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
			try {
				String url = intent.getExtras().getString(Intent.EXTRA_TEXT)
						.trim();
				if (url != null && URLUtil.isNetworkUrl(url)) {
					browser.loadUrl(url);
					urlInput.setText(url);
					useclipboard = false;
				} else {
					Toast.makeText(this, R.string.recognize_url_only, Toast.LENGTH_SHORT).show();
					useclipboard = false;
				}
			} catch (NullPointerException npe) {
				// Missing extras or a missing EXTRA_TEXT string surface as NullPointerException,
				// and onCreate fails with IllegalArgumentException instead.
				throw new IllegalArgumentException("No valid data to decode.");
			}
		}

		// Load URL from the clipboard
		if (useclipboard) {
			// Reached only when the activity was not started by ACTION_SEND; a clipboard without a
			// network URL leaves the browser blank.
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			CharSequence clipText = cm.getText();
			if (clipText != null) {
				String url = clipText.toString().trim();
				if (url != null && URLUtil.isNetworkUrl(url)) {
					browser.loadUrl(url);
					urlInput.setText(url);
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single menu entry opens the bookmark picker through onOptionsItemSelected.
		menu.add(0, MENU_BOOKMARK, 1, R.string.msg_Title_Bookmark)
				.setIcon(R.drawable.bookmark);

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_BOOKMARK:
			Intent intent = new Intent();
			intent.setClassName(this, BookmarkPicker.class.getName());
			// The chosen bookmark returns through onActivityResult under REQUEST_PICK_BOOKMARK.
			startActivityForResult(intent, REQUEST_PICK_BOOKMARK);

			break;

		default:
			break;

		}
		return super.onOptionsItemSelected(item);

	}

}
