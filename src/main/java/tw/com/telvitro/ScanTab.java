/*
 * Builds the scan tab's list of four actions: scan, camera shot, screenshot and manual key-in.
 * Each action is a ToolbarItem wrapped in a ScanItemHolder, shown through ScanListAdapter and
 * clicked through ScanItemClickListener. On creation the tab also syncs data for a logged-in user
 * when no sync is recorded or the last one is a day old. It opens the camera at once if
 * auto_open_camera is set, starts the ad task, and hides the featured-apps button when UiHelper
 * reports a purchase.
 */
package tw.com.telvitro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.telvitro.barcodereader.CameraActivity;
import tw.com.telvitro.sync.SyncDataHelper;
import tw.com.telvitro.ui.ToolbarItem;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class ScanTab extends ActivityHelper {
	
	/**
	 * Ids start at Menu.FIRST and step by one; each ToolbarItem carries one of them.
	 */
	static final int MENU_SCAN = Menu.FIRST;
	static final int MENU_MANUAL_KEYIN = Menu.FIRST + 1;
	static final int MENU_SCREENSHOT = Menu.FIRST + 2;
	static final int MENU_CAMERA_SHOT = Menu.FIRST + 3;
	
	private ListView listView;
	private List items;

	private void buildMenuItems() {
		String title = getText(R.string.scan_barcodes).toString();
		String detail = getText(R.string.scan_desc).toString();
		ToolbarItem scanItem = new ToolbarItem(title, detail,
				getResources().getDrawable(R.drawable.scan),
				getResources().getDrawable(R.drawable.arrow), MENU_SCAN);

		title = getText(R.string.camerashot).toString();
		detail = getText(R.string.camshot_des).toString();
		ToolbarItem camshotItem = new ToolbarItem(title, detail,
				getResources().getDrawable(R.drawable.camera_shot),
				getResources().getDrawable(R.drawable.arrow), MENU_CAMERA_SHOT);

		title = getText(R.string.take_screenshot).toString();
		detail = getText(R.string.shot_desc).toString();
		ToolbarItem shotItem = new ToolbarItem(title, detail,
				getResources().getDrawable(R.drawable.decodefromweb),
				getResources().getDrawable(R.drawable.arrow), MENU_SCREENSHOT);

		title = getText(R.string.manual_keyin).toString();
		detail = getText(R.string.keyin_desc).toString();
		ToolbarItem manualKeyinItem = new ToolbarItem(title, detail,
				getResources().getDrawable(R.drawable.mainmenu_keyin),
				getResources().getDrawable(R.drawable.arrow), MENU_MANUAL_KEYIN);
		
		// Insertion order sets the display order: scan, camera shot, screenshot, key-in. This
		// differs from the order of the id constants.
		items.add(new ScanItemHolder(scanItem));
		items.add(new ScanItemHolder(camshotItem));
		items.add(new ScanItemHolder(shotItem));
		items.add(new ScanItemHolder(manualKeyinItem));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_scan);

		// The list must exist before buildMenuItems adds to it.
		items = new ArrayList();
		listView = (ListView) findViewById(android.R.id.list);
		buildMenuItems();
		ScanListAdapter adapter = new ScanListAdapter(this, this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ScanItemClickListener(this));
        if (UiHelper.isLoggedIn()) {
            // The converted date is parsed as yyyy-MM-dd HH:mm:ss; an empty result means no sync
            // was recorded and triggers one at once.
            String lastSync = UiHelper.convertDate(SyncDataHelper.readLastSyncDate(getContentResolver()));
            if (lastSync.length() > 0) {
              SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              // A date that does not parse skips the sync without notice. Example: a last sync 30
              // hours ago gives age / DAY_IN_MILLIS = 1 and syncs, while 23 hours gives 0 and does
              // not.
              try {
                Date lastSyncDate = format.parse(lastSync);
                long age = new Date().getTime() - lastSyncDate.getTime();
                // sync again once the last sync is at least a day old
                if (age / DateUtils.DAY_IN_MILLIS >= 1L)
                    UiHelper.syncData(this);
              }
              catch (ParseException e) {
              }
            } else {
                UiHelper.syncData(this);
            }
        }

	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // TelviTro's SCAN action opens the camera only when this setting is off, so the camera is
	    // launched from exactly one place.
	    if(prefs.getBoolean("auto_open_camera", false)) {
	    	UiHelper.startActivityByName(this, CameraActivity.class.getName());
	    }

	    UiHelper.startAdTask(this);
	    
        // The click listener is attached even when the button is then hidden.
        LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.btn_featuredapps);
        linearLayout.setOnClickListener(new FeaturedAppsClickListener(this));
		
        if (UiHelper.hasPurchase(this)) {
        	linearLayout.setVisibility(View.GONE);
        } else {
        	linearLayout.setVisibility(View.VISIBLE);
        }
	}	
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onStart() {
	    super.onStart();
	    UiHelper.startFlurry(this);
	}

	protected void onStop() {
	    super.onStop();
	    UiHelper.endFlurry(this);
	}
}
