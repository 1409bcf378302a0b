/*
 * Loads the typed URL into the demo's WebView when Go is clicked, ignoring empty text and anything
 * URLUtil does not accept as an http or https URL.
 */
package tw.com.telvitro.demo;

import android.view.View;
import android.webkit.URLUtil;

import tw.com.quickmarklite.R;

final class GoClickListener implements View.OnClickListener {
	
	private ScreenshotDemo demo;
	
	GoClickListener(ScreenshotDemo demo) {
		this.demo = demo;
	}

	@Override
	public final void onClick(View v) {
		if (!demo.urlInput.getText().toString().equals("")
				&& URLUtil.isNetworkUrl(demo.urlInput.getText().toString())) {
			demo.browser.loadUrl(demo.urlInput.getText().toString());
			demo.setTitle(R.string.recognize_tip);
		}
	}

}
