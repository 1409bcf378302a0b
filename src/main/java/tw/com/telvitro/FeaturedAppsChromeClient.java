package tw.com.telvitro;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FeaturedAppsChromeClient extends WebChromeClient {
	private FeaturedApps apps;
	FeaturedAppsChromeClient(final FeaturedApps tab) {
		apps = tab;
	}
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The wait screen is hidden once loading passes 10 percent, not when the page completes.
		if (newProgress > 10) {
			apps.waitScreen.setVisibility(View.GONE);
		}
	}
}
