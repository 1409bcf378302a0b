/*
 * On click, opens the tip URL at a fixed index, which must be 0 to 2 to match UiHelper.tipUrls.
 */
package tw.com.telvitro.ui;

import android.view.View;

import tw.com.telvitro.ActivityHelper;
import tw.com.telvitro.services.IntentLauncher;

final class ResultClickListener implements View.OnClickListener {
	private ActivityHelper activity;
	private int index;
	
	ResultClickListener(ActivityHelper activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View clickedView) {
		new IntentLauncher(activity).openUri(UiHelper.tipUrls[index]);
	}
}
