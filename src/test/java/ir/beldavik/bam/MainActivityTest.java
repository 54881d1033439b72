/*
 * Checks under Robolectric, against the test server, that pressing play on a movie's details
 * screen leaves one entry in the main screen's history list, that tapping the entry reopens
 * playback as a continued watch, and that the login screen refuses an empty user id but stores a
 * given one and then finishes.
 */
package ir.beldavik.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.beldavik.bam.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void historyListsWhatDetailsWroteAndLoginLogsIn() {
        // Resets the server to its seed data first, so the edit below and the history list start
        // from a known state.
        TestServer.use();
        // one server: the play button plays it at once
        TestServer.state().getAsJsonObject("titles").getAsJsonObject("1").getAsJsonArray("videos").remove(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("vType", "movie").putExtra("id", "1");
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        // Lets the details request finish and its result reach the screen before the play button
        // is pressed.
        TestServer.settle();
        details.get().findViewById(R.id.watch_now_bt).performClick();
        // Ends the details screen's lifecycle before the main screen is built, as leaving that
        // screen would.
        details.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView history = main.findViewById(R.id.history_rv);
        assertEquals(1, history.getChildCount());
        assertEquals("سفر به ستاره ها", ((TextView) history.getChildAt(0).findViewById(R.id.history_title)).getText().toString());
        history.getChildAt(0).performClick();
        Intent resume = shadowOf(main).getNextStartedActivity();
        // The history row starts playback as a continue-watching launch for title 1 on the one
        // video left after the edit above.
        assertTrue(resume.getBooleanExtra("continue_watching_bool", false));
        assertEquals("1", resume.getStringExtra("content_id"));
        assertTrue(resume.getStringExtra("stream_url").endsWith("uploads/error.mp4?v=1-720"));

        PrefsManager prefs = new PrefsManager(main);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText userId = login.findViewById(R.id.user_id);
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.login_user_id_empty), userId.getError().toString());
        // With the field empty, the login flag must stay unset and the screen must stay open; the
        // || fails if either happens.
        assertFalse(prefs.getBoolean("LOGGED") || login.isFinishing());
        userId.setText("2");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(prefs.getBoolean("LOGGED") && login.isFinishing());
        assertEquals("2", prefs.getString("USER_COLUMN_USER_ID"));
    }
}
