/*
 * Application object holding process-wide state: a static self-reference set at construction, a
 * UserStore of user values, a pending sync intent, and device details for the user-agent string.
 * onCreate initialises IdentityStore and copies the profile's barcode limit into the store when
 * the profile has one. It then reads the app version, locale and SDK level and derives the Android
 * version name from the level.
 */
package tw.com.telvitro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import tw.com.telvitro.data.IdentityStore;
import tw.com.telvitro.data.UserStore;
import tw.com.telvitro.parser.ProfileResult;

public class TelviTroApplication extends Application {
    private static final boolean ENABLED = true;
    private static TelviTroApplication instance;
    private static Context appContext;
    private String localeCode;
    private String androidVersionName;
    private String appVersionName;
    private int sdkLevel;
    private UserStore storage;
    private Intent syncIntent;

    public TelviTroApplication() {
        // Set in the constructor, so getInstance is non-null once the framework has built the
        // application. Values set in onCreate, such as sdkLevel, read as 0 or null before it runs.
        instance = this;
    }

    public static TelviTroApplication getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

    /**
     * Maps levels 1 to 12 to release names, e.g. 8 gives "2.2". Any other level, including
     * anything above 12, gives "unknown Level" plus the number, e.g. "unknown Level15".
     */
    private String getAndroidVersionName() {
        String versionName = null;
        switch (sdkLevel) {
        case 1:
            versionName = "1.0";
            break;
        case 2:
            versionName = "1.1";
            break;
        case 3:
            versionName = "1.5";
            break;
        case 4:
            versionName = "1.6";
            break;
        case 5:
            versionName = "2.0";
            break;
        case 6:
            versionName = "2.0.1";
            break;
        case 7:
            versionName = "2.1";
            break;
        case 8:
            versionName = "2.2";
            break;
        case 9:
            versionName = "2.3";
            break;
        case 10:
            versionName = "2.3.3";
            break;
        case 11:
            versionName = "3.0";
            break;
        case 12:
            versionName = "3.1";
            break;
        default:
            versionName = "unknown Level" + String.valueOf(sdkLevel);
        }

        return versionName;
    }

    public final void setSyncIntent(Intent intent) {
        syncIntent = intent;
    }

    public final void saveMaxBarcodeCount(String maxBarcodeCount) {
        storage.setCode(maxBarcodeCount);
    }

    /**
     * Arguments go to setters whose names differ: masterId to setRetryDelay, identity to setExtra,
     * apiServer to setKey and maxBarcodeCount to setCode. getStoredApiServer and
     * getStoredMaxBarcodeCount read back through getKey and getCode.
     */
    public final void saveAll(String masterId, String name, String identity, String apiServer,
        String maxBarcodeCount) {
        storage.setRetryDelay(masterId);
        storage.setName(name);
        storage.setExtra(identity);
        storage.setKey(apiServer);
        storage.setCode(maxBarcodeCount);
    }

    /**
     * With SDK 8 and an en_US locale this reads "TelviTro <app version> (Android; Android OS
     * 2.2;en_US)". If the package lookup failed, the version prints as "null".
     */
    public final String getUserAgent() {
        return "TelviTro " + appVersionName + " (Android; Android OS " + androidVersionName + ";" + localeCode + ")";
    }

    public final int getSdkLevel() {
        return sdkLevel;
    }

    public final void clearStorage() {
        storage.clear();
    }

    public final String getStoredName() {
        return storage.getName();
    }

    public final String getStoredMaxBarcodeCount() {
        return storage.getCode();
    }

    public final String getStoredApiServer() {
        return storage.getKey();
    }

    /**
     * The stored barcode limit (barcode_max_count) is the history row limit. Any failure to parse
     * it, including a missing value, falls back to 30 when a stored name is non-empty and to 500
     * otherwise.
     */
    public final int getMaxBarcodeCount() {
        int count = 0;
        try {
            count = Integer.parseInt(storage.getCode());
        } catch (Exception e) {
            if (storage.getName().length() > 0)
                count = Integer.parseInt("30");
            else {
                count = Integer.parseInt("500");
            }
        }
        return count;
    }

    public final Intent getSyncIntent() {
        return syncIntent;
    }

    public void onCreate() {
        super.onCreate();
        appContext = this;
        // The store is created before saveMaxBarcodeCount below writes to it.
        storage = new UserStore();
        syncIntent = null;
        // Initialised before readProfile reads from it.
        IdentityStore.initialize(appContext);
        String maxBarcodeCount = ProfileResult.parseMaxBarcodeCount(IdentityStore.readProfile(appContext));
        // A null or empty limit leaves the store unchanged, so getMaxBarcodeCount falls back.
        if ((maxBarcodeCount != null) && (maxBarcodeCount.length() > 0))
            saveMaxBarcodeCount(maxBarcodeCount);
        
        try {
            // On NameNotFoundException appVersionName stays null.
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ne) {}

        Locale locale = Locale.getDefault();
        // e.g. "en_US"; a locale with no country gives "en_".
        localeCode = locale.getLanguage() + "_" + locale.getCountry();
        try {
            sdkLevel = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            // With this fallback the level is 3, which keeps billing off in TelviTro because that
            // needs a level above 3.
            sdkLevel = 3;
        }
        // Must follow the sdkLevel assignment, since the switch reads that field.
        androidVersionName = getAndroidVersionName();
    }
}
