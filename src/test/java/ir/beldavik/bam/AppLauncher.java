/*
 * Runs one activity under Robolectric, configured only by system properties. It seeds the login
 * prefs and the installed packages first, because the activity may read them while it is set up.
 * It builds the intent, drives the activity to resumed, and pumps the main looper so background
 * answers reach the UI. It then lays the window out at 1080×1920 and prints results, each on lines
 * starting with "==": visible texts sorted by height, the next started activity, the latest toast
 * and any showing dialog. Finally it draws the same window into a PNG.
 */
package ir.beldavik.bam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.beldavik.bam.utils.PrefsManager;

/**
 * The host's part of README's start command, not a test (surefire leaves it out unless it is named):
 * launches -Dactivity=Name with -Dextras=key=value,..., as a device would, optionally with a logged-in
 * -Duser=id and -Dinstalled=package,... on the device; lets the stand-in server's answers arrive, then
 * prints the screen's visible texts top to bottom, any toast and dialog, and saves -Dscreenshot (PNG).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // An empty user property means no login is seeded and the prefs keep their defaults.
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            PrefsManager prefs = new PrefsManager(context);
            prefs.put("LOGGED", true);
            prefs.put("USER_COLUMN_USER_ID", user);
        }
        // Splitting an empty property gives one empty string, and the check below skips it, as it
        // does for empty parts from doubled or trailing commas.
        for (String pkg : System.getProperty("installed", "").split(",")) {
            if (pkg.isEmpty()) continue;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // The activity is named by its simple class name inside ir.beldavik.bam; without the
        // property the splash activity starts.
        Intent intent = new Intent().setComponent(new ComponentName(context,
                "ir.beldavik.bam." + System.getProperty("activity", "SplashScreenActivity")));
        for (String pair : System.getProperty("extras", "").split(",")) {
            // Parts without "=" are ignored; the key runs to the first "=", so "id=a=b" gives
            // extra id with value "a=b". Every extra is passed as a String.
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, post-create, resume and visible before
        // returning it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 100 rounds of a 30 ms sleep and a main-looper idle give background threads about three
        // seconds of real time to post results, and each idle runs what they posted.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Exact measure specs and a layout at 1080×1920 give every view a screen position for
        // sorting and a size for drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // "(finished)" marks an activity that finished itself during start-up.
        System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(root);
        // Reading the next started intent removes it from the shadow, so it is reported only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("== started: " + next);
        if (ShadowToast.getLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog already dismissed is skipped, so only one still on screen is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Throwable is caught so that a failed draw or file write is reported on one line, while
        // the texts already printed remain.
        try {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The default path is relative to the working directory, and its folder must exist for
            // the write to succeed.
            String file = System.getProperty("screenshot", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("== no screenshot: " + e);
        }
    }

    private static void printTexts(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        // The order is by screen top only; views on the same line keep their tree order, because
        // List.sort is stable.
        found.sort((a, b) -> Integer.compare(top(a), top(b)));
        // The cast holds because collect adds only TextViews.
        for (View view : found) System.out.println("  " + ((TextView) view).getText());
    }

    private static void collect(View view, List<View> found) {
        // isShown is false when the view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        // Empty texts are skipped, and buttons are TextViews, so their labels are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        // location[1] is the y coordinate on screen.
        view.getLocationOnScreen(location);
        return location[1];
    }
}
