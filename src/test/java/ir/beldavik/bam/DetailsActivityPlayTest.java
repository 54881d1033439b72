/*
 * Robolectric tests of the details screen's play paths, read through the static
 * DetailsActivity.player. Each test opens a title through the vType and id extras, optionally
 * seeding a login, and taps a play control. It then checks the player's current address and
 * play-when-ready flag, a dialog title, a toast or a started intent. Expected addresses come from
 * url(v), i.e. TestServer's error.mp4 with a v query such as "8-720". Because the player and
 * previewVideoLink are static, setUp clears previewVideoLink and assertions read the player left
 * by the latest activity.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import history.HistoryRepository;
import ir.beldavik.bam.utils.PrefsManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J6 play button and its access rules, J7 episodes, J8 trailer, J12 player error, J13 preview. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityPlayTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = new PrefsManager(app);

    @Before
    public void setUp() {
        TestServer.use();
        DetailsActivity.previewVideoLink = "";  // static: kept from any title an earlier test opened
    }

    private DetailsActivity start(Intent intent) {
        // Settling after setup lets the server calls made during creation return before the test
        // continues.
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestServer.settle();
        return a;
    }

    /**
     * The login is stored before the activity starts because it is read while loading; a null user
     * leaves the prefs as they are rather than logging out.
     */
    private DetailsActivity open(String type, String id, String user) {
        if (user != null) {
            prefs.put("LOGGED", true);
            prefs.put("USER_COLUMN_USER_ID", user);
        }
        DetailsActivity a = start(new Intent().putExtra("vType", type).putExtra("id", id));
        TestServer.await(() -> ((TextView) a.findViewById(R.id.filmname)).length() > 0);  // details loaded
        return a;
    }

    private DetailsActivity play(String id, String user) {
        // The same as open, followed by a tap on watch_now_bt.
        DetailsActivity a = open("movie", id, user);
        a.findViewById(R.id.watch_now_bt).performClick();
        TestServer.settle();
        return a;
    }

    private static void click(RecyclerView list, int row) {
        // A measure of (0, 0) is UNSPECIFIED in both directions; the layout at 1000×2000 then
        // creates the rows, without which getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).performClick();
        TestServer.settle();
    }

    private static RecyclerView episodes(DetailsActivity a, int season) {
        RecyclerView seasons = a.findViewById(R.id.rv_server_list2);
        seasons.measure(0, 0);
        seasons.layout(0, 0, 1000, 2000);
        // This returns the nested episode list of that season's row, not yet laid out; click lays
        // it out.
        return seasons.getChildAt(season).findViewById(R.id.season_episodes);
    }

    private static String uri() {
        return DetailsActivity.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** "true <address>" when the player is prepared with that address and told to play. */
    private static String playing() {
        // Joining the flag and address lets one assertEquals check both, e.g. "true " followed by
        // the error.mp4 address with v=8-720.
        return DetailsActivity.player.getPlayWhenReady() + " " + uri();
    }

    private static String url(String v) {
        // A null v gives the bare address, which is what the error video is expected to be.
        return TestServer.url() + "uploads/error.mp4" + (v == null ? "" : "?v=" + v);
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.time)).getText().toString();
    }

    /** Advances the clock a second at a time (the player's retries wait on it) until done holds. */
    private static void until(BooleanSupplier done) {
        // At most 30 one-second steps; the assertion after the loop fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestServer.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void emptyServerListToastsNoVideo() {
        // Title 9 has no servers: a toast, and the player view stays hidden.
        DetailsActivity a = play("9", null);
        assertEquals(a.getString(R.string.no_video_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void oneServerPlaysInTheBuiltInPlayer() {
        // Title 8's single server plays at once without a chooser, and controller_xcreen stays
        // hidden.
        DetailsActivity a = play("8", null);
        assertEquals("true " + url("8-720"), playing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.controller_xcreen).getVisibility());
    }

    @Test
    public void typeFourHandsTheAddressToAViewIntent() {
        // Title 7's server is not played but handed to another app through an ACTION_VIEW intent
        // with its address.
        Intent view = shadowOf(play("7", null)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url("7-720"), view.getDataString());
    }

    @Test
    public void severalServersOpenTheChooserAndTheChosenOnePlays() {
        play("1", null);
        // Choosing row 1 of title 1's chooser plays the 480 address and closes the chooser.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.serverRv), 1);
        assertEquals(url("1-480"), uri());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void typeThreeAsksToPayEvenAfterAFreeTitleUnlessBought() {
        // Even after free title 8 has played, title 5 asks a logged-out user to pay; logged in as
        // user 4 it plays.
        play("8", null);
        play("5", null);
        assertEquals(app.getString(R.string.single_pay_11), dialogTitle());
        play("5", "4");
        assertEquals("true " + url("5-720"), playing());
    }

    @Test
    public void notLoggedInIsSentToLogin() {
        DetailsActivity a = play("2", null);
        assertEquals(a.getString(R.string.single_pay_10), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeAppPlaysForALoggedInUser() {
        // IS_APP_FREE "1" lets logged-in user 2 play title 2 without a subscription.
        prefs.put("IS_APP_FREE", "1");
        play("2", "2");
        assertEquals("true " + url("2-1080"), playing());
    }

    @Test
    public void subscriberPlaysOnlyWithANetwork() {
        prefs.put("SUBS_COLUMN_STATUS", "active");  // as the purchase flow records it
        DetailsActivity a = open("movie", "2", "2");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network info is present but disconnected, so the check must rely on isConnected and
        // not only on whether the info is null.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Object before = DetailsActivity.player;
        a.findViewById(R.id.watch_now_bt).performClick();
        assertEquals(app.getString(R.string.no_internet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refusal does not replace the static player.
        assertSame(before, DetailsActivity.player);
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.watch_now_bt).performClick();
        TestServer.settle();
        assertEquals("true " + url("2-1080"), playing());
    }

    @Test
    public void typeTwoPlaysWhenBoughtElseOffersTheSubscription() {
        // User 4 plays title 6, while user 2 is shown the subscription dialog.
        play("6", "4");
        assertEquals("true " + url("6-720"), playing());
        play("6", "2");
        assertEquals(app.getString(R.string.details_pay_sub_title), dialogTitle());
    }

    @Test
    public void episodePlaysItsOwnAddressAndEmbedOpensTheWebPlayer() {
        DetailsActivity a = open("tvseries", "4", null);
        // Season 0, episode 0 of series 4 plays its own address in the built-in player.
        click(episodes(a, 0), 0);
        assertEquals("true " + url("4-1-1"), playing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the description slides away
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());

        // Season 1, episode 1 of series 3 is an embed, so WebPlayActivity starts with the address
        // in its url extra.
        click(episodes(open("tvseries", "3", null), 1), 1);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPlayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url("embed-34"), web.getStringExtra("url"));
    }

    @Test
    public void trailerPlaysWithoutHistory() {
        DetailsActivity a = open("movie", "1", null);
        a.findViewById(R.id.trailer_bt).performClick();
        TestServer.settle();
        assertEquals("true " + url("trailer-1"), playing());
        a.findViewById(R.id.des_back_iv).performClick();  // back leaves playback
        // Playing a trailer and leaving it writes nothing to the watch history.
        assertTrue(new HistoryRepository(a).getAll().isEmpty());
    }

    @Test
    public void previewPlaysFirstThenHandsOverAndCountsTheAd() {
        DetailsActivity a = play("1", null);
        // Row 0 of title 1 first loads the preview into the VideoView and keeps the main player
        // paused.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.serverRv), 0);
        VideoView preview = a.findViewById(R.id.preview);
        assertEquals(url("preview-1"), shadowOf(preview).getVideoURIString());
        assertFalse(DetailsActivity.player.getPlayWhenReady());
        // The shadow VideoView never plays, so the test fires its completion listener itself.
        shadowOf(preview).getOnCompletionListener().onCompletion(null);
        // Completing the preview raises the first ad's watch_count on the server to "1" before the
        // main stream plays.
        TestServer.await(() -> TestServer.state().getAsJsonArray("ads").get(0).getAsJsonObject()
                .get("watch_count").getAsString().equals("1"));
        assertEquals("true " + url("1-720"), playing());
    }

    /** MainActivity's continue-watching launch of a stream the server no longer has. */
    private void resumeGoneStream(long position) {
        // These extras match a continue-watching launch, with a stream address the server does not
        // serve.
        start(new Intent().putExtra("continue_watching_bool", true).putExtra("content_id", "8")
                .putExtra("title", "t").putExtra("category_type", "movie").putExtra("server_type", "mp4")
                .putExtra("stream_url", TestServer.url() + "uploads/gone.mp4").putExtra("position", position));
    }

    @Test
    public void errorBeforeAnyPositionPlaysTheErrorVideo() {
        resumeGoneStream(0);
        // With position 0 the error switches playback to the bare error video and starts it.
        until(() -> uri().equals(url(null)) && DetailsActivity.player.getPlayWhenReady());
        assertNull(ShadowToast.getLatestToast());  // a source error has no toast of its own
    }

    @Test
    public void errorAfterAPositionReloadsTheStream() {
        // With a nonzero position the error instead pauses and re-prepares the same stream,
        // clearing the error.
        resumeGoneStream(120000);
        // the error pauses the player; the reload prepares the same stream again
        until(() -> !DetailsActivity.player.getPlayWhenReady() && DetailsActivity.player.getPlayerError() == null);
        assertEquals(TestServer.url() + "uploads/gone.mp4", uri());
    }
}
