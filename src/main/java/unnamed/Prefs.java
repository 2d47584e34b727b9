/*
 * Static helpers over the default SharedPreferences of the given context, plus the key names the
 * app stores. Every context of the app reaches the same store.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored settings and the signed-in user's values, in the default SharedPreferences.
 */
public class Prefs {

    public static final String USER_ID = "user_id";
    public static final String UNIQUE_ID = "unique_id";
    public static final String IMEI = "imei";
    public static final String APP_ID = "app_id";
    public static final String BANNER_AD_ID = "banner_ad_id";
    public static final String TELEGRAM_LINK = "telegram_link";
    public static final String REFERRAL_CODE = "referral_code";
    /**
     * MainActivity reads this flag at launch and sets it when the login button is pressed.
     */
    public static final String IS_LOGGED_IN = "is_logged_in";

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * The default is returned only when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
