/*
 * Static helpers. isNetworkAvailable runs the same active-network check as NetworkChecker.
 * showNoInternetDialog shows an alert with the no_internet message and one OK button.
 */
package ir.beldavik.bam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import ir.beldavik.bam.R;

/**
 * Whether a network is connected, and the dialog that says there is none.
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null (no active network) and present-but-disconnected both return false.
        return info != null && info.isConnected();
    }

    public static void showNoInternetDialog(Context context) {
        // The AppCompat builder needs a context with an AppCompat theme, such as an activity; the
        // null listener means OK only dismisses.
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet)
                .setPositiveButton(R.string.details_ok, null)
                .show();
    }
}
