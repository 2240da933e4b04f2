/*
 * Tests the user profile screen and the badge rules of UserProfile against a local API server.
 * open starts the screen with a user_id extra, and loaded waits until the points label shows an
 * expected text. The tests then read views, click buttons and check which requests reached the
 * server through requests. That helper drains the server's queue, so each check sees only requests
 * made since the last call. The ad test also drives the shared reward ad object and the per-user
 * daily counter kept in preferences.
 */
package com.peldania.shot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.google.gson.Gson;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.entity.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import server.ApiServer;

public class UserProfileActivityTest extends AppTestSupport {

    private static UserProfileActivity open(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    /**
     * Used for admins too, where the label carries a title instead of a number.
     */
    private static void loaded(UserProfileActivity a, String points) throws InterruptedException {
        TextView view = a.findViewById(R.id.text_view_user_points);
        waitFor(() -> view.getText().toString().equals(points));
    }

    @Test
    public void ownProfileShowsUserDataLevelGuideAndOpensEdit() throws Exception {
        ApiServer server = startApi();
        logIn(RuntimeEnvironment.getApplication(), 2, "Ayşe", "tok-ayse", "sifre-ayse");
        UserProfileActivity profile = open(2);
        loaded(profile, "950 Puan");

        assertEquals("Ayşe", text(profile, R.id.text_view_user_name));
        assertEquals("Altın", text(profile, R.id.text_view_user_badge));
        assertEquals("\u201CDizi sever.\u201D", text(profile, R.id.text_view_user_bio));
        assertEquals("Sonraki seviye: 1800 puan (850 kaldı)", text(profile, R.id.text_view_next_level));
        // Same band as on the account screen: 50 of the 900 points between 900 and 1800 gives 5
        // percent after truncation.
        assertEquals(5, ((ProgressBar) profile.findViewById(R.id.progress_bar_level)).getProgress());
        assertEquals("14", text(profile, R.id.text_view_comment_count));
        assertEquals("12.06.2023", text(profile, R.id.text_view_member_since));
        assertEquals("Kıyı Kasabası", text(profile, R.id.text_view_favorite_title));
        assertEquals("@ayse", text(profile, R.id.text_view_twitter));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_instagram).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.card_social).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_watch_ad_points).getVisibility());

        // Level guide: 8 tiers and the ways to earn points; the current tier (Altın) is marked.
        ViewGroup guide = profile.findViewById(R.id.layout_level_guide_table);
        // Eight tier rows plus one for earning points; tier rows follow level order, so Altın,
        // level 3, is child 3.
        assertEquals(9, guide.getChildCount());
        ViewGroup current = (ViewGroup) guide.getChildAt(3);
        assertEquals("\uD83C\uDFC6 Altın", ((TextView) current.getChildAt(0)).getText().toString());
        // The marker is a fourth text in the current row only; the Gümüş row above it has three
        // children.
        assertEquals(" ◀", ((TextView) current.getChildAt(3)).getText().toString());
        assertEquals(3, ((ViewGroup) guide.getChildAt(2)).getChildCount());

        profile.findViewById(R.id.layout_edit_profile).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("id", 0));
        // The edit screen gets the user's id and image URL from the loaded profile.
        assertEquals("https://img.service.example/u2.png", edit.getStringExtra("image"));
        server.shutdown();
    }

    /** Ayşe (950 points, Altın) may take 4 ads a day; 3 are already taken today. */
    @Test
    public void watchAdRewardsOnceThenStopsAtTheLevelsDailyLimit() throws Exception {
        ApiServer server = startApi();
        Application app = RuntimeEnvironment.getApplication();
        logIn(app, 2, "Ayşe", "tok-ayse", "sifre-ayse");
        PreferenceStore prefs = new PreferenceStore(app);
        // Counter keys end in the user id; with today's date stored, the count of 3 counts against
        // today's limit of 4, leaving one reward.
        prefs.putString("AD_REWARD_LAST_DATE_2", LocalDate.now().toString());
        prefs.putInt("AD_REWARD_COUNT_TODAY_2", 3);
        UserProfileActivity profile = open(2);
        loaded(profile, "950 Puan");
        // Drains the requests made while the screen loaded, so the checks below see only what the
        // ad button sends.
        requests(server);

        View watchAd = profile.findViewById(R.id.layout_watch_ad_points);
        watchAd.performClick();
        assertEquals("Reklam Yükleniyor...", text(profile, R.id.text_view_watch_ad_label));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)); // no ad loaded: no reward
        assertEquals("Reklam İzle +25 Puan", text(profile, R.id.text_view_watch_ad_label));
        assertEquals(3, prefs.getInt("AD_REWARD_COUNT_TODAY_2"));
        // A failed ad load sends nothing to the server and leaves the daily count at 3.
        assertTrue(requests(server).isEmpty());

        // Sets the private flag on the singleton ad object, so the next click finds an ad ready
        // and completes the reward.
        ReflectionHelpers.setField(Yodo1MasRewardAd.getInstance(), "loaded", true); // an ad is ready
        watchAd.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The ad object is a singleton, so the flag is reset at once to keep later clicks and
        // tests on the no-ad path.
        ReflectionHelpers.setField(Yodo1MasRewardAd.getInstance(), "loaded", false);
        loaded(profile, "975 Puan"); // the server took user 2's token and added 25
        // With the fourth reward taken, the label switches to the limit text instead of offering
        // another ad.
        assertEquals("Günlük limit doldu (4/4)", text(profile, R.id.text_view_watch_ad_label));
        List<RecordedRequest> sent = requests(server);
        assertEquals("POST /api/user/reward-ad/", sent.get(0).getMethod() + " " + sent.get(0).getPath());

        // At 4 of 4 the click is refused before any ad or request: only a toast appears and the
        // points stay at 975.
        watchAd.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("Günlük reklam ödülü limitine ulaştınız (4/4)", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(server).isEmpty());
        assertEquals("975 Puan", text(profile, R.id.text_view_user_points));
        server.shutdown();
    }

    @Test
    public void adminViewedByAnotherUserAndUnknownOrZeroIdCloseTheScreen() throws Exception {
        ApiServer server = startApi();
        logIn(RuntimeEnvironment.getApplication(), 2, "Ayşe", "tok-ayse", "sifre-ayse");
        // Ayşe is logged in but opens id 1, an admin, so the owner-only and point-earning controls
        // are hidden.
        UserProfileActivity admin = open(1);
        loaded(admin, "⭐ Uygulama Yöneticisi");
        assertEquals("Yönetici", text(admin, R.id.text_view_user_badge));
        assertEquals(View.GONE, admin.findViewById(R.id.layout_comment_count).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.layout_edit_profile).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.layout_watch_ad_points).getVisibility());

        // An id the server does not know makes the load fail; the screen toasts the server error
        // and finishes asynchronously.
        UserProfileActivity unknown = open(99);
        waitFor(unknown::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        // Drains the failed request, so the final check only covers id 0.
        requests(server);
        // Id 0 is rejected during setup: the screen is already finishing and has sent nothing.
        assertTrue(open(0).isFinishing());
        assertTrue(requests(server).isEmpty());
        server.shutdown();
    }

    /** Tier, level, next target and emoji change together at each threshold; admin overrides. */
    @Test
    public void badgeTiersChangeAtTheirThresholds() {
        // Lowest point count for each level from 0 to 7; next holds the following threshold, and 0
        // for the last tier, which has none.
        int[] at = {0, 60, 300, 900, 1800, 3600, 7200, 15000};
        String[] tiers = {"Çaylak", "Bronz", "Gümüş", "Altın", "Platin", "Elmas", "Usta", "Efsane"};
        String[] emojis = {"🌱", "🥉", "🥈", "🏆", "⚡", "💎", "⭐", "👑"};
        int[] next = {60, 300, 900, 1800, 3600, 7200, 15000, 0};
        for (int level = 0; level < at.length; level++) {
            UserProfile p = user(at[level], false);
            assertEquals(tiers[level], p.getBadgeTier());
            assertEquals(level, p.getBadgeLevel());
            assertEquals(emojis[level], p.getBadgeEmoji());
            assertEquals(next[level], p.getNextLevelPoints());
            // One point below a threshold must still be the previous tier, with that threshold as
            // its next target; for example, 899 gives Gümüş, level 2, next 900.
            if (level > 0) {
                UserProfile below = user(at[level] - 1, false);
                assertEquals(level - 1, below.getBadgeLevel());
                assertEquals(tiers[level - 1], below.getBadgeTier());
                assertEquals(at[level], below.getNextLevelPoints());
            }
        }
        // The admin flag wins over points: 40 points alone would be Çaylak, yet the profile
        // reports level 8, the admin tier and no next target.
        UserProfile admin = user(40, true);
        assertEquals(8, admin.getBadgeLevel());
        assertEquals("Yönetici", admin.getBadgeTier());
        assertEquals(0, admin.getNextLevelPoints());
    }

    private static UserProfile user(int points, boolean admin) {
        // Builds a profile from JSON holding only the points and is_admin keys, so the badge
        // methods are tested without the screen or server.
        return new Gson().fromJson("{\"points\":" + points + ",\"is_admin\":" + admin + "}", UserProfile.class);
    }

    private static List<RecordedRequest> requests(ApiServer server) throws InterruptedException {
        List<RecordedRequest> all = new ArrayList<>();
        // Takes requests until the server returns null, so earlier requests are consumed and a
        // later call reports only newer ones.
        for (RecordedRequest r; (r = server.takeRequest()) != null; ) {
            // HEAD requests are left out, so they never count as the sends the tests check.
            if (!"HEAD".equals(r.getMethod())) all.add(r);
        }
        return all;
    }
}
