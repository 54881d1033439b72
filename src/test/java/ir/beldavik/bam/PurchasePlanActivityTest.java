/*
 * Drives the subscription plan screen under Robolectric against the test server: the plan list and
 * its empty view, the prompt when the app store is missing, a purchase the store cancels, a paid
 * purchase that is saved and then read back into preferences, and a save the server rejects. setUp
 * logs in user 1 before each test, start() waits for the plans and lays the list out so its rows
 * exist, and payments() reads what the server recorded. A store success has to be primed through
 * PurchaseManager before a row is tapped.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import billing.PurchaseManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.beldavik.bam.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchasePlanActivityTest {
    private PrefsManager prefs;

    @Before
    public void setUp() {
        TestServer.use();
        prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        // Marks user 1 as logged in; the saved payment is checked to carry this id.
        prefs.put("LOGGED", true);
        prefs.put("USER_COLUMN_USER_ID", "1");
    }

    private static void installStore() {
        PackageInfo info = new PackageInfo();
        // Registering a package under the store's name makes the screen find the store installed.
        info.packageName = "com.farsitel.bazaar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the screen and waits for its plans, then lays out the list. */
    private static PurchasePlanActivity start() {
        PurchasePlanActivity activity = Robolectric.buildActivity(PurchasePlanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.pacakge_rv);
        // Waits until the screen has set an adapter on the list, which these tests take as the
        // plans having arrived.
        TestServer.await(() -> list.getAdapter() != null);
        // A RecyclerView creates its row views only during layout, so without this fixed 480 by
        // 800 measure and layout, getChildCount() stays 0 and row() returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    private static View row(PurchasePlanActivity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.pacakge_rv)).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonArray payments() {
        return TestServer.state().getAsJsonArray("payments");
    }

    @Test
    public void plansShowWithPricesAndCloseFinishes() {
        PurchasePlanActivity activity = start();
        // The two seeded plans give two rows; row 0 is the one-month plan that the later tests
        // buy.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.pacakge_rv)).getChildCount());
        assertEquals("50000 تومان", text(row(activity, 0), R.id.package_price_tv));
        assertEquals("اشتراک سه ماهه", text(row(activity, 1), R.id.package_title_tv));
        assertEquals("120000 تومان", text(row(activity, 1), R.id.package_price_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.no_tv).getVisibility());
        activity.findViewById(R.id.close_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPlansShowEmptyView() {
        // Replaces the seeded plans with an empty array before the screen asks for them.
        TestServer.state().add("plans", new JsonArray());
        PurchasePlanActivity activity = Robolectric.buildActivity(PurchasePlanActivity.class).setup().get();
        // Waits for the empty view itself rather than calling start(), which waits for an adapter.
        TestServer.await(() -> activity.findViewById(R.id.no_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void tapWithoutStoreAsksToInstallIt() {
        PurchasePlanActivity activity = start();
        row(activity, 0).performClick();
        assertEquals("لطفا بازار را نصب کنید", ShadowToast.getTextOfLatestToast());
        // With no store, no purchase flow is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseEndsUnpaidByDefault() {
        installStore();
        PurchasePlanActivity activity = start();
        row(activity, 0).performClick();
        // Lets any call that follows the cancelled purchase finish, so the empty payments list is
        // not just the result of reading too early.
        TestServer.settle();
        assertEquals("خرید لغو شد.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, payments().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseIsSavedAndSubscriptionReadBack() {
        installStore();
        // Makes the next purchase report success with this token instead of the default cancel.
        PurchaseManager.succeedNextPurchaseInTest("token-1");
        PurchasePlanActivity activity = start();
        row(activity, 0).performClick();
        // Waits until the subscription read-back has stored its integer expiry in the preferences.
        TestServer.await(() -> prefs.contains("SUBS_COLUMN_EXPIRE_TIME_INT"));

        JsonObject payment = payments().get(0).getAsJsonObject();
        assertEquals(1, payments().size());
        assertEquals("1", payment.get("user_id").getAsString());
        assertEquals("1", payment.get("plan_id").getAsString());
        assertEquals("sub_30", payment.get("market_id").getAsString());
        assertEquals("token-1", payment.get("token").getAsString());
        String expire = TestServer.state().getAsJsonObject("subscriptions").getAsJsonObject("1")
                .get("expire_time").getAsString();
        assertEquals("active", prefs.getString("SUBS_COLUMN_STATUS"));
        assertEquals("اشتراک یک ماهه", prefs.getString("SUBS_COLUMN_PACKAGE_TITLE"));
        assertTrue(prefs.getString("SUBS_COLUMN_EXPIRE_DATE").matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(expire, prefs.getString("SUBS_COLUMN_EXPIRE_TIME_ST"));
        // The integer field holds the first nine digits of the expire time, because a 13-digit
        // millisecond value does not fit an int; nine digits stay at or below 999,999,999, inside
        // int range.
        assertEquals(Integer.parseInt(expire.substring(0, 9)), prefs.getInt("SUBS_COLUMN_EXPIRE_TIME_INT"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // After a saved purchase the app restarts at the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rejectedSaveShowsErrorAndReadsNothing() {
        installStore();
        PurchaseManager.succeedNextPurchaseInTest("token-2");
        PurchasePlanActivity activity = start();
        // The plan is withdrawn before the save (400), while the user does hold a subscription.
        TestServer.state().add("plans", new JsonArray());
        JsonObject sub = new JsonObject();
        sub.addProperty("package_title", "old");
        // 86,400,000 ms is one day, so the server holds a subscription for user 1 that is still
        // running.
        sub.addProperty("expire_time", System.currentTimeMillis() + 86_400_000L);
        TestServer.state().getAsJsonObject("subscriptions").add("1", sub);
        row(activity, 0).performClick();
        String error = activity.getString(R.string.something_went_wrong);
        TestServer.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Waits out any call that comes after the error toast, so the assertions below see the
        // final state.
        TestServer.settle();
        assertEquals(0, payments().size());
        // Nothing is read back into preferences, even though the server holds user 1's
        // subscription.
        assertFalse(prefs.contains("SUBS_COLUMN_STATUS"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
