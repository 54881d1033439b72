/*
 * Runs once at process start. It keeps the application context in a static field for getContext()
 * and initialises Hawk. It then seeds defaults from three string-array resources of "key=value"
 * entries: strings and ints go into the "prefs" store and strings into Hawk, plus a "dark" boolean
 * in the "push" store. Every seed is written only when its key is missing, so values the user
 * changed survive restarts.
 */
package ir.beldavik.bam.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Hawk;

import ir.beldavik.bam.R;

/**
 * The application: holds the context the screens reach through getContext(), starts Hawk and
 * stores the shipped default settings (res/values/settings.xml) for every key that is absent.
 */
public class MyAppClass extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Hawk must be built before the Hawk.contains and Hawk.put calls below.
        Hawk.init(context).build();
        PrefsManager prefs = new PrefsManager(context);
        for (String entry : getResources().getStringArray(R.array.prefs_defaults)) {
            // The limit of 2 keeps any further "=" inside the value, so "a=b=c" gives key a and
            // value b=c; an entry with no "=" has no pair[1] and throws.
            String[] pair = entry.split("=", 2);
            if (prefs.getString(pair[0]) == null) prefs.put(pair[0], pair[1]);
        }
        for (String entry : getResources().getStringArray(R.array.int_prefs_defaults)) {
            String[] pair = entry.split("=", 2);
            // Int keys are tested with contains rather than by value, so a stored 0 is kept; the
            // value must parse as an int or start-up throws.
            if (!prefs.contains(pair[0])) prefs.putInt(pair[0], Integer.parseInt(pair[1]));
        }
        for (String entry : getResources().getStringArray(R.array.hawk_defaults)) {
            String[] pair = entry.split("=", 2);
            if (!Hawk.contains(pair[0])) Hawk.put(pair[0], pair[1]);
        }
        SharedPreferences push = getSharedPreferences("push", 0);
        // Mode 0 is MODE_PRIVATE.
        if (!push.contains("dark")) push.edit().putBoolean("dark", getResources().getBoolean(R.bool.dark_default)).apply();
    }
}
