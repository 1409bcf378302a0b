/*
 * Installs a finished app list on the picker: it builds the adapter from the label maps, stores
 * the matching app entries, attaches the adapter and then dismisses the progress dialog.
 */
package tw.com.telvitro.create;

import java.util.ArrayList;

final class ApplicationListUpdater implements Runnable {

	private ApplicationPicker picker;
	private ArrayList labelMaps;
	private ArrayList appInfos;
	
	ApplicationListUpdater(ApplicationPicker picker, ArrayList labelMaps, ArrayList appInfos) {
		this.picker = picker;
		this.labelMaps = labelMaps;
		this.appInfos = appInfos;
	}
	
	@Override
	public final void run() {
		picker.adapter = picker.createAdapter(labelMaps);
		picker.resolveInfos = appInfos;
		picker.setListAdapter(picker.adapter);
		picker.progressDialog.dismiss();
	}
}
