/*
 * Click handler that shows EditEventActivity's dialog with id START_TIME_DIALOG; Android's
 * showDialog builds it through onCreateDialog.
 */
package tw.com.telvitro.create;

import android.view.View;

final class ShowStartTimeDialogListener implements View.OnClickListener {

	private EditEventActivity activity; 
	
	ShowStartTimeDialogListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showDialog(EditEventActivity.START_TIME_DIALOG);
		
	}
}
