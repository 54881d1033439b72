/*
 * Wraps the private SharedPreferences file "prefs". Each getter supplies a fixed default for
 * absent keys (null, false, 0). Each put writes one key and commits it with apply, which updates
 * memory at once and writes to disk in the background.
 */
package ir.beldavik.bam.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings and session (LOGGED, USER_COLUMN_USER_ID, SUBS_COLUMN_*).
 * getString of an absent key is null.
 */
public class PrefsManager {
    private final SharedPreferences preferences;

    public PrefsManager(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        // An absent flag reads as false, so a missing LOGGED reads as not logged in.
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        // A stored 0 and an absent key both read as 0; contains tells them apart, as MyAppClass
        // relies on.
        return preferences.getInt(key, 0);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void put(String key, String value) {
        // Because apply updates the in-memory values at once, a getString right after this call in
        // the same process already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
