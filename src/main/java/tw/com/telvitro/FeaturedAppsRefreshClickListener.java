/*
 * Passes any click on its view to FeaturedApps.refresh and does nothing else.
 */
package tw.com.telvitro;

import android.view.View;

final class FeaturedAppsRefreshClickListener implements View.OnClickListener {
	private FeaturedApps apps;

	FeaturedAppsRefreshClickListener(final FeaturedApps tab) {
		apps = tab;
	}

	@Override
	public final void onClick(View v) {
		apps.refresh();
	}
}
