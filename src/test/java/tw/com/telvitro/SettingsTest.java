/*
 * Opens the settings screen from the scan tab's menu and checks what choices in its list store and
 * cause: the sound volume slider, the search link, the data format screen, the QR switch that
 * stops QR decoding of pictures, and the camera auto-open option. Rows are tapped through the list
 * adapter, dialogs are confirmed with their positive button, and the main looper is idled after
 * each step so that dialogs and started activities appear. An order number stored in the app's
 * properties file decides whether the camera option is listed at all.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.quickmarklite.R;
import tw.com.telvitro.barcodereader.CameraActivity;
import tw.com.telvitro.demo.CameraShotTest;
import tw.com.telvitro.export.DataField;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Builds the scan tab, taps its settings menu item and builds the settings screen from the
	 * intent the tab started.
	 */
	private static Settings open() {
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		shadowOf(tab).clickMenuItem(R.id.options_settings);
		return Robolectric.buildActivity(Settings.class, shadowOf(tab).getNextStartedActivity()).setup().get();
	}

	/** Taps the row of the preference with this key. */
	private static void tap(Settings settings, String key) {
		// Rows are matched by preference key, and adapter items that are not Preference objects
		// are passed over; every matching row is clicked.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Preference && key.equals(((Preference) row).getKey()))
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok() {
		// Presses the positive button of the latest dialog, so it must follow the tap that opened
		// that dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidSettingsHideTheCameraOptionAndStoreWhatIsChanged() {
		Settings settings = open();
		// Without a stored order number, the camera auto-open option is missing from the screen.
		assertNull(settings.findPreference("auto_open_camera"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);

		tap(settings, "settings_sound_volume");
		// The volume dialog's view is the slider itself. Its maximum is the system stream's
		// maximum, and it starts at 2.
		SeekBar slider = (SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(((AudioManager) settings.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_SYSTEM), slider.getMax());
		assertEquals(2, slider.getProgress());
		slider.setProgress(5);
		ok();
		// 2 is only the fallback here, so reading 5 proves the dialog stored the slider value.
		assertEquals(5, prefs.getInt("settings_sound_volume", 2));

		tap(settings, "custom_url");
		EditTextPreference link = (EditTextPreference) settings.findPreference("custom_url");
		// The link field asks for URI text input.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, link.getEditText().getInputType());
		link.getEditText().setText("http://shop.example/?q=%#%");
		ok();
		assertEquals("http://shop.example/?q=%#%", prefs.getString("custom_url", ""));
		// After OK, the summary shows the stored link.
		assertEquals("http://shop.example/?q=%#%", link.getSummary());

		tap(settings, "settings_data_format");
		// The data format row opens another screen instead of a dialog.
		assertEquals(DataField.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCodeTypeTurnedOffIsNotReadFromPictures() throws Exception {
		// Tapping the QR switch in a fresh setup turns QR reading off, so a QR picture is not read
		// and the rescan toast shows instead of a result.
		tap(open(), "settings_qrcode");
		CameraShotTest.pickAndDecode(CameraShotTest.png("http://example.org/off"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shot_rescan), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyAPurchaserCanHaveTheCameraOpenAtOnce() {
		// A stored order number makes the camera option appear in the list.
		RuntimeEnvironment.getApplication().getSharedPreferences("telvitro-properity", 0).edit().putString("telvitro.p001", "order-1").commit();
		Settings settings = open();
		tap(settings, "auto_open_camera");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("auto_open_camera", false));
		// A newly built scan tab reads the option while starting and opens the camera screen
		// straight away.
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		Intent camera = shadowOf(tab).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
	}
}
