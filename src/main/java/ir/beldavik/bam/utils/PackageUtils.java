/*
 * Reports a package as installed when the package manager returns its info, and as absent when the
 * lookup throws NameNotFoundException.
 */
package ir.beldavik.bam.utils;

import android.content.pm.PackageManager;

/**
 * Whether an app is on the device.
 */
public class PackageUtils {
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // The returned info is unused; only whether the lookup throws decides the answer.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
