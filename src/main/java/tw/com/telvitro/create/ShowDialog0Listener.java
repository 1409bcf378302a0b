package tw.com.telvitro.create;

import android.view.View;

final class ShowDialog0Listener implements View.OnClickListener {

	private EditEventActivity activity; 
	
	ShowDialog0Listener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Id 0 must match a dialog the activity creates in onCreateDialog.
		activity.showDialog(0);
		
	}
}
