/*
 * Preference click hook from Settings. It sets the input type on the EditTextPreference given at
 * construction, not on the clicked preference passed in.
 */
package tw.com.telvitro;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputType;

/**
 * Switches the edit field to URI-style text before the dialog opens. Returning false keeps the
 * default click handling.
 */
final class UrlInputClickListener implements Preference.OnPreferenceClickListener {
	private Settings settings;
	private EditTextPreference preference;
	UrlInputClickListener(Settings settings, EditTextPreference preference) {
		this.settings = settings;
		this.preference = preference;
	}
	public final boolean onPreferenceClick(Preference preference) {
		// The class-text flag combined with the URI variation asks the keyboard for a layout
		// suited to typing web addresses.
		this.preference.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_URI);
		return false;
	}
}
