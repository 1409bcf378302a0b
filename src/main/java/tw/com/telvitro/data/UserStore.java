/*
 * Instance wrapper around the session preferences file, opened through the application singleton
 * so that no Context has to be passed in. Each setter commits at once. clear removes only this
 * class's five keys and leaves the profile and user info that IdentityStore keeps in the same
 * file.
 */
package tw.com.telvitro.data;

import android.content.Context;
import android.content.SharedPreferences;

import tw.com.telvitro.TelviTroApplication;

/**
 * The signed-in account's values, kept in the "telvitro-session" preferences so that a login
 * survives a restart. Each getter returns "" when the value is not stored.
 */
public final class UserStore {
	private static final String NAME_KEY = "user_name";
	private static final String CODE_KEY = "user_code";
	private static final String KEY_KEY = "user_key";
	private static final String RETRY_DELAY_KEY = "user_retrydelay";
	private static final String EXTRA_KEY = "user_extra";

	private final SharedPreferences preferences;

	public UserStore() {
		// Depends on TelviTroApplication.getInstance() returning the running application, so build
		// a UserStore only after the application has been created.
		preferences = TelviTroApplication.getInstance().getSharedPreferences("telvitro-session", Context.MODE_PRIVATE);
	}

	/**
	 * Each setter opens its own editor and commits, so setting three values means three separate
	 * disk writes.
	 */
	private void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getName() {
		return preferences.getString(NAME_KEY, "");
	}

	public void setName(String name) {
		put(NAME_KEY, name);
	}

	public String getCode() {
		return preferences.getString(CODE_KEY, "");
	}

	public void setCode(String code) {
		put(CODE_KEY, code);
	}

	public String getKey() {
		return preferences.getString(KEY_KEY, "");
	}

	public void setKey(String key) {
		put(KEY_KEY, key);
	}

	public void setRetryDelay(String retryDelay) {
		put(RETRY_DELAY_KEY, retryDelay);
	}

	public void setExtra(String extra) {
		put(EXTRA_KEY, extra);
	}

	/**
	 * A single editor and a single commit, so all five keys are removed together.
	 */
	public void clear() {
		preferences.edit().remove(NAME_KEY).remove(CODE_KEY).remove(KEY_KEY)
				.remove(RETRY_DELAY_KEY).remove(EXTRA_KEY).commit();
	}
}
