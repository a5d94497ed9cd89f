/*
 * Thin wrappers over one SharedPreferences file named spintowin, opened in private mode; each
 * getter returns its default when the key is absent.
 */
package norrelin.earnmoney.spintowin.Tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (user, score, spins), in one private preferences file.
 */
public class PrefManager {

    private static final String PREF_NAME = "spintowin";

    public SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() writes to disk asynchronously, but a later read through any PrefManager already
        // sees the new value in memory.
        pref.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }
}
