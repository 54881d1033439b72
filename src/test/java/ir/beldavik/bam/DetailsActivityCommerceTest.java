/*
 * Robolectric tests of the details screen's download, purchase, external-player and offline paths
 * against TestServer. Each test opens a title by id, taps views, and checks the toast, dialog or
 * started intent that results. Login, subscription and free flags live in the "prefs" store, and
 * connectivity comes from the shadow ConnectivityManager; login and network set them. tap and yes
 * call TestServer.settle after each click, so server answers land before anything is checked.
 * Steps within a test depend on their order, because checks read the latest toast and dialog and
 * take started intents off a shared record.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.gson.JsonArray;

import ir.beldavik.bam.utils.PrefsManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric resets the application, its prefs and its package manager before each test, so
 * logins and installed packages do not carry over.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityCommerceTest {
    /**
     * The toast expected when an external player is refused: for a free title without a
     * subscription, and for a subscriber who is offline.
     */
    private static final String NO_SUB = "این قابلیت نیازمند خرید اشتراک است.";
    /**
     * The toast expected when a purchase button is tapped while logged out.
     */
    private static final String LOGIN_FIRST = "باید وارد حساب خود شوید.";
    private PrefsManager prefs;
    private ConnectivityManager connectivity;
    private NetworkInfo online;

    @Before
    public void setUp() {
        TestServer.use();
        prefs = new PrefsManager(getApplication());
        connectivity = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default active network so network(true) can restore exactly that one.
        online = connectivity.getActiveNetworkInfo();
    }

    private void login(String user) {
        prefs.put("LOGGED", true);
        prefs.put("USER_COLUMN_USER_ID", user);
    }

    private void network(boolean on) {
        // A null active network is what the screen's connectivity checks read as offline.
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
    }

    /**
     * Waits until the title name is filled in, i.e. the details answer has been bound, then
     * settles the remaining calls, so later taps land on a loaded screen.
     */
    private static ActivityController<DetailsActivity> open(String movieId) {
        Intent intent = new Intent(getApplication(), DetailsActivity.class).putExtra("vType", "movie").putExtra("id", movieId);
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        TextView name = controller.get().findViewById(R.id.filmname);
        TestServer.await(() -> name.length() > 0);
        TestServer.settle();
        return controller;
    }

    /**
     * For tests that do not need the controller to destroy the activity later.
     */
    private static DetailsActivity start(String movieId) {
        return open(movieId).get();
    }

    /** Taps the view and returns the newest dialog. */
    private static Dialog tap(DetailsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling lets any server call started by the tap finish before the newest dialog is
        // read.
        TestServer.settle();
        // If the tap opened no dialog this is whatever dialog was newest before, which callers
        // that only want the toast or the start ignore.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the external player's icon and answers yes. */
    private static void yes(DetailsActivity activity, int id) {
        ((AlertDialog) tap(activity, id)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles again so the launch or refusal triggered by the positive button is complete
        // before checking.
        TestServer.settle();
    }

    private static Intent next() {
        // Each call removes one recorded start, so a later call does not see the same intent
        // again; with none left it returns null and started() throws.
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    private static String started() {
        return next().getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void install(String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(getApplication().getPackageManager()).installPackage(info);
    }

    /** A device with a browser and no store app: every start must resolve. */
    private static void withoutStore() {
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded. The browser accepts only https views, so a market: link fails and the
        // screen must fall back to an https store link.
        shadowOf(getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, filter);
    }

    /** The rows of the server list dialog, laid out. */
    private static RecyclerView servers(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.serverRv);
        // The test never lays out the dialog, so the list is measured and laid out at 480×800 to
        // create its rows; until then getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void downloadListsServersThenAdmOrDirectLink() {
        DetailsActivity activity = start("1");
        // Movie 1 has several servers, so the download tap lists them; row 1 is labelled 480p.
        RecyclerView list = servers(tap(activity, R.id.download_bt));
        assertEquals("480p", ((TextView) list.getChildAt(1).findViewById(R.id.server_name)).getText().toString());
        // The direct link is the first server's address with download=1 appended.
        String link = TestServer.url() + "uploads/error.mp4?v=1-720&download=1";

        list.getChildAt(0).performClick();
        // From the first row's second dialog, pish opens that link directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.pish).performClick();
        assertEquals(link, next().getDataString());

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.adm).performClick();
        // Without ADM installed the screen toasts and opens ADM's page through a market: link,
        // which resolves here because checkActivities is off.
        assertEquals("اپلیکیشن ADM \u200cنصب نیست.", toast());
        assertEquals("market://details?id=com.dv.adm", next().getDataString());

        install("com.dv.adm");
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.adm).performClick();
        Intent adm = next();
        assertEquals("com.dv.adm", adm.getPackage());
        assertEquals(link, adm.getDataString());
        // With ADM installed the link goes straight to its package, typed as an Android package
        // archive.
        assertEquals("application/vnd.android.package-archive", adm.getType());
    }

    @Test
    public void subscriptionTitleLoggedOutThenIn() {
        // Title 2 needs a subscription; logged out, download toasts single_pay_10 and sends to
        // login.
        DetailsActivity activity = start("2");
        tap(activity, R.id.download_bt);
        assertEquals(activity.getString(R.string.single_pay_10), toast());
        assertEquals(LoginActivity.class.getName(), started());
        tap(activity, R.id.gologin1);
        assertEquals(LoginActivity.class.getName(), started());
        tap(activity, R.id.single_buy_btn);
        assertEquals(LOGIN_FIRST, toast());

        // Once logged in, gologin1 leads to the purchase plan screen.
        login("2");
        tap(activity, R.id.gologin1);
        assertEquals(PurchasePlanActivity.class.getName(), started());
        tap(activity, R.id.single_buy_btn);
        // The single-purchase link is the SUB_LINK pref followed by user id, "/" and title id:
        // user 2 and title 2 give "2/2".
        assertEquals(prefs.getString("SUB_LINK") + "2/2", next().getDataString());
        Dialog sub = tap(activity, R.id.download_bt);
        assertEquals(activity.getString(R.string.details_pay_sub_title), text(sub, R.id.time));
        // The subscription dialog's resume button also leads to the plan screen.
        sub.findViewById(R.id.resume).performClick();
        assertEquals(PurchasePlanActivity.class.getName(), started());

        // With IS_DOWNLOAD_FREE set to "1" the check is skipped and the server list appears.
        prefs.put("IS_DOWNLOAD_FREE", "1");
        assertNotNull(tap(activity, R.id.download_bt).findViewById(R.id.serverRv));
    }

    @Test
    public void downloadOfSinglePayTitlesAndOfNoServers() {
        // User 4 gets the server list for titles 5 and 6 outright.
        login("4");
        assertNotNull(tap(start("5"), R.id.download_bt).findViewById(R.id.serverRv));
        assertNotNull(tap(start("6"), R.id.download_bt).findViewById(R.id.serverRv));

        login("2");
        start("1");
        // After opening title 1, user 2 still gets the single-purchase dialog for title 5.
        DetailsActivity activity = start("5");
        Dialog pay = tap(activity, R.id.download_bt);
        assertEquals(activity.getString(R.string.single_pay_11), text(pay, R.id.time));
        assertEquals(activity.getString(R.string.single_pay_6), text(pay, R.id.dfjhg2));
        assertEquals(activity.getString(R.string.single_pay_2), text(pay, R.id.resume));
        pay.findViewById(R.id.resume).performClick();
        // User 2 and title 5 give the link ending "2/5".
        assertEquals(prefs.getString("SUB_LINK") + "2/5", next().getDataString());
        // Logging out while the dialog stays open makes the same button answer with the login
        // toast instead.
        prefs.put("LOGGED", false);
        pay.findViewById(R.id.resume).performClick();
        assertEquals(LOGIN_FIRST, toast());

        // With title 5's video list emptied in the server state, the next open finds no download
        // server and toasts.
        TestServer.state().getAsJsonObject("titles").getAsJsonObject("5").add("videos", new JsonArray());
        tap(start("5"), R.id.download_bt);
        assertEquals(activity.getString(R.string.no_download_server_found), toast());
    }

    @Test
    public void previewLinkOpensInTheBrowserAndExternalPlayerNeedsSubscription() {
        DetailsActivity activity = start("1");
        // Starting playback from the first server row makes the preview link available to tap.
        servers(tap(activity, R.id.watch_now_bt)).getChildAt(0).performClick();
        TestServer.settle();
        tap(activity, R.id.preview_link_more);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(TestServer.url() + "uploads/error.mp4?v=preview-1", browser.getDataString());
        // With no browser package installed, the view intent carries no package and the system
        // picks the handler.
        assertNull(browser.getPackage());
        // Opening the link in a browser leaves the player set to play.
        assertTrue(DetailsActivity.player.getPlayWhenReady());
        // Once Chrome is installed, the link is sent to Chrome's package explicitly.
        install("com.android.chrome");
        tap(activity, R.id.preview_link_more);
        assertEquals("com.android.chrome", next().getPackage());

        // a free title plays, but the external players still need a subscription
        yes(activity, R.id.mxplayer);
        assertEquals(NO_SUB, toast());
    }

    /** Plays movie 2 with the subscription the purchase recorded. */
    private ActivityController<DetailsActivity> playSubscribed() {
        // The subscription status and login are stored before the screen opens, since it reads
        // them while loading.
        prefs.put("SUBS_COLUMN_STATUS", "active");
        login("2");
        ActivityController<DetailsActivity> controller = open("2");
        controller.get().findViewById(R.id.watch_now_bt).performClick();
        TestServer.settle();
        return controller;
    }

    @Test
    public void subscriberExternalPlayersAndDownloadNeedNetwork() {
        DetailsActivity activity = playSubscribed().get();
        // A subscriber gets the server list at once.
        assertNotNull(tap(activity, R.id.download_bt).findViewById(R.id.serverRv));
        AlertDialog ask = (AlertDialog) tap(activity, R.id.mxplayer);
        // Asking about an external player pauses playback, and the negative answer resumes it.
        assertFalse(DetailsActivity.player.getPlayWhenReady());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.settle();
        assertTrue(DetailsActivity.player.getPlayWhenReady());

        install("org.videolan.vlc");
        yes(activity, R.id.vlcplayer);
        Intent vlc = next();
        assertEquals("org.videolan.vlc", vlc.getPackage());
        // VLC receives the subscribed stream's address and the title as a "title" extra.
        assertEquals(TestServer.url() + "uploads/error.mp4?v=2-1080", vlc.getDataString());
        assertEquals("شب های شهر", vlc.getStringExtra("title"));

        withoutStore();
        // Because the market: link does not resolve, the screen falls back to the https store
        // page.
        yes(activity, R.id.mxplayer);
        assertEquals("اپلیکیشن MX Player \u200cنصب نیست.", toast());
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", next().getDataString());

        // Offline, even a subscriber is refused the external player, and download shows the
        // no-internet alert instead of servers.
        network(false);
        yes(activity, R.id.vlcplayer);
        assertEquals(NO_SUB, toast());
        assertEquals(activity.getString(R.string.no_internet), text(tap(activity, R.id.download_bt), android.R.id.message));
    }

    private static boolean offlineDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The offline dialog is recognised by its close_app button, so other dialogs showing at
        // the time do not count.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.close_app) != null;
    }

    /** The network goes while the stream plays: the device has none and the stream's address fails. */
    private void loseNetwork() {
        // The network is turned off first, then a failing address is prepared, so the player's
        // error arrives with no network present.
        network(false);
        DetailsActivity.player.setMediaItem(MediaItem.fromUri(TestServer.url() + "uploads/gone.mp4"));
        DetailsActivity.player.prepare();
        // the player's retries wait on the clock
        for (int i = 0; i < 20 && !offlineDialogShown(); i++) {
            // Each round moves the clock one second, for at most 20 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestServer.settle();
        }
        assertTrue(offlineDialogShown());
    }

    @Test
    public void noConnectionDialogClosesWhenTheNetworkIsBackAndItsButtonLeaves() {
        ActivityController<DetailsActivity> controller = playSubscribed();
        loseNetwork();
        Dialog dialog = ShadowDialog.getLatestDialog();
        network(true);
        // Restoring the network closes the dialog without any tap.
        TestServer.await(() -> !dialog.isShowing());

        loseNetwork();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_app).performClick();
        // close_app finishes the activity; destroy then takes it through its teardown.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
