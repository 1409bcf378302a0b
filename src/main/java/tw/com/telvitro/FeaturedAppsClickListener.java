/*
 * Opens the FeaturedApps screen by class name from the clicked view's context; the stored scan tab
 * is not used.
 */
package tw.com.telvitro;

import android.view.View;

import tw.com.telvitro.ui.UiHelper;

final class FeaturedAppsClickListener implements View.OnClickListener {
	private ScanTab tab;
	FeaturedAppsClickListener(ScanTab tab) {
		this.tab = tab;
	}
	public final void onClick(View view) {
		UiHelper.startActivityByClassName(
				view.getContext(),
				FeaturedApps.class.getName());
	}
}
