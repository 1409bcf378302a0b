/*
 * Shows a banner ad in the task helper's activity. It stretches the ad frame to full width and
 * makes it visible, then adds a new ad view to the ad area and asks it to load. Last, it switches
 * off the auto_open_camera preference. It touches views, so it must run on the UI thread.
 */
package tw.com.telvitro.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import tw.com.quickmarklite.R;

final class AdRevealRunnable implements Runnable {
	private AdTask task;
	
	AdRevealRunnable(AdTask adTask) {
		this.task = adTask;
	}

	@Override
	public final void run() {
		FrameLayout adFrame = (FrameLayout) task.helper.findViewById(R.id.adframe);
		adFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adFrame.setVisibility(View.VISIBLE);
		
		LinearLayout adArea = (LinearLayout) task.helper.findViewById(R.id.admobarea);
		adArea.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		AdView admob = UiHelper.createAdView(task.helper);
        adArea.addView(admob);
        adArea.setVisibility(View.VISIBLE);
		admob.loadAd(new AdRequest());
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(task.helper);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes synchronously, so the flag is stored before run returns.
		editor.putBoolean("auto_open_camera", false);
		editor.commit();
	}
}
