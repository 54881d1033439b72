/*
 * Drives the details screen's built-in player under Robolectric. Each test starts DetailsActivity
 * for a title and settles TestServer. It then opens the server chooser with watch_now_bt, taps a
 * row, and checks the static DetailsActivity.player and the views. Time moves only through idle(),
 * which advances the paused main looper, so controller hiding, dialogs and the periodic saves
 * happen only when a test idles. Saved positions go to Hawk and resume choices to PrefsManager, so
 * one screen's play feeds the next screen's launch and the history row on MainActivity.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.orhanobut.hawk.Hawk;

import history.HistoryRepository;
import ir.beldavik.bam.utils.PrefsManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The built-in player's controls, subtitles, resume and history (J9, J10, J11, J14). */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityPlayerTest {
    /**
     * The application context, used for the audio service and to build PrefsManager and
     * HistoryRepository, which read the values the screen writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.use();
        // movie 1 without its preview clip (J13); the link is static, so an earlier screen's goes too
        TestServer.state().getAsJsonObject("titles").getAsJsonObject("1").addProperty("preview_video_link", "");
        DetailsActivity.previewVideoLink = "";
    }

    @Test
    public void controlsOfThePlayingMovie() {
        DetailsActivity a = start("movie", "1").get();
        play(a, 0);
        assertPlaying("v=1-720");
        // down by 0.1 until the lowest speed; the 1 s clip then outlasts the controls' delay
        for (int i = 0; i < 12; i++) click(a, R.id.playbackneg);
        // The label shows the speed's double value with its rounding tail, and the clicks past the
        // floor leave it there.
        assertSpeed(a, "0.10000000000000014");
        idle(100);
        // The first tap switches the resize mode to FILL and the second switches it back to FIT.
        click(a, R.id.aspect_ratio_iv);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, DetailsActivity.playerView.getResizeMode());
        click(a, R.id.aspect_ratio_iv);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, DetailsActivity.playerView.getResizeMode());
        // The bars act on the press position of a single ACTION_DOWN, so no drag is needed to set
        // the level.
        touch(a.findViewById(R.id.volume));
        assertEquals(12, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(a.findViewById(R.id.brightness));
        assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        // The first tap on playbackspeed hides the speed panel, which is GONE after 600 ms of
        // looper time; the second tap shows it again.
        click(a, R.id.playbackspeed);
        idle(600);
        assertEquals(View.GONE, a.findViewById(R.id.playback).getVisibility());
        click(a, R.id.playbackspeed);
        assertEquals(View.VISIBLE, a.findViewById(R.id.playback).getVisibility());
        // The controller is still up after the taps, and 4400 ms later it has hidden, taking
        // img_back with it.
        assertTrue(DetailsActivity.playerView.isControllerVisible());
        idle(4400);
        assertFalse(DetailsActivity.playerView.isControllerVisible());
        assertEquals(View.GONE, a.findViewById(R.id.img_back).getVisibility());
        // The first back only stops the player, collapses the play view and returns to portrait;
        // the screen stays open until the second back.
        a.onBackPressed();
        assertEquals(Player.STATE_IDLE, player().getPlaybackState());
        assertEquals(View.GONE, a.findViewById(R.id.play).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnAScreenOpenedWithFromReleasesThePlayerAndGoesHome() {
        // With a "from" extra, the second back starts MainActivity rather than only finishing, and
        // the static player is released to null.
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("vType", "movie").putExtra("id", "1").putExtra("from", "push")).setup().get();
        TestServer.settle();
        play(a, 0);
        a.onBackPressed();
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(DetailsActivity.player);
    }

    @Test
    public void speedRisesToThreeAtMost() {
        DetailsActivity a = start("movie", "1").get();
        play(a, 0);
        // The clicks past the cap leave the speed at 3, and the label again carries the double's
        // rounding tail.
        for (int i = 0; i < 25; i++) click(a, R.id.playbackplus);
        assertSpeed(a, "3.0000000000000018");
    }

    @Test
    public void fullscreenTogglesAndBackLeavesItFirst() {
        DetailsActivity a = start("tvseries", "4").get();
        // The episode list sits inside the first season row, so both lists are laid out through
        // row() before the first episode is tapped.
        row(row(a.findViewById(R.id.rv_server_list2), 0).findViewById(R.id.season_episodes), 0).performClick();
        assertPlaying("v=4-1-1");
        // on runs 1 then 0: the first tap enters fullscreen and the second leaves it, and each
        // pass checks orientation, the FULLSCREEN window flag, the icon and the play view's
        // height.
        for (int on = 1; on >= 0; on--) {
            click(a, R.id.img_full_scr);
            assertEquals(on == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
            assertEquals(on == 1, (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertEquals(on == 1 ? R.drawable.ic_baseline_fullscreen_exit_24 : R.drawable.ic_full,
                    shadowOf(((ImageView) a.findViewById(R.id.img_full_scr)).getDrawable()).getCreatedFromResId());
            // 220dp at the default density, or MATCH_PARENT
            assertEquals(on == 1 ? -1 : 220, a.findViewById(R.id.play).getLayoutParams().height);
        }
        // Fullscreen again, so the first back has something to leave: it clears the flag and keeps
        // playing, and only the second back finishes and nulls the player.
        click(a, R.id.img_full_scr);
        a.onBackPressed();
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(player().getPlayWhenReady());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(DetailsActivity.player);
    }

    @Test
    public void theVideosFirstSubtitleIsMergedAndTheChooserListsItsSubtitles() {
        DetailsActivity a = start("movie", "1").get();
        // Server row 1 brings no SubRip group even once READY; back stops it and row 0 is then
        // played on the same screen.
        play(a, 1);
        TestServer.await(() -> player().getPlaybackState() == Player.STATE_READY);
        assertFalse(hasSubtitleTrack());
        a.onBackPressed();
        play(a, 0);
        TestServer.await(this::hasSubtitleTrack);
        click(a, R.id.img_audio);
        // idle(0) runs the posted work, so the chooser dialog is showing before it is read.
        idle(0);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, chooser.getListView().getCount());
        assertEquals("فارسی", chooser.getListView().getItemAtPosition(0));
        assertEquals("English", chooser.getListView().getItemAtPosition(1));
    }

    @Test
    public void leavingSavesThePositionAndContinueWatchingPlaysFromIt() {
        ActivityController<DetailsActivity> c = start("movie", "1");
        play(c.get(), 0);
        // Seek to 700 ms; settle lets the position land before the two backs leave the player.
        player().seekTo(700);
        TestServer.settle();
        c.get().onBackPressed();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        long saved = Hawk.get("m_11");
        // The saved value can be past 700 because the clip may have played on before the save, but
        // it stays under the clip's 1000 ms.
        assertTrue(saved >= 700 && saved < 1000);
        // MainActivity's row opens the continue-watching launch
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.history_rv), 0).performClick();
        Intent resume = shadowOf(main).getNextStartedActivity();
        // The resume intent carries the saved milliseconds as "position", and the new screen plays
        // the same link from within 50 ms of it.
        assertEquals(saved, resume.getLongExtra("position", 0));
        Robolectric.buildActivity(DetailsActivity.class, resume).setup();
        assertPlaying("v=1-720");
        assertEquals(saved, player().getCurrentPosition(), 50);
        // under a minute: a later play of the title starts at 0 without asking
        play(start("movie", "1").get(), 0);
        assertFalse(resumeDialogShown());
        assertEquals(0, player().getCurrentPosition());
    }

    @Test
    public void resumeAsksWithTheMinutesAndTheBoxRemembersResume() {
        remembers(R.id.resume, 1, 150000);
    }

    @Test
    public void startOverStartsAtZeroAndTheBoxRemembersIt() {
        remembers(R.id.start, 2, 0);
    }

    /**
     * Shared body of the two resume tests: seeds 150000 ms, plays, ticks the remember box, taps
     * the given button, then checks the position, the stored VIDEO_RESUME mode and that a second
     * play skips the dialog.
     */
    private void remembers(int button, int mode, long position) {
        Hawk.put("m_11", 150000L);
        DetailsActivity a = start("movie", "1").get();
        play(a, 0);
        // With a saved position the player waits unstarted until the dialog is answered.
        assertFalse(player().getPlayWhenReady());
        // 150000 ms is 2.5 minutes and the dialog says minute 2, so the minutes are cut down to a
        // whole number.
        assertEquals("قبلا این فیلم رو تا دقیقه 2 تماشا کرده اید.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.time)).getText().toString());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.check).performClick();
        dialog.findViewById(button).performClick();
        assertEquals(position, player().getCurrentPosition());
        assertTrue(player().getPlayWhenReady());
        // Resume stores mode 1 and start over stores mode 2.
        assertEquals(mode, new PrefsManager(context).getInt("VIDEO_RESUME"));
        a.onBackPressed();
        // With a mode stored, the same screen's next play applies it at once, with no dialog.
        play(a, 0);
        assertFalse(resumeDialogShown());
        assertEquals(position, player().getCurrentPosition());
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void aPlayWritesOneHistoryRowAndSendsTheCounts() {
        ActivityController<DetailsActivity> c = start("movie", "1");
        play(c.get(), 0);
        // The first play raises total_view from 57 to 58 and sends the admin count, which sets
        // admin_view to 1.
        TestServer.await(() -> views("total_view").equals("58") && views("admin_view").equals("1"));
        // the clip ends and the 10 s saves run: still one row
        idle(20000);
        c.get().onBackPressed();
        play(c.get(), 0);
        TestServer.await(() -> views("total_view").equals("59"));
        TestServer.settle();
        // a position is saved now: no admin count
        assertEquals("1", views("admin_view"));
        assertEquals(List.of("0", "1"), Hawk.get("poster_watch"));
        c.pause().stop().destroy();
        // Two plays and the periodic saves still leave one history row, and MainActivity's history
        // list shows its title.
        assertEquals(1, new HistoryRepository(context).getAll().size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("سفر به ستاره ها", ((TextView) row(main.findViewById(R.id.history_rv), 0).findViewById(R.id.history_title)).getText().toString());
    }

    /**
     * Builds the screen with the type and id extras and settles TestServer, so the details have
     * loaded before the test acts.
     */
    private static ActivityController<DetailsActivity> start(String type, String id) {
        ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("vType", type).putExtra("id", id)).setup();
        TestServer.settle();
        return c;
    }

    /**
     * Opens the server chooser, lets idle(0) show it, and taps row server of its serverRv list;
     * playback or the resume dialog follows.
     */
    private static void play(DetailsActivity a, int server) {
        click(a, R.id.watch_now_bt);
        idle(0);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.serverRv), server).performClick();
    }

    /**
     * A RecyclerView has no view holders until measured and laid out, so this lays it out at 480
     * by up to 2000 px first; an index that does not fit gives a null holder and a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static void click(DetailsActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A touch at 80 % of the bar's height. */
    private static void touch(View bar) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at x = 10 and y = height / 5; a bar of zero height would be
        // pressed at its top.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, bar.getHeight() / 5f, 0));
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs each task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static SimpleExoPlayer player() {
        // The screen keeps its player in a static field, so tests read it without the activity; it
        // is null once the screen releases it.
        return DetailsActivity.player;
    }

    private static void assertPlaying(String video) {
        assertEquals(TestServer.url() + "uploads/error.mp4?" + video, player().getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player().getPlayWhenReady());
    }

    private static void assertSpeed(DetailsActivity a, String label) {
        assertEquals(label, ((TextView) a.findViewById(R.id.playbacktext)).getText().toString());
        // The label parsed as a float must equal the player's speed exactly, with zero tolerance.
        assertEquals(Float.parseFloat(label), player().getPlaybackParameters().speed, 0f);
    }

    private static boolean resumeDialogShown() {
        // The resume dialog is recognised by its check box; when the latest dialog is the server
        // chooser the lookup gives null.
        return ShadowDialog.getLatestDialog().findViewById(R.id.check) != null;
    }

    private boolean hasSubtitleTrack() {
        TrackGroupArray groups = player().getCurrentTrackGroups();
        for (int i = 0; i < groups.length; i++) {
            // Only the first format of each group is compared with the SubRip MIME type.
            if ("application/x-subrip".equals(groups.get(i).getFormat(0).sampleMimeType)) return true;
        }
        return false;
    }

    private static String views(String key) {
        // Gson's text of a JSON string keeps its quotes, so they are stripped; a number or a
        // string both come back as bare digits, such as "58".
        return String.valueOf(TestServer.state().getAsJsonObject("titles").getAsJsonObject("1").get(key)).replace("\"", "");
    }
}
