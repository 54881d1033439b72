/*
 * Exercises the details screen's social actions: favourites, like and dislike, comments and their
 * paging, replies, reports, sharing and opening a related title. Each test logs a user in through
 * PrefsManager, or leaves it logged out, then starts the screen. It acts through tap(), which
 * clicks, settles TestServer and runs a second of looper time, so answers, toasts and dialogs are
 * in place. Results are checked on both sides: the views and toasts on screen, and the tables in
 * TestServer.state() that the server edits. Pointing SERVER_URL at an unreachable address or a
 * wrong path makes the next request fail for the error-toast cases.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.beldavik.bam.utils.PrefsManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17-J22, J25: the details screen's social jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivitySocialTest {
    @Before
    public void setUp() {
        TestServer.use();
    }

    private static DetailsActivity start(String user, String type, String id) {
        // A null user leaves the prefs untouched, so the screen runs logged out; otherwise LOGGED
        // and the user id are put before the screen is built.
        if (user != null) {
            PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
            prefs.put("LOGGED", true);
            prefs.put("USER_COLUMN_USER_ID", user);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("vType", type).putExtra("id", id);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    private static void tap(View view) {
        // The click's request is settled first, then one second of looper time runs the UI work it
        // posts.
        view.performClick();
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void scroll(RecyclerView list, int position) {
        // smoothScrollToPosition only starts a scroll; tap() on the list lets it run and, at the
        // end of the list, lets the next page's request go out, which the second settle completes.
        list.smoothScrollToPosition(position);
        tap(list);
        TestServer.settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int icon(View view) {
        // The resource id the shown drawable was created from, so icons compare by id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static JsonArray table(String name) {
        return TestServer.state().getAsJsonArray(name);
    }

    private static JsonObject last(String name) {
        // The table's final element, which is where the tests find the newest post.
        return table(name).get(table(name).size() - 1).getAsJsonObject();
    }

    private static RecyclerView openComments(DetailsActivity a) {
        tap(a.findViewById(R.id.floating_action_button_activity_movie_comment));
        // The comments dialog is the latest one shown, and its allcomments list is returned.
        return ShadowDialog.getLatestDialog().findViewById(R.id.allcomments);
    }

    private static String started(DetailsActivity a) {
        // getNextStartedActivity consumes the intent it returns, so each call sees a start that no
        // earlier call has read.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void favouriteTapsRemoveAndAddOnTheServerAndAFailureToasts() {
        DetailsActivity a = start("1", "movie", "1");
        View fav = a.findViewById(R.id.add_fav);
        // User 1 starts with movie 1 in favourites, so the icon is the filled one.
        assertEquals(R.drawable.ic_favorite_white, icon(fav));
        JsonArray list = TestServer.state().getAsJsonObject("favorites").getAsJsonArray("1");
        tap(fav);
        assertEquals("از علاقه مندی ها حذف شد", toast());
        assertEquals(R.drawable.ic_favorite_border_white + "[]", icon(fav) + list.toString());
        tap(fav);
        assertEquals("به علاقه مندی ها اضافه شد", toast());
        assertEquals(R.drawable.ic_favorite_white + "[\"1\"]", icon(fav) + list.toString());
        // The third tap removes it again, then SERVER_URL points at an unreachable address so the
        // fourth request fails.
        tap(fav);
        new PrefsManager(a).put("SERVER_URL", "http://127.0.0.1:1/");
        tap(fav);
        assertEquals(a.getString(R.string.error_toast), toast());
    }

    /** Seed: users 1 and 3 like movie 1, user 2 dislikes it; the taps walk every rating state. */
    @Test
    public void likeAndDislikeRateOrRemoveAndRefreshTheCounts() {
        // User 2 starts with a dislike, so the dislike icon is active; 2 of 3 ratings are likes,
        // 66.7 %, shown as 67.
        DetailsActivity a = start("2", "movie", "1");
        JsonObject ratings = TestServer.state().getAsJsonObject("ratings").getAsJsonObject("1");
        assertEquals(R.drawable.thumb_down, icon(a.findViewById(R.id.user_dislike)));
        String sentence = "67 درصد کاربران این فیلم را پیشنهاد کرده اند.";
        assertEquals(sentence, text(a.findViewById(R.id.pepol_liked)));
        // Tapping the other button switches user 2's rating ("1" like, "0" dislike); tapping the
        // same button again removes it ("-"). The walk ends where it began, so the sentence is the
        // same at the end.
        String[] steps = {"like 1 3 0", "dislike 0 2 1", "dislike - 2 0", "like 1 3 0", "like - 2 0", "dislike 0 2 1"};
        for (String step : steps) {  // button, user 2's rating after it, likes, dislikes
            String[] s = step.split(" ");
            tap(a.findViewById(s[0].equals("like") ? R.id.user_like : R.id.user_dislike));
            assertEquals(s[1], ratings.has("2") ? ratings.get("2").getAsString() : "-");
            assertEquals(s[2] + s[3], text(a.findViewById(R.id.user_like_count))
                    + text(a.findViewById(R.id.user_dislike_count)));
        }
        assertEquals(sentence, text(a.findViewById(R.id.pepol_liked)));
    }

    @Test
    public void loggedOutUserIsStoppedBeforeEachPost() {
        // No user: each action must stop before any request is sent.
        DetailsActivity a = start(null, "movie", "1");
        tap(a.findViewById(R.id.user_like));
        assertEquals("باید وارد حساب خود شوید.", toast());
        tap(a.findViewById(R.id.report_iv));
        assertEquals("برای ارسال گزارش ابتدا باید وارد حساب خود شوید.", toast());
        RecyclerView comments = openComments(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("نظر");
        tap(dialog.findViewById(R.id.btn_comment));
        assertEquals(a.getString(R.string.login_first), toast());
        assertEquals(LoginActivity.class.getName(), started(a));
        // Reply to the first comment; posting it opens LoginActivity as well, a new start because
        // started() already took the earlier one.
        tap(comments.getChildAt(0).findViewById(R.id.comment_reply));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment1));
        assertEquals(LoginActivity.class.getName(), started(a));
        // The server tables are untouched: still three ratings, and 24 comments and replies
        // together.
        assertEquals(3, TestServer.state().getAsJsonObject("ratings").getAsJsonObject("1").size());
        assertEquals(24, table("comments").size() + table("replies").size());
    }

    /** Series 3 has 21 comments (newest first): a page of 20, then a short page that ends paging. */
    @Test
    public void commentsPageByTwentyStopAtAShortPageAndPostAfterTheChecks() {
        DetailsActivity a = start("1", "tvseries", "3");
        assertEquals("هنوز امتیازی ثبت نشده.", text(a.findViewById(R.id.pepol_liked)));  // no rates
        RecyclerView list = openComments(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(20, list.getAdapter().getItemCount());
        // Reaching item 19 loads page 2, which holds only the 21st comment.
        scroll(list, 19);
        assertEquals(21, list.getAdapter().getItemCount());
        for (int i = 0; i < 20; i++) table("comments").add(table("comments").get(2).deepCopy());  // a page 3
        scroll(list, 20);
        // The short page 2 ended paging, so the 20 added rows are never requested.
        assertEquals(21, list.getAdapter().getItemCount());

        // An empty post is refused on the device with comment_empty.
        tap(dialog.findViewById(R.id.btn_comment));
        assertEquals(a.getString(R.string.comment_empty), toast());
        EditText input = dialog.findViewById(R.id.et_comment);
        input.setText("قسمت اول عالی بود");
        tap(dialog.findViewById(R.id.btn_comment));
        assertEquals("نظر شما ثبت شد", toast());
        // A post clears the input and reloads the list from page 1, 20 items, with the new comment
        // first.
        assertEquals("", input.getText().toString());
        assertEquals(20, list.getAdapter().getItemCount());
        scroll(list, 0);
        assertEquals("قسمت اول عالی بود", text(list.getChildAt(0).findViewById(R.id.comment_text)));
        // The comment is stored against series 3.
        assertEquals("3", last("comments").get("videos_id").getAsString());
    }

    @Test
    public void aPostTheServerRefusesShowsTheErrorToast() {
        DetailsActivity a = start("2", "movie", "1");
        RecyclerView comments = openComments(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(comments.getChildAt(1).findViewById(R.id.comment_reply));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The wrong path makes both the reply post and the comment post fail.
        new PrefsManager(a).put("SERVER_URL", TestServer.url() + "none/");
        ((EditText) sheet.findViewById(R.id.et_comment1)).setText("پاسخ");
        tap(sheet.findViewById(R.id.btn_comment1));
        assertEquals(a.getString(R.string.error_toast), toast());
        // Reset so that the second error toast is checked on its own.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("نظر");
        tap(dialog.findViewById(R.id.btn_comment));
        assertEquals(a.getString(R.string.error_toast), toast());
    }

    @Test
    public void replySheetListsAndPostsTheCommentsReplies() {
        DetailsActivity a = start("2", "movie", "1");
        tap(openComments(a).getChildAt(1).findViewById(R.id.comment_reply));  // comment 1
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView replies = sheet.findViewById(R.id.allcomments);
        // The count label keeps a trailing space.
        assertEquals("1 پاسخ ", text(sheet.findViewById(R.id.dialog_count)));
        assertEquals("موافقم", text(replies.getChildAt(0).findViewById(R.id.reply_text)));
        tap(sheet.findViewById(R.id.btn_comment1));
        assertEquals(a.getString(R.string.comment_empty), toast());
        ((EditText) sheet.findViewById(R.id.et_comment1)).setText("من هم موافقم");
        tap(sheet.findViewById(R.id.btn_comment1));
        assertEquals("پاسخ شما ثبت شد", toast());
        // A posted reply raises the count and is added at the end of the list.
        assertEquals("2 پاسخ ", text(sheet.findViewById(R.id.dialog_count)));
        assertEquals("من هم موافقم", text(replies.getChildAt(1).findViewById(R.id.reply_text)));
        // The reply is stored against comment 1 of movie 1.
        assertEquals("1 1", last("replies").get("comments_id").getAsString() + " "
                + last("replies").get("videos_id").getAsString());
    }

    @Test
    public void reportDialogChecksEachPageSendsAndItsSnackbarOpensTheReports() {
        DetailsActivity a = start("3", "movie", "1");
        tap(a.findViewById(R.id.report_iv));
        Dialog d = ShadowDialog.getLatestDialog();
        View next = d.findViewById(R.id.submit_button);
        // Page 1 needs no choice, so next goes to page 2; cancel there returns to page 1.
        tap(next);
        tap(d.findViewById(R.id.cancel_button));
        assertEquals(View.VISIBLE, d.findViewById(R.id.page1).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.page2).getVisibility());
        tap(next);
        String chosen = "";
        // Pages 2 to 4 each refuse next until an option is picked, then hide; the picked labels
        // are gathered in chosen.
        for (int[] page : new int[][]{{R.id.page2, R.id.report_video_1}, {R.id.page3, R.id.report_audio_3},
                {R.id.page4, R.id.report_subtitle_2}}) {
            ShadowToast.reset();
            tap(next);
            assertEquals("لطفا یک گزینه را انتخاب کنید.", toast());
            d.findViewById(page[1]).performClick();
            chosen += text(d.findViewById(page[1]));
            tap(next);
            assertEquals(View.GONE, d.findViewById(page[0]).getVisibility());
        }
        ((EditText) d.findViewById(R.id.report_message_et)).setText(" تصویر سیاه است ");
        tap(next);
        // The last next sends the report and closes the dialog, and the snackbar's tv_undo action
        // then opens ReportsActivity.
        assertFalse(d.isShowing());
        JsonObject sent = last("reports");
        assertEquals("3 " + chosen + "تصویر سیاه است", sent.get("user_id").getAsString() + " "
                + sent.get("video").getAsString() + sent.get("audio").getAsString()
                + sent.get("subtitle").getAsString() + sent.get("message").getAsString());
        assertEquals("گزارش با موفقیت ارسال شد.", text(a.findViewById(R.id.snackBarInfo)));
        tap(a.findViewById(R.id.tv_undo));
        Intent reports = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), reports.getComponent().getClassName());
        RecyclerView rows = Robolectric.buildActivity(ReportsActivity.class, reports).setup().get()
                .findViewById(R.id.recyclerView);
        // The reports list fills after its request is answered, so the test waits for its single
        // row.
        TestServer.await(() -> rows.getChildCount() == 1);
        assertEquals("تصویر سیاه است", text(rows.getChildAt(0).findViewById(R.id.report_message)));
    }

    @Test
    public void reportDialogLeftWithBackOpensAgainOnItsFirstPage() {
        DetailsActivity a = start("3", "movie", "1");
        tap(a.findViewById(R.id.report_iv));
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.submit_button));
        d.findViewById(R.id.report_video_1).performClick();
        tap(d.findViewById(R.id.submit_button));  // page three
        // Back dismisses the dialog on page 3; reopening must start on page 1, where next passes
        // without a choice.
        d.onBackPressed();
        tap(a.findViewById(R.id.report_iv));
        d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.submit_button));  // page one needs no choice
        assertEquals(View.VISIBLE, d.findViewById(R.id.page2).getVisibility());
    }

    private static String shared(DetailsActivity a) {
        tap(a.findViewById(R.id.share_iv2));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing wraps the send intent in a chooser, and the text is read from the wrapped
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareHandsTheTitlesTextAndLinkToAChooser() {
        DetailsActivity a = start(null, "movie", "1");
        // The movie's text gives name, year, IMDB, runtime, countries, genres and description, one
        // per line, then the link under share_url.
        assertEquals("نام فیلم : سفر به ستاره ها\nسال ساخت : 1399\nامتیاز IMDB : 7.4\nمدت زمان : 95 دقیقه"
                + "\nمحصول : ایران\nژانر : درام , خانوادگی"
                + "\nدرباره فیلم : فیلمی درباره سفری طولانی به دورترین ستاره ها و بازگشت به خانه."
                + "\nمشاهده فیلم : https://" + a.getString(R.string.share_url) + "/share/movie/1.html", shared(a));
        String series = shared(start(null, "tvseries", "3"));
        // A series labels the runtime per episode and links under /series/.
        assertTrue(series, series.contains("\nمدت زمان هر قسمت : 45 دقیقه\n") && series.endsWith("/series/3.html"));
    }

    @Test
    public void relatedTitleOpensItsDetails() {
        DetailsActivity a = start(null, "movie", "1");
        // Tapping the first related card opens a new DetailsActivity for movie 2 through the vType
        // and id extras.
        tap(((RecyclerView) a.findViewById(R.id.rv_related)).getChildAt(0).findViewById(R.id.lyt_parent));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("movie 2", intent.getStringExtra("vType") + " " + intent.getStringExtra("id"));
    }
}
