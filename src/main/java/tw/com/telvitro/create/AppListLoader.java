/*
 * Builds the application list on a worker thread: it gathers launchable apps into the picker,
 * sorts them by display name, builds label maps from the sorted list and posts both lists back.
 */
package tw.com.telvitro.create;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;

final class AppListLoader extends Thread {
	
	private ApplicationPicker picker;
	
	AppListLoader(ApplicationPicker picker, String threadName) {
		super(threadName);
		this.picker = picker;
	}

	@Override
	public final void run() {
		// Locking on the picker means two loaders never fill and post their lists at the same
		// time.
		synchronized(picker) {
			ArrayList appInfos = new ArrayList();
			ArrayList labelMaps = new ArrayList();

			picker.loadLaunchableApps(appInfos);
			Collections.sort(appInfos, new ResolveInfo.DisplayNameComparator(picker.getPackageManager()));
			picker.buildLabelMaps(labelMaps, appInfos);
			picker.postListUpdate(labelMaps,appInfos);
		}
	}
}
