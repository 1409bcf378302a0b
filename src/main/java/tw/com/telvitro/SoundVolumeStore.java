/*
 * Stores a sound-volume position in the default shared preferences of the settings screen under
 * settings_sound_volume; getPosition returns 2 when nothing is saved, and setPosition commits at
 * once.
 */
package tw.com.telvitro;

import android.preference.PreferenceManager;

import tw.com.telvitro.ui.PositionTracker;

final class SoundVolumeStore implements PositionTracker {
	private Settings settings;
	SoundVolumeStore(Settings settings) {
		this.settings = settings;
	}
	@Override
	public final int getPosition() {
		return PreferenceManager.getDefaultSharedPreferences(settings).getInt("settings_sound_volume", 2);
	}
	@Override
	public final void setPosition(int pos) {
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putInt("settings_sound_volume", pos).commit();
	}
}
