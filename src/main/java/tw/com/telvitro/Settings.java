/*
 * Builds the settings screen from R.xml.preferences, then adds entries in code: a volume slider
 * capped at the system stream's maximum, an auto-open-camera checkbox only for purchasers, an
 * export category with a data-format row only above SDK level 3, and a custom search link plus a
 * bulk-scan checkbox in the general category. Clicking the data-format row starts DataField. The
 * activity registers for shared preference changes in onCreate, and onStart and onStop bracket its
 * visible period with UiHelper start and end calls.
 */
package tw.com.telvitro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import tw.com.telvitro.export.DataField;
import tw.com.telvitro.ui.SeekBarPreference;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener { 
  
	private static String hashtagsLabel = "Hashtags";
	/**
	 * Key that onPreferenceTreeClick matches to start DataField; the row carrying it exists only
	 * when the SDK-level branch in onCreate adds it.
	 */
	private static final String dataFormatKey = "settings_data_format";
	
	private static String dataFieldKey = "data_field";
	private static String editFieldKey= "edit_field";
	private static String editRecordKey = "edit_record";
	private static String editHashtagOrderKey= "edit_hashtagord";
	private static String firstInstallKey= "settings_firstinstall";
		
	private static String autoOpenKey = "settings_auto_open";
	private static String historyOrderByKey = "settings_history_orderby";
	private static String structuredAppendEncodingKey= "settings_structuredappend_encoding"; 
    private static String twoDScanModeKey = "settings_switcher_twodscanmode";
	private static String viewfinder1dRectKey= "settings_viewfinder_1d_rect";
	private static String generalKey = "settings_general";
	
	private static String customUrlKey = "custom_url";
	private static String bulkScanKey = "BULK_SCAN";
	
	private static String soundKey = "settings_sound";
	private static String vibrateKey = "settings_vibrate";
	private static String flashlightKey = "settings_flashlight";
	private static String invertImageKey = "settings_invertimage";
	
	private static String qmCodeKey = "settings_qmcode";
	private static String qrCodeKey = "settings_qrcode";
	private static String dmCodeKey = "settings_dmcode";
	private static String ean13Key = "settings_ean13";
	private static String code39Key = "settings_code39";
	private static String code128Key = "settings_code128";
	private static String i25Key = "settings_i25";
	
	private static String autoOpenWebKey = "auto_open_screen_checkbox_web";
	private static String autoOpenPhoneKey = "auto_open_screen_checkbox_phone";
	private static String autoOpenSmsKey = "auto_open_screen_checkbox_sms";
	private static String autoOpenEmailKey = "auto_open_screen_checkbox_email";
	private static String autoOpenGeoKey = "auto_open_screen_checkbox_geo";
	private static String autoOpenCameraKey= "auto_open_camera";
	private static String soundVolumeKey = "settings_sound_volume";
	
	private static int seekBarStep = 2;
	
	private static String webPreviewKey = "settings_webpreview";
	private static String openGpsKey = "settings_open_gps";
	
	private static String barcodeFormatLabel = "Barcode Format";
	private static String barcodeDataLabel = "Barcode Data"; 
	private static String scanTimeLabel = "Time of Scan";
	private static String referenceAddressLabel = "Reference Address"; 
	private static String noteLabel = "Note"; 
	 
   @Override  
   protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Must come before every findPreference call below: the volume slider and the auto_open
        // and general categories are looked up by key in this XML, and a missing key yields null,
        // which makes the casts and calls that follow fail.
        addPreferencesFromResource(R.xml.preferences);
        
        PreferenceScreen prefs = this.getPreferenceScreen();
		// From here on, each change written to these shared preferences is reported to
		// onSharedPreferenceChanged with its key.
		prefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        SeekBarPreference volumePreference = (SeekBarPreference)findPreference(soundVolumeKey);
        AudioManager audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
        // initialize runs before the maximum and the value store are set; the maximum is read from
        // the system stream, so a device reporting 7 caps the slider at 7.
        volumePreference.initialize();
        volumePreference.setMaxValue(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
        volumePreference.setValueStore(new SoundVolumeStore(this));
        
        PreferenceCategory category = null;
        CheckBoxPreference preference = null; 
        Preference pref = null;
        
        //auto-open screen
    	if (UiHelper.hasPurchase(this)) { 
		       // Reached only when UiHelper reports a purchase; the checkbox is appended to the
		       // XML's auto_open category and its value persists under auto_open_camera.
		       category = (PreferenceCategory)findPreference(autoOpenKey);
		       preference = new CheckBoxPreference(this);
		       preference.setKey(autoOpenCameraKey);
		       preference.setTitle(R.string.settings_autoopencamera_title);  
		       preference.setSummary(R.string.settings_autoopencamera_summary);  
		       category.addPreference(preference);
        }
    
        // On SDK level 3 or lower neither the export category nor the data-format row exists, so
        // onPreferenceTreeClick never sees dataFormatKey and DataField cannot be reached from this
        // screen.
        if (TelviTroApplication.getInstance().getSdkLevel() > 3) {
	        category = new PreferenceCategory(this);
	        category.setTitle(R.string.settings_export_title);
	        prefs.addPreference(category);  
	        
	        // An empty nested screen serves as a plain clickable row whose key is the only thing
	        // onPreferenceTreeClick checks.
	        pref = this.getPreferenceManager().createPreferenceScreen(this);
	        pref.setKey(Settings.dataFormatKey);
	        pref.setTitle(R.string.settings_data_format);
	        category.addPreference(pref);
        }   
        
        category = (PreferenceCategory)findPreference(generalKey);
        String customLinkKey = getText(R.string.custom_product_search_summary).toString();
        EditTextPreference editTextPref = new EditTextPreference(this);
        editTextPref.setDialogTitle(customLinkKey);
        editTextPref.setKey(customUrlKey);
        editTextPref.setTitle(R.string.custom_search_link);
        editTextPref.setDefaultValue("http://");
        editTextPref.setSummary(
        		PreferenceManager.getDefaultSharedPreferences(this).getString(customUrlKey, customLinkKey));
        category.addPreference(editTextPref);      
        // Change and click handling for the link both go to listeners built around this same
        // preference instance.
        editTextPref.setOnPreferenceChangeListener(new SummaryChangeListener(this, editTextPref));
        editTextPref.setOnPreferenceClickListener(new UrlInputClickListener(this, editTextPref));
        
        // Unlike the camera checkbox, the bulk-scan checkbox is added for every user, stored under
        // BULK_SCAN.
        CheckBoxPreference bulkScanPreference = new CheckBoxPreference(this);
        bulkScanPreference.setKey(bulkScanKey);
        bulkScanPreference.setTitle(R.string.bulk_scan_mode);  
        bulkScanPreference.setSummary(R.string.bulk_mode_summary);  
        category.addPreference(bulkScanPreference); 
   }
   
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen prefScreen, Preference preference) {
  	// Preferences created without a key return null here, so the null check keeps equals from
  	// throwing.
  	if(preference.getKey() != null) {
  		if(preference.getKey().equals(Settings.dataFormatKey)) {
  			Intent i = new Intent(this, DataField.class);
  			this.startActivity(i);
  		}
  	}
  	
  	// Every click, the data-format row included, still passes through the superclass handling and
  	// returns its result.
  	return super.onPreferenceTreeClick(prefScreen, preference);   	
  }
  
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(soundVolumeKey.equals(key)) {
		}  
	}

	@Override
    protected void onStart() {
      super.onStart();
      // Paired with the end call in onStop, so each visible period of the activity gets one start
      // and one end.
      UiHelper.startFlurry(this);
    }

    @Override
    protected void onStop() 
    {
      super.onStop();
      UiHelper.endFlurry(this);
    }
   
	   
}
