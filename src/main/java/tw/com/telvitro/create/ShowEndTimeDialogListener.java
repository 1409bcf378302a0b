/*
 * Click handler that shows EditEventActivity's dialog with id END_TIME_DIALOG; Android's
 * showDialog builds it through onCreateDialog.
 */
package tw.com.telvitro.create;

import android.view.View;

final class ShowEndTimeDialogListener implements View.OnClickListener {

	private EditEventActivity activity; 
	
	ShowEndTimeDialogListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showDialog(EditEventActivity.END_TIME_DIALOG);
		
	}
}
