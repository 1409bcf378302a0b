package tw.com.telvitro.create;

import java.util.ArrayList;

/**
 * Sets the list adapter and dismisses the progress dialog, so it must run on the UI thread.
 */
final class ApplicationListUpdater implements Runnable {

	private ApplicationPicker picker;
	private ArrayList entries;
	private ArrayList filteredEntries;
	
	ApplicationListUpdater(ApplicationPicker picker, ArrayList entries, ArrayList filteredEntries) {
		this.picker = picker;
		this.entries = entries;
		this.filteredEntries = filteredEntries;
	}
	
	@Override
	public final void run() {
		picker.adapter = picker.createAdapter(entries);
		picker.resolveInfos = filteredEntries;
		picker.setListAdapter(picker.adapter);
		picker.progressDialog.dismiss();
	}
}
