/*
 * Click handler that shows EditEventActivity's dialog with id START_DATE_DIALOG; Android's
 * showDialog builds it through onCreateDialog.
 */
package tw.com.telvitro.create;

import android.view.View;

final class ShowStartDateDialogListener implements View.OnClickListener {

	private EditEventActivity activity; 
	
	ShowStartDateDialogListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showDialog(EditEventActivity.START_DATE_DIALOG);
		
	}
}
