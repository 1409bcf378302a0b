/*
 * Builds the export settings screen in code. It has a link to the field-order screen, an enable
 * switch and a text entry for the field and record delimiters, a hashtag line-break switch, and a
 * hashtag delimiter entry. The three switches have no key, so their state is read from the private
 * "CB" preferences file when the screen is built and written back only in onStop, through the
 * editor made in onCreate. The delimiter entries do have keys, so the preference framework stores
 * their text in the default shared preferences. Each delimiter entry also has a listener that
 * refreshes its summary when the text changes.
 */
package tw.com.telvitro.export;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * 資料欄位與分隔符號設定
 * 
 *
 */
public class DataField extends PreferenceActivity{
	/**
	 * Kept as fields because onStop reads their final checked state to persist it.
	 */
	private CheckBoxPreference fieldCheckBox;
	private CheckBoxPreference recordCheckBox;
	private CheckBoxPreference tagsCheckBox;
	
	/**
	 * Opened in onCreate on the "CB" file, which runs before onStop in the activity lifecycle, so
	 * onStop always finds it set.
	 */
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Returns a fresh root screen, and each switch counts as checked when "CB" has no saved value
	 * for it.
	 */
	private PreferenceScreen buildScreen() {
		/*
		 * Getting the persisted data field delimiters settings 
		 */
		SharedPreferences cbSetting = getSharedPreferences("CB", 0);
		
		PreferenceScreen root = this.getPreferenceManager()
				.createPreferenceScreen(this);
		PreferenceCategory prefCat = new PreferenceCategory(this);
		root.addPreference(prefCat);
		
		/*
		 * Data fields group screen 
		 */
		PreferenceScreen dataFieldsScreen = this.getPreferenceManager()
				.createPreferenceScreen(this);
		// onPreferenceTreeClick matches this key to open the field-order screen.
		dataFieldsScreen.setKey("data_field");
		dataFieldsScreen.setTitle(R.string.data_field);
		root.addPreference(dataFieldsScreen);

		/*
		 * Field delimiter group screen 
		 */
		PreferenceCategory fieldCategory = new PreferenceCategory(this);
		fieldCategory.setTitle(R.string.field_delimi);
		root.addPreference(fieldCategory);
		fieldCheckBox = new CheckBoxPreference(this);
		fieldCheckBox.setTitle(R.string.dataformat_enable);
		fieldCategory.addPreference(fieldCheckBox);
		// Same as calling setChecked with the stored value, where a missing "field" entry reads as
		// true.
		if (cbSetting.getBoolean("field", true))
			fieldCheckBox.setChecked(true);
		else
			fieldCheckBox.setChecked(false);

		EditTextPreference fieldDelimiterPref = new EditTextPreference(this);
		fieldDelimiterPref.setDialogTitle(R.string.field_delimi);
		fieldDelimiterPref.setKey("edit_field");
		fieldDelimiterPref.setTitle(R.string.dataformat_ch);
		fieldDelimiterPref.setDefaultValue(",");
		/*
		 * Setup preference summary: Show selected delimiter
		 */
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The summary is read with the same default as setDefaultValue, so before the first edit
		// it shows ",".
		fieldDelimiterPref.setSummary(sp.getString("edit_field", ","));
		root.addPreference(fieldDelimiterPref);
		// The listener only copies the new text into the summary and returns true, which lets the
		// framework save the value.
		fieldDelimiterPref.setOnPreferenceChangeListener(new FieldDelimiterListener(this,
				fieldDelimiterPref));

		/*
		 * Record delimiter group screen 
		 */
		PreferenceCategory recordCategory = new PreferenceCategory(this);
		recordCategory.setTitle(R.string.record_delimi);
		root.addPreference(recordCategory);
		recordCheckBox = new CheckBoxPreference(this);
		recordCheckBox.setTitle(R.string.dataformat_enable);
		recordCategory.addPreference(recordCheckBox);
		if (cbSetting.getBoolean("record", true))
			recordCheckBox.setChecked(true);
		else
			recordCheckBox.setChecked(false);

		EditTextPreference recordDelimiterPref = new EditTextPreference(this);
		recordDelimiterPref.setDialogTitle(R.string.record_delimi);
		recordDelimiterPref.setKey("edit_record");
		recordDelimiterPref.setTitle(R.string.dataformat_ch);
		recordDelimiterPref.setDefaultValue(";");
		recordDelimiterPref.setSummary(sp.getString("edit_record", ";"));
		root.addPreference(recordDelimiterPref);
		recordDelimiterPref.setOnPreferenceChangeListener(new RecordDelimiterListener(this,
				recordDelimiterPref));

		/*
		 * Tag line break option
		 */
		tagsCheckBox = new CheckBoxPreference(this);
		tagsCheckBox.setTitle(R.string.hashtags_lnbreak);
		root.addPreference(tagsCheckBox);
		if (cbSetting.getBoolean("tags", true))
			tagsCheckBox.setChecked(true);
		else
			tagsCheckBox.setChecked(false);

		/*
		 * Tag delimiter group screen 
		 */
		PreferenceCategory prefHashtag = new PreferenceCategory(this);
		prefHashtag.setTitle(R.string.hashtags_delimi);
		root.addPreference(prefHashtag);

		EditTextPreference hashtagDelimiterPref = new EditTextPreference(this);
		hashtagDelimiterPref.setDialogTitle(R.string.hashtags_delimi);
		hashtagDelimiterPref.setKey("edit_hashtagord");
		hashtagDelimiterPref.setTitle(R.string.dataformat_ch);
		hashtagDelimiterPref.setDefaultValue("#");
		hashtagDelimiterPref.setSummary(sp.getString("edit_hashtagord", "#"));
		root.addPreference(hashtagDelimiterPref);
		hashtagDelimiterPref.setOnPreferenceChangeListener(new HashtagDelimiterListener(this,
				hashtagDelimiterPref));
		return root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPreferenceScreen(buildScreen());
		prefsEditor = getSharedPreferences("CB", 0).edit();
	}
	
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {        
        // Only the data-field entry has this key. The default handling still runs afterwards for
        // every click, including this one.
        if (preference.getKey() != null
                && preference.getKey().equals("data_field")) {
            Intent myIntent = new Intent(this, DataFormat.class);
            startActivity(myIntent);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

	@Override
	protected void onStart() {
		super.onStart();
		UiHelper.startFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
		/*
		 * Setting the data field delimiters options
		 * Perists the user's options selection
		 */
		if (fieldCheckBox.isChecked() == true)
			prefsEditor.putBoolean("field", true);
		else
			prefsEditor.putBoolean("field", false);
		if (recordCheckBox.isChecked() == true)
			prefsEditor.putBoolean("record", true);
		else
			prefsEditor.putBoolean("record", false);
		if (tagsCheckBox.isChecked() == true)
			prefsEditor.putBoolean("tags", true);
		else
			prefsEditor.putBoolean("tags", false);
		// commit writes all three flags synchronously before onStop returns, so the next
		// buildScreen reads the updated values.
		prefsEditor.commit();
	}	
}
