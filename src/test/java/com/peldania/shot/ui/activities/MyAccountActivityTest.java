/*
 * Drives the account screen against a local API server and checks what it shows from two sources:
 * the server's points and the watch history kept in the app's own database. Each test logs a user
 * in, seeds the history table through watched and builds the activity with Robolectric. It then
 * waits until the points label holds the server's value before reading the other views.
 * assertOpens clicks a button and checks which screen the started intent names.
 */
package com.peldania.shot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldania.shot.AppTestSupport;
import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.base.MyDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

public class MyAccountActivityTest extends AppTestSupport {

    @Test
    public void showsProfileBadgeProgressWatchTimeAndOpensScreens() throws Exception {
        ApiServer server = startApi();
        Application app = RuntimeEnvironment.getApplication();
        // The arguments are user id, display name, token and password; user 2 is the one the
        // server reports with 950 points.
        logIn(app, 2, "Ayşe", "tok-ayse", "sifre-ayse");
        // The screen sums currentPosition over all rows: 3,000,000 + 2,430,000 = 5,430,000 ms,
        // shown in whole hours and minutes with the seconds dropped.
        watched(app, 3_000_000L, 2_430_000L); // 90 minutes and 30 s

        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView points = account.findViewById(R.id.tv_total_points);
        // Points arrive asynchronously from the server, so the other views are only read once this
        // label is filled.
        waitFor(() -> points.getText().toString().equals("950 Puan"));

        assertEquals("Toplam 1 saat 30 dakika izlediniz", text(account, R.id.tv_watch_time));
        assertEquals("Ayşe", text(account, R.id.tv_username));
        assertEquals("Altin", text(account, R.id.tv_badge_name));
        assertEquals("\uD83C\uDFC6", text(account, R.id.tv_badge_emoji));
        assertEquals("Sonraki: 1800 puan (850 kaldi)", text(account, R.id.tv_next_level));
        // 950 lies in the 900 to 1800 band: (950 - 900) / (1800 - 900) is about 5.6 percent, and
        // the bar shows 5, so the fraction is cut down rather than rounded.
        assertEquals(5, ((ProgressBar) account.findViewById(R.id.progress_level)).getProgress());

        assertEquals(View.VISIBLE, account.findViewById(R.id.btn_change_password).getVisibility());
        // Each call takes the next started intent, so the buttons are checked one at a time in
        // click order.
        assertOpens(account, R.id.btn_change_password, PasswordActivity.class);
        assertOpens(account, R.id.btn_my_list, MyListActivity.class);
        assertOpens(account, R.id.btn_watched_movies, WatchedMoviesActivity.class);
        assertOpens(account, R.id.btn_favorite_movies, FavoriteMoviesActivity.class);
        assertOpens(account, R.id.btn_settings, SettingsActivity.class);
        Intent edit = assertOpens(account, R.id.btn_edit_profile, EditActivity.class);
        assertEquals(2, edit.getIntExtra("id", 0));
        assertEquals("Ayşe", edit.getStringExtra("name"));
        account.findViewById(R.id.btn_back).performClick();
        assertTrue(account.isFinishing());
        server.shutdown();
    }

    /** Admin at the top level, a non-email account, and watch time under an hour. */
    @Test
    public void adminTopLevelHidesPasswordForOtherAccountsAndShowsMinutesOnly() throws Exception {
        ApiServer server = startApi();
        Application app = RuntimeEnvironment.getApplication();
        logIn(app, 1, "Yönetici", "tok-yonetici", "sifre-yonetici");
        // A login type other than email hides the change-password button, as asserted below.
        new PreferenceStore(app).putString("TYPE_USER", "google");
        watched(app, 330_000L); // 5 min 30 s

        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView points = account.findViewById(R.id.tv_total_points);
        waitFor(() -> points.getText().toString().equals("16000 Puan"));

        assertEquals("Toplam 5 dakika izlediniz", text(account, R.id.tv_watch_time));
        assertEquals("Yonetici", text(account, R.id.tv_badge_name));
        assertEquals("Maksimum seviye!", text(account, R.id.tv_next_level));
        // At the top level there is no next target, so the bar is full.
        assertEquals(100, ((ProgressBar) account.findViewById(R.id.progress_level)).getProgress());
        assertEquals(View.GONE, account.findViewById(R.id.btn_change_password).getVisibility());

        // 59,999 ms is one millisecond short of a minute, which the screen treats as nothing
        // watched.
        watched(app, 59_999L);
        // A fresh activity rereads the local history; the text is read without waitFor because
        // watch time does not wait for the server.
        MyAccountActivity again = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("Henuz icerik izlemediniz", text(again, R.id.tv_watch_time));
        server.shutdown();
    }

    /** Replaces the app database's history rows with one row per watched position (ms). */
    private static void watched(Application app, long... positions) {
        androidx.sqlite.db.SupportSQLiteDatabase db = MyDatabase.getDatabase(app).getOpenHelper().getWritableDatabase();
        // Clearing first makes each call replace earlier rows instead of adding to them, which the
        // second test relies on when it rewrites history.
        db.execSQL("DELETE FROM history");
        for (int i = 0; i < positions.length; i++) {
            // Row ids start at 1 and timestamps at 1000, so rows stay distinct; every row gets a
            // 6,000,000 ms full length, above each position used here.
            db.execSQL("INSERT INTO history (posterId, poster, timestamp, completeDuration, currentPosition) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{i + 1, "{}", 1000L + i, 6_000_000L, positions[i]});
        }
    }

    private static Intent assertOpens(MyAccountActivity account, int button, Class<?> screen) {
        account.findViewById(button).performClick();
        // Pops the next intent the activity started; if the click started nothing, this is null
        // and the test fails on getComponent.
        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
