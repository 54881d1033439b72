/*
 * Every kind of message is routed to show, so errors, successes and information all look the same:
 * a short toast on the stored context.
 */
package ir.beldavik.bam.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for errors, successes, information and plain messages.
 */
public class ToastHelper {
    private final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void showError(String message) {
        show(message);
    }

    public void showSuccess(String message) {
        show(message);
    }

    public void showInfo(String message) {
        show(message);
    }

    public void show(String message) {
        // Toast.makeText needs a thread with a Looper, so callers must be on the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
