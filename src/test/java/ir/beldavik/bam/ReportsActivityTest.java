/*
 * Tests the reports screen under Robolectric against the test server. It checks that the screen
 * lists only the logged-in user's reports, shows the not-found or login text in its empty view,
 * shows the no-internet text when offline, ends its loading on a server error and reloads from the
 * first page on a pull-down. start() writes the login into preferences before building the screen,
 * report() sends a report through the app's own Retrofit API, and swipe() imitates the pull-down
 * gesture by calling the layout's listener.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.ReportApi;
import ir.beldavik.bam.utils.PrefsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {
    /**
     * The application context, used for preferences, connectivity and the screens' intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.use();
    }

    @Test
    public void showsOnlyTheLoggedInUsersReports() throws Exception {
        // the seed holds one report of user 1; a second of user 1 and one of user 2 are sent as the app sends them
        report("1", "صدا قطع می شود");
        report("2", "گزارش کاربر دیگر");
        ReportsActivity activity = start("1");
        // The two rows are the seeded report and the one sent above for user 1; user 2's report
        // must not appear.
        TestServer.await(() -> rows(activity).size() == 2);
        // The report that was just sent comes above the seeded one.
        assertEquals(List.of("صدا قطع می شود", "زیرنویس عقب است"), rows(activity));
        // The empty view stays hidden while there are rows.
        assertFalse(activity.findViewById(R.id.coordinator_lyt).isShown());
    }

    @Test
    public void userWithoutReportsSeesNotFound() {
        // User 3 has no reports on the server.
        ReportsActivity activity = start("3");
        TestServer.await(() -> activity.findViewById(R.id.coordinator_lyt).isShown());
        assertEquals("چیزی پیدا نشد", emptyText(activity).trim());
    }

    @Test
    public void noUserIdAsksToLoginAndRequestsNothing() {
        ReportsActivity activity = start(null);
        // Lets any request run to its end before the text is read.
        TestServer.settle();
        // a request would have answered with the not-found text
        assertEquals(activity.getString(R.string.please_login_first_to_see_favorite_list), emptyText(activity));
    }

    @Test
    public void offlineShowsNoInternetAtStartAndOnSwipe() throws Exception {
        ReportsActivity activity = start("1");
        TestServer.await(() -> rows(activity).size() == 1);
        // Reports the active network as disconnected Wi-Fi; this holds both for the swipe and for
        // the second screen started below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        swipe(activity);
        assertEquals(activity.getString(R.string.no_internet), emptyText(activity));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout)).isRefreshing());
        // The swipe also empties the list's adapter.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // A screen started while offline shows the same text at once.
        assertEquals(activity.getString(R.string.no_internet), emptyText(start("1")));
    }

    @Test
    public void aServerErrorEndsTheLoadingAtStartAndOnSwipe() throws Exception {
        // Replaces the SERVER_URL that use() set with a path under the test server, so the report
        // requests get an error answer instead of the list.
        new PrefsManager(context).put("SERVER_URL", TestServer.url() + "none/");
        ReportsActivity activity = start("1");
        TestServer.await(() -> activity.findViewById(R.id.coordinator_lyt).isShown());
        // The loading shimmer is hidden once the error arrives.
        assertFalse(activity.findViewById(R.id.shimmer_view_container).isShown());
        swipe(activity);
        SwipeRefreshLayout swipeLayout = activity.findViewById(R.id.swipe_layout);
        TestServer.await(() -> !swipeLayout.isRefreshing());
    }

    @Test
    public void swipeReloadsFromTheFirstPage() throws Exception {
        ReportsActivity activity = start("1");
        TestServer.await(() -> rows(activity).size() == 1);
        swipe(activity);
        SwipeRefreshLayout swipeLayout = activity.findViewById(R.id.swipe_layout);
        TestServer.await(() -> !swipeLayout.isRefreshing());
        TestServer.settle();
        // There is one seeded report, so if the reload appended to the old rows instead of
        // starting again at page one, the row would show twice.
        assertEquals(List.of("زیرنویس عقب است"), rows(activity));
    }

    @Test
    public void homeArrowAndBackCloseTheScreen() {
        ReportsActivity activity = start("1");
        // Clicks the toolbar's home arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        ReportsActivity other = start("1");
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    private ReportsActivity start(String userId) {
        // With null, no login is written, so the screen finds no user id.
        if (userId != null) {
            PrefsManager prefs = new PrefsManager(context);
            prefs.put("LOGGED", true);
            prefs.put("USER_COLUMN_USER_ID", userId);
        }
        return Robolectric.buildActivity(ReportsActivity.class, new Intent(context, ReportsActivity.class)).setup().get();
    }

    private static void report(String userId, String message) throws Exception {
        // Sends a report the way the app does and requires HTTP 200, so the server has stored it
        // before any screen asks for it.
        assertEquals(200, RetrofitClient.getRetrofitInstance().create(ReportApi.class)
                .submitReport("API_KEY_PLACEHOLDER", "movie", "1", "کیفیت پایین", "", "", message, userId)
                .execute().code());
    }

    /**
     * A pull-down: the spinner shows and the layout's refresh listener runs. (Robolectric does not end
     * the spinner's view animation whose end calls the listener on a device.)
     */
    private static void swipe(ReportsActivity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_layout);
        // mListener is a private field of SwipeRefreshLayout, read by reflection; if the library
        // renames it, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is called directly after it.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String emptyText(ReportsActivity activity) {
        // Fails unless the empty view is shown, so the text read is one the user sees.
        assertTrue(activity.findViewById(R.id.coordinator_lyt).isShown());
        return ((TextView) activity.findViewById(R.id.tv_noitem)).getText().toString();
    }

    /** The messages of the list's shown rows, top to bottom. */
    private static List<String> rows(ReportsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> messages = new ArrayList<>();
        // Counts only the children the RecyclerView has laid out, so rows below the screen are
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            messages.add(((TextView) list.getChildAt(i).findViewById(R.id.report_message)).getText().toString());
        }
        return messages;
    }
}
