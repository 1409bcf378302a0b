/*
 * Copies each new value into the summary of the EditTextPreference it was built with, ignoring the
 * passed preference, and returns true so the change is accepted.
 */
package tw.com.telvitro;

import android.preference.EditTextPreference;
import android.preference.Preference;

final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
	private Settings settings;
	private EditTextPreference preference;
	SummaryChangeListener(Settings settings, EditTextPreference preference) {
		this.settings = settings;
		this.preference = preference;
	}
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		this.preference.setSummary(newValue.toString());
		return true;
	}
}
