package tw.com.telvitro.create;

import android.view.View;

final class ShowDialog3Listener implements View.OnClickListener {

	private EditEventActivity activity; 
	
	ShowDialog3Listener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Id 3 must match a dialog the activity creates in onCreateDialog.
		activity.showDialog(3);
		
	}
}
