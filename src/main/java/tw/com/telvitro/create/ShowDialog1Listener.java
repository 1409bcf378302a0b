package tw.com.telvitro.create;

import android.view.View;

final class ShowDialog1Listener implements View.OnClickListener {

	private EditEventActivity activity; 
	
	ShowDialog1Listener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Id 1 must match a dialog the activity creates in onCreateDialog.
		activity.showDialog(1);
		
	}
}
