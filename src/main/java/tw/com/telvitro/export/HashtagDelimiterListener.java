package tw.com.telvitro.export;

import android.preference.EditTextPreference;
import android.preference.Preference;

/**
 * Class for listening to hashtag delimiter event.
 * 
 * Updates the summary after the hashtag delimiter has changed.
 * 
 *
 */
final class HashtagDelimiterListener implements
        Preference.OnPreferenceChangeListener {
	private DataField dataField;
    private EditTextPreference preference;
    
    /**
     * Constructor for class.
     * 
     * @param dataField
     * @param preference
     */
    HashtagDelimiterListener(DataField dataField,
            EditTextPreference preference) {
        this.dataField = dataField;
        this.preference = preference;
    }

    /**
     * Mirrors the field delimiter listener. Returning true lets the preference store the new
     * hashtag delimiter, and the summary shows exactly what was entered.
     */
    public final boolean onPreferenceChange(Preference changed,
            Object newValue) {
        preference.setSummary(newValue.toString());
        return true;
    }
}
