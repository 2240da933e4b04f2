/*
 * Covers HomeActivity against the test server from AppTestSupport. The tests cover the drawer
 * rows, the bottom bar and pager, the rating dialog shown on leaving, sharing, logout, the daily
 * login reward, device registration, the connection error dialog, the ad consent form, the toolbar
 * menu and the subscribe dialog. Login state lives in PreferenceStore: logInAyse writes it, and
 * Home is expected to read it again on resume. Screens are not launched. opened() takes the next
 * started intent from the shadow, so each click is paired with exactly one check. Server calls
 * made off the main thread are checked with waitFor and requests().
 */
package com.peldania.shot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentInformation;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;
import okhttp3.mockwebserver.RecordedRequest;
import server.ApiServer;

public class HomeActivityTest extends AppTestSupport {

    private Application app;
    private PreferenceStore prefs;

    @Before
    public void settings() {
        app = RuntimeEnvironment.getApplication();
        // The store is built on the Robolectric application. It is used to write the preference
        // keys each test depends on before Home opens and to read them back afterwards.
        prefs = new PreferenceStore(app);
    }

    /**
     * Builds Home through create, start and resume, then runs the tasks queued on the main looper.
     * Whatever was posted during setup has happened before the caller looks at the views.
     */
    private static HomeActivity open(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** As a login would, with the user's picture (here one the replacement server doesn't have). */
    private void logInAyse(ApiServer server) {
        logIn(app, 2, "Ayşe", "tok-ayse", "sifre-ayse");
        prefs.putString("IMAGE_USER", server.baseUrl() + "images/u2.png");
    }

    /**
     * Returns the class name for an explicit intent; otherwise it returns the action and data
     * joined by one space, such as ACTION_VIEW followed by a URL. getNextStartedActivity removes
     * the intent it returns, so each call sees the next one. If a click started nothing, next is
     * null.
     */
    private static String opened(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    /**
     * Lists recorded requests as method plus path. The loop ends only when takeRequest returns
     * null, and each call empties what was recorded up to that point, so later calls see only
     * newer requests.
     */
    private static List<String> requests(ApiServer server) throws InterruptedException {
        List<String> all = new ArrayList<>();
        for (RecordedRequest r; (r = server.takeRequest()) != null; ) {
            all.add(r.getMethod() + " " + r.getPath());
        }
        return all;
    }

    @Test
    public void drawerRowsFollowTheLoginAndOpenTheirScreens() throws Exception {
        ApiServer server = startApi();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Logged out: the account and logout rows are hidden, the login row is shown and the
        // header asks the user to log in.
        assertEquals(View.GONE, home.findViewById(R.id.my_account_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.logout_ll).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_ll).getVisibility());
        assertEquals(app.getString(R.string.please_login), text(home, R.id.text_view_name_nave_header));
        // While logged out, the My Account row sends the user to LoginActivity instead of
        // MyAccountActivity.
        home.findViewById(R.id.my_account_ll).performClick();
        assertEquals(LoginActivity.class.getName(), opened(home));
        home.findViewById(R.id.share_ll).performClick();
        // The share, twitter and APK site rows open ACTION_VIEW intents whose data is the matching
        // ApiConfig URL.
        assertEquals(Intent.ACTION_VIEW + " " + ApiConfig.getShareUrl(), opened(home));
        home.findViewById(R.id.twitter_cl).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + ApiConfig.getTwitterUrl(), opened(home));
        home.findViewById(R.id.apK_site_ll).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + ApiConfig.getApkSiteUrl(), opened(home));
        home.findViewById(R.id.help_ll).performClick();
        assertEquals(SupportActivity.class.getName(), opened(home));
        home.findViewById(R.id.policy_ll).performClick();
        assertEquals(PolicyActivity.class.getName(), opened(home));
        home.findViewById(R.id.login_ll).performClick();
        assertEquals(LoginActivity.class.getName(), opened(home));

        // A login done in another screen shows up when Home resumes, with the profile's badge.
        prefs.putString("LAST_DAILY_CHECK", LocalDate.now().toString());
        logInAyse(server);
        // Pausing and resuming the same instance, without recreating it, is what makes Home pick
        // up the login written to the store.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_account_ll).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.logout_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.login_ll).getVisibility());
        assertEquals("Ayşe", text(home, R.id.text_view_name_nave_header));
        // The badge depends on the profile fetched from the server, so the test polls with a limit
        // of 500 for the tier text. The emoji and bio are read only after the tier has arrived.
        waitFor(500, () -> text(home, R.id.text_view_nav_badge_tier).equals("Altın"));
        assertEquals("🏆", text(home, R.id.text_view_nav_badge_emoji));
        // The bio is expected wrapped in typographic quotes, U+201C before and U+201D after.
        assertEquals("\u201CDizi sever.\u201D", text(home, R.id.text_view_nav_bio));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_nav_badge_tag).getVisibility());

        home.findViewById(R.id.my_account_ll).performClick();
        assertEquals(MyAccountActivity.class.getName(), opened(home));
        home.findViewById(R.id.my_list_ll).performClick();
        assertEquals(MyListActivity.class.getName(), opened(home));
        home.findViewById(R.id.setting_ll).performClick();
        assertEquals(SettingsActivity.class.getName(), opened(home));
        ViewPager pager = home.findViewById(R.id.vp_horizontal_ntb);
        // The pager is moved to page 3 first, so the home row's jump back to page 0 can be seen.
        pager.setCurrentItem(3);
        home.findViewById(R.id.home_ll).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Clicking the name in the header opens the logged-in user's own profile, with user_id 2
        // from the login.
        home.findViewById(R.id.text_view_name_nave_header).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("user_id", 0));
        // With NOT_RATE_APP set to "TRUE", the exit row is expected to finish Home at once instead
        // of asking for a rating.
        prefs.putString("NOT_RATE_APP", "TRUE");
        home.findViewById(R.id.exit_ll).performClick();
        assertTrue(home.isFinishing());
        server.shutdown();
    }

    @Test
    public void bottomBarAndPagerMoveTogetherAndDownloadsExtraOpensPageFour() throws Exception {
        ApiServer server = startApi();
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        ViewPager pager = home.findViewById(R.id.vp_horizontal_ntb);
        ViewGroup bar = home.findViewById(R.id.bottomBar);
        // There are six pages and six bar items, and bar item i matches page i.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, bar.getChildCount());
        assertEquals(0, pager.getCurrentItem());

        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The bar hides on scroll, but not on the Community page (5), where it comes back at once.
        View holder = (View) bar.getParent();
        // The behavior is taken from the layout params of the bar's parent and called directly
        // with a vertical scroll of 30. A translationY above 0 means the holder has moved down
        // from its resting place.
        CoordinatorLayout.Behavior<View> hide = ((CoordinatorLayout.LayoutParams) holder.getLayoutParams()).getBehavior();
        CoordinatorLayout coordinator = (CoordinatorLayout) holder.getParent();
        hide.onNestedPreScroll(coordinator, holder, pager, 0, 30, new int[2], ViewCompat.TYPE_TOUCH);
        assertTrue(holder.getTranslationY() > 0f);
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        // On page 5 the selected item is fully opaque and the others are dimmed. The holder is
        // back at 0 and stays there through a second scroll of 30.
        assertEquals(1f, ((ViewGroup) bar.getChildAt(5)).getChildAt(0).getAlpha(), 0f);
        assertTrue(((ViewGroup) bar.getChildAt(2)).getChildAt(0).getAlpha() < 1f);
        assertEquals(0f, holder.getTranslationY(), 0f);
        hide.onNestedPreScroll(coordinator, holder, pager, 0, 30, new int[2], ViewCompat.TYPE_TOUCH);
        assertEquals(0f, holder.getTranslationY(), 0f);

        // The open_downloads extra makes a freshly built Home start on page 4 instead of page 0.
        HomeActivity fromNotification = open(new Intent(app, HomeActivity.class).putExtra("open_downloads", true));
        ViewPager pager2 = fromNotification.findViewById(R.id.vp_horizontal_ntb);
        assertEquals(4, pager2.getCurrentItem());
        server.shutdown();
    }

    @Test
    public void backAsksForARatingHighStarsOpenTheStoreLowStarsAskForFeedback() throws Exception {
        ApiServer server = startApi();
        // NOT_RATE_APP is removed so that Back asks for a rating instead of leaving at once.
        prefs.remove("NOT_RATE_APP");
        HomeActivity home = open(new Intent(app, HomeActivity.class));

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RatingBar stars = dialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // The listener is called directly with fromUser set to true. A rating of 2 shows the
        // feedback part of the dialog and hides the rate part.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2f, true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_layout_feedback).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_layout_rate).getVisibility());
        // Cancel closes the dialog and Home finishes, but NOT_RATE_APP still reads as "", so the
        // next Back asks again.
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
        assertEquals("", prefs.getString("NOT_RATE_APP"));

        HomeActivity second = open(new Intent(app, HomeActivity.class));
        second.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        RatingBar bar = rating.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // Five stars opens the store page for the app's package, stores "TRUE" and closes the
        // dialog.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5f, true);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.peldania.shot", opened(second));
        assertEquals("TRUE", prefs.getString("NOT_RATE_APP"));
        assertFalse(rating.isShowing());

        // Once rated, back leaves at once without a dialog.
        HomeActivity third = open(new Intent(app, HomeActivity.class));
        third.onBackPressed();
        assertTrue(third.isFinishing());
        // No new dialog appears: the latest one is still the dialog from the second Home.
        assertTrue(ShadowDialog.getLatestDialog() == rating);
        server.shutdown();
    }

    @Test
    public void feedbackGoesOutAsAMailWithTheStarsTheTextAndTheUser() throws Exception {
        ApiServer server = startApi();
        prefs.remove("NOT_RATE_APP");
        prefs.putString("LAST_DAILY_CHECK", LocalDate.now().toString());
        logInAyse(server);
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // Both the bar's value and the listener call are set to 2, and the mail subject and body
        // below carry 2/5.
        stars.setRating(2f);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2f, true);
        ((TextView) dialog.findViewById(R.id.edit_text_feed_back)).setText(" Altyazı gecikiyor ");
        // The text is trimmed, so " Altyazı gecikiyor " goes into the body as "Altyazı gecikiyor".
        // The body has three parts separated by blank lines: the score, the text, and the user
        // name with id 2 from the login.
        dialog.findViewById(R.id.buttun_send_feedback).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        // ACTION_SENDTO with a bare mailto: as data, and no address.
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
        assertEquals("Shot geri bildirim (2/5)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Puan: 2/5\n\nAltyazı gecikiyor\n\nKullanıcı: Ayşe (2)", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
        server.shutdown();
    }

    @Test
    public void laterAndBackCloseWithoutStoringNeverStopsFurtherPrompts() throws Exception {
        ApiServer server = startApi();
        prefs.remove("NOT_RATE_APP");
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        // The dialog is opened directly with false. After Later it closes, Home keeps running and
        // nothing is stored.
        home.rateDialog(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_later).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertEquals("", prefs.getString("NOT_RATE_APP"));

        // The Back key closes the dialog, and Home too when the dialog came from leaving.
        home.onBackPressed();
        // This dialog came from onBackPressed. The Back key is sent to the dialog itself, which
        // closes it and also finishes Home, still without storing anything.
        Dialog keyed = ShadowDialog.getLatestDialog();
        keyed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(keyed.isShowing());
        assertTrue(home.isFinishing());
        assertEquals("", prefs.getString("NOT_RATE_APP"));

        HomeActivity second = open(new Intent(app, HomeActivity.class));
        second.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // Never stores "TRUE" and leaves, the same end state as a high rating.
        again.findViewById(R.id.button_never).performClick();
        assertEquals("TRUE", prefs.getString("NOT_RATE_APP"));
        assertTrue(second.isFinishing());
        server.shutdown();
    }

    @Test
    public void shareSendsTheImageAndTextThenEarnsSharePoints() throws Exception {
        ApiServer server = startApi();
        // Setting today's date as the last daily check keeps the daily-login reward from firing,
        // so its request and toast do not mix into this test.
        prefs.putString("LAST_DAILY_CHECK", LocalDate.now().toString());
        logInAyse(server);
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        // Drains the requests made while Home started, so the wait below sees only what follows
        // the share.
        requests(server);

        // clickMenuItem runs the activity's options-menu handler for share_app, as a tap on that
        // item would.
        shadowOf(home).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The image is shared through a content URI under the app's provider authority rather than
        // as a file path.
        assertEquals("com.peldania.shot.provider", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("İndirmek için:" + ApiConfig.getDownloadUrl()));

        List<String> sent = new ArrayList<>();
        // Batches are added up across polls. Each requests() call empties the record, so checking
        // only the latest batch could miss the POST.
        waitFor(500, () -> {
            try { sent.addAll(requests(server)); } catch (InterruptedException e) { throw new RuntimeException(e); }
            return sent.contains("POST /api/user/share-point/");
        });
        server.shutdown();
    }

    @Test
    public void logoutClearsTheUserAndSaysSo() throws Exception {
        ApiServer server = startApi();
        prefs.putString("LAST_DAILY_CHECK", LocalDate.now().toString());
        prefs.remove("APP_LOGIN_REQUIRED");
        logInAyse(server);
        HomeActivity home = open(new Intent(app, HomeActivity.class));

        home.findViewById(R.id.logout_ll).performClick();
        // After logout the login keys are read back as empty strings.
        assertEquals("", prefs.getString("LOGGED"));
        assertEquals("", prefs.getString("ID_USER"));
        assertEquals("", prefs.getString("TOKEN_USER"));
        assertEquals(app.getString(R.string.message_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.logout_ll).getVisibility());
        assertEquals(app.getString(R.string.please_login), text(home, R.id.text_view_name_nave_header));
        server.shutdown();
    }

    @Test
    public void dailyLoginRewardsOncePerDay() throws Exception {
        ApiServer server = startApi();
        // Without a stored LAST_DAILY_CHECK, this start is the first one today and the reward is
        // expected.
        prefs.remove("LAST_DAILY_CHECK");
        logInAyse(server);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(500, () -> "🔥 Günlük giriş! +1 puan kazandınız".equals(ShadowToast.getTextOfLatestToast()));
        // LocalDate.toString gives the ISO date, the same form other tests store to suppress the
        // reward.
        assertEquals(LocalDate.now().toString(), prefs.getString("LAST_DAILY_CHECK"));
        List<String> first = requests(server);
        // Exactly one daily-login POST is expected from the first start.
        assertEquals(1, first.stream().filter(r -> r.equals("POST /api/user/daily-login/")).count());

        // A resume on the same day must not post again. The sleep and idle give any background
        // call time to reach the server before the record is checked.
        controller.pause().resume();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(requests(server).contains("POST /api/user/daily-login/"));
        server.shutdown();
    }

    @Test
    public void startRegistersThisDeviceAfterTheMessagingTopic() throws Exception {
        ApiServer server = startApi();
        // Android gives every app an ANDROID_ID; Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        open(new Intent(app, HomeActivity.class));
        // Registration is checked through the server's devices list, polling with a limit of 500
        // until it holds the id written above.
        waitFor(500, () -> server.devices.contains("9774d56d682e549c"));
        server.shutdown();
    }

    @Test
    public void unreachableServerOffersToLeaveTheApp() throws Exception {
        ApiServer server = startApi();
        // The server is stopped before Home opens, so Home's first server calls fail and the error
        // dialog is expected.
        server.shutdown();
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        waitFor(500, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bağlantı hatası", shadowOf(error).getTitle().toString());
        // The negative button is the one that leaves. The idle lets the work from the click finish
        // before isFinishing is checked.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void consentFormShowsOnlyForEeaOrUnknownLocation() throws Exception {
        ApiServer server = startApi();
        // With is_request_in_eea_or_unknown set to false, no dialog is expected and PERSONALIZED
        // is stored as consent_status.
        app.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE).edit().clear()
                .putBoolean("is_request_in_eea_or_unknown", false).commit();
        open(new Intent(app, HomeActivity.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("PERSONALIZED", app.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE).getString("consent_status", null));

        // The static instance field of ConsentInformation is cleared, so the next Home reads the
        // changed preferences instead of reusing the earlier state.
        ReflectionHelpers.setStaticField(ConsentInformation.class, "instance", null);
        app.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE).edit().clear()
                .putBoolean("is_request_in_eea_or_unknown", true).commit();
        open(new Intent(app, HomeActivity.class));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertTrue(form.isShowing());
        assertEquals("Reklam tercihleri", shadowOf(form).getTitle().toString());
        server.shutdown();
    }

    @Test
    public void toolbarOpensNotificationsAndSearchAndHasTheCastButton() throws Exception {
        ApiServer server = startApi();
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar menu must contain the media route item.
        assertNotNull(toolbar.getMenu().findItem(R.id.media_route_menu_item));
        // Each menu click is followed by one opened() call, which takes that click's intent.
        shadowOf(home).clickMenuItem(R.id.notes);
        assertEquals(NotificationsActivity.class.getName(), opened(home));
        shadowOf(home).clickMenuItem(R.id.searchMenu);
        assertEquals(SearchActivity.class.getName(), opened(home));
        server.shutdown();
    }

    @Test
    public void subscribeDialogHidesDisabledPaymentsAndLinksThePolicy() throws Exception {
        ApiServer server = startApi();
        // PayPal and cash are "FALSE", Stripe is "TRUE" and the Google Play key is removed. The
        // assertions expect the Google Play card to show when its key is unset.
        prefs.putString("APP_PAYPAL_ENABLED", "FALSE");
        prefs.putString("APP_CASH_ENABLED", "FALSE");
        prefs.putString("APP_STRIPE_ENABLED", "TRUE");
        prefs.remove("APP_GPLAY_ENABLED");
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        // showDialog is called directly to open the subscribe dialog without going through a menu
        // or row.
        home.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.card_view_paypal).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.card_view_cash).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.card_view_credit_card).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.card_view_gpay).getVisibility());
        // Both policy texts open RefundActivity.
        dialog.findViewById(R.id.text_view_policy).performClick();
        assertEquals(RefundActivity.class.getName(), opened(home));
        dialog.findViewById(R.id.text_view_policy_2).performClick();
        assertEquals(RefundActivity.class.getName(), opened(home));
        server.shutdown();
    }
}
