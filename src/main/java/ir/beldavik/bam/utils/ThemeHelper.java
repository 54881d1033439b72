package ir.beldavik.bam.utils;

import android.app.Activity;

import ir.beldavik.bam.R;

/**
 * Sets the screen's theme from the "push" prefs "dark" flag (the user's dark-mode choice).
 */
public class ThemeHelper {
    public static void apply(Activity activity) {
        boolean dark = activity.getSharedPreferences("push", 0).getBoolean("dark", false);
        activity.setTheme(dark ? R.style.AppThemeDark : R.style.AppThemeLight);
    }
}
