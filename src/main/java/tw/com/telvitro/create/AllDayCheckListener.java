/*
 * Hides the event editor's start and end time buttons while the all-day box is checked and shows
 * them again when it is cleared, writing directly into the activity's button fields.
 */
package tw.com.telvitro.create;

import android.view.View;
import android.widget.CompoundButton;

final class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {

	private EditEventActivity activity; 
	
	AllDayCheckListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			activity.startTimeButton.setVisibility(View.GONE);
			activity.endTimeButton.setVisibility(View.GONE);
		}else {
			activity.startTimeButton.setVisibility(View.VISIBLE);
			activity.endTimeButton.setVisibility(View.VISIBLE);
		}
	}
}
