/*
 * Static helper over two SharedPreferences files, both opened in private mode (0) on every call.
 * Writes use commit, so the data is on disk when the call returns.
 */
package tw.com.telvitro.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the account's server replies and the purchase orders. The profile, the login reply and the
 * user info go in the "telvitro-session" preferences, which logout clears; the orders, keyed by
 * product id with the order id as value, go in "telvitro-properity" and outlive a logout. Every
 * read returns "" when nothing is stored.
 */
public final class IdentityStore {
	private static final String SESSION_PREFS = "telvitro-session";
	private static final String ORDER_PREFS = "telvitro-properity";
	private static final String PROFILE_KEY = "profile";
	private static final String USER_INFO_KEY = "userinfo";

	private IdentityStore() {
	}

	/**
	 * Opens both files once, so that the first reads find them loaded.
	 */
	public static void initialize(Context context) {
		// The returned objects are dropped. Android keeps an opened preference file cached, so
		// later calls reuse it.
		context.getSharedPreferences(SESSION_PREFS, 0);
		context.getSharedPreferences(ORDER_PREFS, 0);
	}

	/**
	 * UserStore opens the same "telvitro-session" file under its own keys, so both classes share
	 * one file.
	 */
	private static SharedPreferences session(Context context) {
		return context.getSharedPreferences(SESSION_PREFS, 0);
	}

	public static String readProfile(Context context) {
		return session(context).getString(PROFILE_KEY, "");
	}

	public static void save(String json, Context context) {
		session(context).edit().putString(PROFILE_KEY, json).commit();
	}

	/**
	 * The login or register reply carries the same "code" and "setting" as a profile reply, so it
	 * is kept as the profile until the first sync fetches the full one.
	 */
	public static void saveLogin(String userId, String password, String json, Context context) {
		// userId and password are ignored. Only the reply JSON is stored, and it overwrites any
		// earlier profile.
		save(json, context);
	}

	public static String readUserInfo(Context context) {
		return session(context).getString(USER_INFO_KEY, "");
	}

	public static void saveUserInfo(String json, Context context) {
		session(context).edit().putString(USER_INFO_KEY, json).commit();
	}

	public static Map readOrders(Context context) {
		// The live Map returned by getAll should be treated as read-only; with no orders stored it
		// is empty, not null.
		return context.getSharedPreferences(ORDER_PREFS, 0).getAll();
	}
}
