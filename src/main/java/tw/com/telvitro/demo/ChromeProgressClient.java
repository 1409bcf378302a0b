/*
 * Reports a ScreenshotDemo page load in the window title and progress bar, and enables the
 * screenshot button once loading reaches 100.
 */
package tw.com.telvitro.demo;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import tw.com.quickmarklite.R;

final class ChromeProgressClient extends WebChromeClient {
	private ScreenshotDemo screenshotDemo;
	private Activity activity;
	private Button button;
	
	
	ChromeProgressClient(ScreenshotDemo demo, Activity activity, Button button) {
		screenshotDemo = demo;
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.setTitle(R.string.wait_text);
		// Window progress runs from 0 to 10000, so 45 percent becomes 4500.
		activity.setProgress(newProgress * 100);
		if (newProgress == 100) {
			// The button starts disabled in ScreenshotDemo.onCreate, so no capture is possible
			// before the first page finishes.
			activity.setTitle(R.string.recognize_tip);
			button.setEnabled(true);
		}
	}

}
