/*
 * Checks what the details screen shows once a title has loaded: names, labels, counts, the
 * description's more/less toggle, the lists, the share text and the purchase views chosen by plan,
 * login, purchase and subscription. Each case edits the title's JSON in TestServer.state() or a
 * PrefsManager value, then calls start() again, because only a freshly built screen reads the
 * edited data. Prefs put earlier in a test stay in force for its later starts. A failed load
 * leaves the shimmer loader up and shows the error toast.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import ir.beldavik.bam.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityShowTest {
    /**
     * Prefs over the application context; values put here are read by every later start() in the
     * same test.
     */
    private final PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestServer.use();
    }

    @Test
    public void movieShowsItsDetails() {
        // Five lines is more than the three shown collapsed, so the more view appears.
        title("1").addProperty("description", "یک\nدو\nسه\nچهار\nپنج");
        DetailsActivity a = start("movie", "1");
        assertEquals("سفر به ستاره ها", text(a, R.id.filmname));
        assertEquals("عموم مخاطبان", text(a, R.id.movie_age));
        assertEquals("+50", text(a, R.id.textView19));
        a.findViewById(R.id.seen_count).performClick();
        // The toast gives the exact count, 57, while textView19 shows the rounded +50.
        assertEquals("این فیلم 57 بار تماشا شده", ShadowToast.getTextOfLatestToast());
        assertEquals("95 دقیقه 1399 7.4", text(a, R.id.qualityvideo) + " " + text(a, R.id.releasdate) + " " + text(a, R.id.imdbrating));
        TextView description = a.findViewById(R.id.tv_details);
        assertEquals("یک\nدو\nسه\nچهار\nپنج", description.getText().toString());
        assertTrue(shown(a, R.id.tv_detai45ls));
        a.findViewById(R.id.tv_detai45ls).performClick();
        // more opens the text to 100 lines and swaps to the less view; less restores 3 lines and
        // the more view.
        assertTrue(description.getMaxLines() == 100 && shown(a, R.id.tv_detai45ls2));
        a.findViewById(R.id.tv_detai45ls2).performClick();
        assertTrue(description.getMaxLines() == 3 && shown(a, R.id.tv_detai45ls));
        assertEquals(2, count(a, R.id.recycle_view_activity_movie_genres));
        assertEquals(1, count(a, R.id.recycle_view_activity_movie_company));
        assertEquals(2, count(a, R.id.cast_rv));
        // Only the first related card and the first slider page are checked; the slider shows the
        // title itself.
        assertEquals("شب های شهر", text(((RecyclerView) a.findViewById(R.id.rv_related)).getChildAt(0), R.id.name));
        assertEquals("سفر به ستاره ها", text(a.findViewById(R.id.c_viewPager), R.id.slider_title));
        // free title (plan "0"): no price, no subscription box; the free-internet notice
        assertFalse(shown(a, R.id.single_pay) || shown(a, R.id.movie_buy));
        assertEquals("برای تماشای این فیلم با اینترنت فعلی شما نیازی به خرید اشتراک نیست", text(a, R.id.single_buy_info_text));
        assertTrue(shown(a, R.id.trailer_bt) && shown(a, R.id.downloadlayout));
        assertFalse(shown(a, R.id.shimmerlayout));
    }

    @Test
    public void seriesShowsItsSeasonsAndEpisodes() {
        DetailsActivity a = start("tvseries", "3");
        assertEquals("خانه کنار دریا", text(a, R.id.filmname));
        assertTrue(text(a, R.id.movie_age).endsWith(" 12"));
        // A count of 8 stays a bare number, with no plus sign.
        assertEquals("8", text(a, R.id.textView19));
        a.findViewById(R.id.seen_count).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 8 "));
        assertEquals("45 دقیقه 1400 7.9", text(a, R.id.qualityvideo) + " " + text(a, R.id.releasdate) + " " + text(a, R.id.imdbrating));
        assertEquals(2, count(a, R.id.cast_rv));
        assertEquals("کوهستان", text(((RecyclerView) a.findViewById(R.id.rv_related)).getChildAt(0), R.id.name));
        RecyclerView seasons = a.findViewById(R.id.rv_server_list2);
        // Two seasons give two season rows, and each row holds its own episode list with two
        // episodes.
        assertEquals(2, seasons.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("فصل " + (i + 1), text(seasons.getChildAt(i), R.id.season_name));
            assertEquals(2, ((RecyclerView) seasons.getChildAt(i).findViewById(R.id.season_episodes)).getAdapter().getItemCount());
        }
        // a short description: no more/less
        assertFalse(shown(a, R.id.tv_detai45ls) || shown(a, R.id.tv_detai45ls2));
        // A series shows the trailer button but not the download layout.
        assertTrue(shown(a, R.id.trailer_bt) && !shown(a, R.id.downloadlayout));
        assertFalse(shown(a, R.id.shimmerlayout));
    }

    @Test
    public void ageViewCountAndTrailerFollowTheData() {
        DetailsActivity a = start("movie", "2");
        // Movie 2's age code gives the 15 label, and its view count shows as +2k.
        assertEquals("رده سنی 15 +2k", text(a, R.id.movie_age) + " " + text(a, R.id.textView19));
        assertFalse(shown(a, R.id.downloadBt_container)); // no trailer url
        title("2").addProperty("age", "7");
        title("2").addProperty("total_view", "345");
        a = start("movie", "2");
        assertTrue(shown(a, R.id.movie_age)); // an unknown code: an empty label
        // In these cases the count drops to its leading digit with a plus: 57 to +50, 345 to +300,
        // 1500000 to +1m.
        assertEquals(" +300", text(a, R.id.movie_age) + " " + text(a, R.id.textView19));
        title("2").addProperty("age", "");
        title("2").addProperty("total_view", "1500000");
        a = start("movie", "2");
        // An empty age hides the label altogether.
        assertFalse(shown(a, R.id.movie_age));
        assertEquals("+1m", text(a, R.id.textView19));
    }

    @Test
    public void genreAndCountryNamesAreJoinedForSharing() {
        DetailsActivity a = start("movie", "2");
        a.findViewById(R.id.share_iv2).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Countries and genres are each joined with " , " in the shared text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\nمحصول : فرانسه , آلمان\nژانر : جنایی\n"));
    }

    @Test
    public void planStateFollowsPlanLoginPurchaseAndSubscription() {
        // plan "1", logged out: the subscribe notice and the login prompt, no single purchase
        DetailsActivity a = start("movie", "2");
        assertEquals(a.getString(R.string.single_pay_9), text(a, R.id.single_buy_info_text));
        assertTrue(!shown(a, R.id.single_pay) && shown(a, R.id.movie_buy));
        assertEquals(a.getString(R.string.single_pay_8), text(a, R.id.gologin1));
        // plan "2", a subscriber: the price to buy it alone, no subscribe box
        title("2").addProperty("is_paid", "2");
        // Login, user id and an active subscription are all set here, and they stay set for the
        // rest of this test.
        prefs.put("LOGGED", true);
        prefs.put("USER_COLUMN_USER_ID", "2");
        prefs.put("SUBS_COLUMN_STATUS", "active");
        a = start("movie", "2");
        assertTrue(shown(a, R.id.single_pay) && !shown(a, R.id.movie_buy));
        assertEquals("قیمت خرید تکی: 15000 تومان", text(a, R.id.single_buy_text));
        assertEquals(a.getString(R.string.single_pay_5), text(a, R.id.single_buy_info_text));
        // bought by user 3: neither price nor notice
        prefs.put("USER_COLUMN_USER_ID", "3");
        a = start("movie", "2");
        assertFalse(shown(a, R.id.single_pay) || shown(a, R.id.single_buy_info_text));
        // plan "3": single purchase only, no subscribe button
        title("2").addProperty("is_paid", "3");
        a = start("movie", "2");
        assertEquals(a.getString(R.string.single_pay_6), text(a, R.id.neveshte1));
        assertFalse(shown(a, R.id.gologin1));
        // plan "4": the legal-purchase play label
        title("2").addProperty("is_paid", "4");
        assertEquals("خرید و دانلود قانونی", text(start("movie", "2"), R.id.text_play_movie));
        // the app made free hides every purchase view
        title("2").addProperty("is_paid", "2");
        prefs.put("USER_COLUMN_USER_ID", "2");
        // IS_APP_FREE "1" overrides plan 2 and the subscriber state set above.
        prefs.put("IS_APP_FREE", "1");
        a = start("movie", "2");
        assertFalse(shown(a, R.id.single_pay) || shown(a, R.id.movie_buy) || shown(a, R.id.single_buy_info_text));
    }

    @Test
    public void unknownIdOrUnreachableServerLeavesTheLoaderAndToasts() {
        // The first two loads ask for titles the server does not have as that type; the last two
        // ask for real titles on an unreachable server.
        String[] loads = {"movie 99", "tvseries 1", "movie 1", "tvseries 3"};
        for (int i = 0; i < loads.length; i++) {
            if (i == 2) prefs.put("SERVER_URL", "http://127.0.0.1:9/");  // from here on unreachable
            // Toasts are reset so that each pass checks its own error toast, not the one before.
            ShadowToast.reset();
            DetailsActivity a = start(loads[i].split(" ")[0], loads[i].split(" ")[1]);
            assertTrue(shown(a, R.id.shimmerlayout));
            assertEquals(a.getString(R.string.error_toast), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts the screen as the app does; the server answers once the screen is laid out, as on a device. */
    static DetailsActivity start(String type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("vType", type).putExtra("id", id);
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, intent);
        // The StubServer class lock is held only while setup() builds and lays out the screen;
        // settle() afterwards lets the server's answers reach it.
        synchronized (StubServer.class) {
            controller.setup();
        }
        TestServer.settle();
        return controller.get();
    }

    private static JsonObject title(String id) {
        return TestServer.state().getAsJsonObject("titles").getAsJsonObject(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(DetailsActivity a, int id) {
        // Looks up through the window's decor view, so any view in the activity's window is found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static boolean shown(DetailsActivity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int count(DetailsActivity a, int id) {
        // Counts adapter items rather than laid-out children, so items off screen count too.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }
}
