package tw.com.telvitro.create;

import android.view.View;

final class ShowDialog2Listener implements View.OnClickListener {

	private EditEventActivity activity; 
	
	ShowDialog2Listener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Id 2 must match a dialog the activity creates in onCreateDialog.
		activity.showDialog(2);
		
	}
}
