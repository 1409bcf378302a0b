// Stand-in for the ad SDK's banner view (com.google.ads.AdView): called members only. No ad
// service can be had, so the view stays an empty frame and loading an ad shows nothing.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Activity activity, AdSize size, String publisherId) {
		// Size and id go unused; the SDK's view uses both.
		super(activity);
	}

	/** Sets the listener told about ads; none ever arrives. */
	public void setAdListener(AdListener adListener) {
	}

	/** Loads an ad for the request; there is no service to load from. */
	public void loadAd(AdRequest request) {
	}
}
