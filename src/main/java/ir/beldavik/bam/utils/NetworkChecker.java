/*
 * Asks the ConnectivityManager for the active network on each isConnected call; it keeps nothing
 * but the context.
 */
package ir.beldavik.bam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline, just as a network that exists
        // but is not connected does.
        return info != null && info.isConnected();
    }
}
