package tw.com.telvitro;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FeaturedAppsWebClient extends WebViewClient {
	private FeaturedApps apps;

	FeaturedAppsWebClient(final FeaturedApps tab) {
		apps = tab;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every URL goes to launcher first. The default super call returns false, so the WebView
		// still loads it.
		apps.launcher.openUri(url);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
