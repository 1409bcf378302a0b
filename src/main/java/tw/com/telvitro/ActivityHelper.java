/*
 * Base activity that builds a shared options menu, keeps its sync and cancel-sync items in step
 * with the current sync intent, and dispatches each menu choice to UiHelper or to another
 * activity. onCreate registers it as a listener on the "telvitro-properity" preferences, and
 * onDestroy removes it. Any preference change reruns UiHelper.hasPurchase. As an AdListener, it
 * pairs startFlurry and endFlurry in two of its callbacks.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.ads.Ad;
import com.google.ads.AdListener;

import tw.com.telvitro.ui.RatingPrompter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class ActivityHelper extends Activity implements
		SharedPreferences.OnSharedPreferenceChangeListener, AdListener {
	/**
	 * Kept as a field so onDestroy unregisters from the same instance that onCreate registered
	 * with.
	 */
	private SharedPreferences preferences;

	/**
	 * Declared final, like the other listener callbacks below, so subclasses cannot override them.
	 */
	@Override
	public final void a(Ad ad) {
		ad.b();
	}
	
	@Override
	public final void c() {
		// Nothing to do here.
	}
	
	/**
	 * Paired with endFlurry in f, in the same way About pairs them in onStart and onStop.
	 */
	@Override
	public final void d() {
		UiHelper.startFlurry(this);
	}
	
	@Override
	public final void e() {
		// Nothing to do here.
	}
	
	@Override
	public final void f() {
		UiHelper.endFlurry(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences("telvitro-properity",
				MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.options_sync, 1,R.string.menu_sync)
				.setIcon(R.drawable.menu_sync);
		menu.add(Menu.NONE, R.id.options_cancelsync, 2,R.string.menu_cancelsync)
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		// Sync and cancel-sync take orders 1 and 2. With an SDK level above 3, settings is 7,
		// purchase 8, about 9 and rate 10. Otherwise purchase is left out, and about and rate take
		// 8 and 9.
		int order=7;
		menu.add(Menu.NONE, R.id.options_settings, order, R.string.menu_settings)
				.setIcon(R.drawable.menu_set);
		order++;
		// The purchase case in onOptionsItemSelected can only be reached when this item was added.
		if(TelviTroApplication.getInstance().getSdkLevel()>3){
			menu.add(Menu.NONE, R.id.options_purchase,order,R.string.menu_purchase).
				setIcon(R.drawable.menu_purchase);
			order++;
		}
		menu.add(Menu.NONE, R.id.options_about,order, R.string.menu_about)
				.setIcon(android.R.drawable.ic_menu_info_details);
		order++;
		menu.add(Menu.NONE, R.id.options_rateme,order, R.string.menu_rateme).setIcon(R.drawable.rateme);
		
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops change callbacks from reaching an activity
		// that is being destroyed.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		int size = menu.size();
		// A non-null sync intent means a sync is running, and exactly one of sync and cancel-sync
		// is shown. Visibility is reset on every opening, so it follows the current sync intent.
		boolean isSyncing = TelviTroApplication.getInstance()
				.getSyncIntent() != null;
		// Only the sync and cancel-sync items change visibility; every other item keeps its state.
		for (int i = 0; i < size; i++) {

			MenuItem item = menu.getItem(i);
			int id = item.getItemId();
			if (isSyncing) {
				if (id == R.id.options_sync)
					item.setVisible(false);
				else if (id == R.id.options_cancelsync)
					item.setVisible(true);
			} else {
				if (id == R.id.options_sync)
					item.setVisible(true);
				else if (id == R.id.options_cancelsync)
					item.setVisible(false);
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.options_settings:
			UiHelper.startActivityByName(this,
					Settings.class.getName());
			break;
		case R.id.options_about:
			UiHelper.startActivityByName(this, About.class.getName());
			break;
		case R.id.options_sync:
			UiHelper.syncData(this);
			break;
		case R.id.options_cancelsync:
			UiHelper.stopSyncService(this);
			break;
		case R.id.options_purchase:
			UiHelper.startActivityByName(this, Purchase.class.getName());
			break;
		case R.id.options_rateme:
			RatingPrompter.showRatingDialog(this,null);
			break;
		}
		// Handled items also return the superclass result instead of true.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Runs on every change, whatever the key; the key and the preferences argument are not
		// read.
		UiHelper.hasPurchase(this);
	}
	
}
