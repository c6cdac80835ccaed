/*
 * Reads and writes the login state through one private SharedPreferences file: the last login id
 * as a string, and boolean flags under keys the caller gives. Writes use apply, so later reads in
 * the same process see them at once while the disk write finishes in the background.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static final String PREFERENCES = "SCHOOL_PREFERENCES";
    private static final String LAST_LOGIN_ID = "last_login_id";
    private static final String IS_LOGIN = "is_login";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getLastLoginId(Context context) {
        return preferences(context).getString(LAST_LOGIN_ID, "");
    }

    public static void saveLoginId(String loginId, Context context) {
        preferences(context).edit().putString(LAST_LOGIN_ID, loginId).apply();
    }

    public static void saveBooleanForKey(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanForKey(Context context, String key) {
        // Keys never written, or removed by clearLogin, read as false.
        return preferences(context).getBoolean(key, false);
    }

    // ends the login; the last login id stays to prefill the login screen
    public static void clearLogin(Context context) {
        preferences(context).edit().remove(IS_LOGIN).apply();
    }
}
