package tw.com.telvitro.export;

import android.preference.EditTextPreference;
import android.preference.Preference;

/**
 * Class for listening to field delimiter event.
 * 
 * Updates the summary after the field delimiter has changed.
 * 
 *
 */
final class FieldDelimiterListener implements
        Preference.OnPreferenceChangeListener {
	private DataField dataField;
    private EditTextPreference preference;
    
    /**
     * Constructor for class.
     * 
     * @param dataField
     * @param preference
     */
    FieldDelimiterListener(DataField dataField, EditTextPreference preference) {
        this.dataField = dataField;
        this.preference = preference;
    }

    /**
     * The summary is set first so it shows the value just entered, an empty one included.
     * Returning true accepts the edit so the preference stores newValue under its key.
     */
    public final boolean onPreferenceChange(Preference changed,
            Object newValue) {
        preference.setSummary(newValue.toString());
        return true;
    }
}
