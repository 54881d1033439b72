/*
 * share offers plain text through the system app chooser. dpToPx converts density-independent
 * pixels to screen pixels and rounds to the nearest whole pixel.
 */
package ir.beldavik.bam.utils;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

/**
 * Sharing text through the system chooser, and dp to pixel conversion.
 */
public class ShareHelper {
    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static int dpToPx(Context context, int dp) {
        // The scale is the display density, e.g. 10 dp at density 1.5 gives 15 px and 8 dp at
        // density 2.75 gives 22 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
