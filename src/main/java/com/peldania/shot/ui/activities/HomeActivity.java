/*
 * Runs the app's main screen. It combines a side drawer menu, a profile header in the drawer, and
 * a ViewPager of six content fragments kept in step with a bottom navigation bar. onCreate starts
 * a genre request, builds the views, registers the device for push messages, checks ad consent and
 * only then wires the drawer click handlers, because those handlers use fields that initViews
 * fills. Login state lives in PreferenceStore under keys such as LOGGED, ID_USER and TOKEN_USER,
 * and onResume reads it on every return to switch the menu between logged-in and logged-out rows.
 * For a logged-in user, onResume also records the daily login and paints the badge from the server
 * profile. Back presses and the exit row go through a rating dialog until the user opts out with
 * NOT_RATE_APP.
 */
package com.peldania.shot.ui.activities;

import screens.MoviesFragment;
import screens.TvShowsFragment;
import screens.TelevisionFragment;
import screens.CommunityFragment;
import screens.HomeFragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.ApiResponse;
import com.peldania.shot.entity.UserProfile;
import com.peldania.shot.ui.fragments.UpdatedDownloadFragment;
import com.peldania.shot.ui.views.BottomNavigationBehavior;
import com.peldania.shot.utils.ErrorHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import config.ApiConfig;
import dagger.hilt.android.AndroidEntryPoint;
import de.hdodenhof.circleimageview.CircleImageView;
import feedback.ToastHelper;
import network.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import meow.bottomnavigation.MeowBottomNavigation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.Unit;

/**
 * Hilt generates the Hilt_HomeActivity base class this extends, and injection happens in that
 * generated base.
 */
@AndroidEntryPoint
public class HomeActivity
        extends Hilt_HomeActivity {
    public static final String PREF_FILE = "MyPref";


    public static final String SUBSCRIBE_KEY = "subscribe";

    /**
     * These are looked up from the navigation header in initViews. badgeLayout and bioText are
     * checked for null before each use, so the code tolerates a header layout that lacks them.
     */
    private TextView nameText, bioText, badgeTierText, badgeEmojiText;
    private CircleImageView profileImage;
    private LinearLayout badgeLayout;
    /**
     * Set to true each time a LoginActivity is launched from this screen, and cleared to false
     * again in onResume.
     */
    private boolean loginRedirectPending = false;
    /**
     * Drawer rows. onResume and logout show or hide the account-related rows (my account, my list,
     * settings, logout) against the login row, depending on whether the user is logged in.
     */
    private ConstraintLayout
            twitterLayout,
            loginLayout,
            myAccountLayout,
            shareLayout,
            settingsLayout,
            myListLayout,
            logoutLayout,
            apkSiteLayout,
            helpLayout,
            policyLayout,
            exitLayout,
            homeLayout;

    private NavigationView navigationView;

    public static final String ITEM_SKU_SUBSCRIBE = "sub_example";

    /**
     * Each call to rateDialog or showDialog builds a new Dialog and stores it here. That lets the
     * anonymous listeners inside dismiss the current instance.
     */
    Dialog rateAppDialog, subscribeDialog;

    private HomeFragmentAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Backing list for HomeFragmentAdapter; it is raw, so entries are cast to Fragment on the way
     * out. The insertion order in initViews defines the page indexes: 0 is home, 3 is television,
     * 4 is downloads and 5 is community.
     */
    private final List fragments = new ArrayList<>();

    private DrawerLayout drawerLayout;
    /**
     * The literal string "null", not a null reference, means no payment method is chosen;
     * onPaymentMethodClicked checks for it.
     */
    private String selectedPaymentMethod = "null";

    // Apply user profile data (badge, bio, avatar border) — for any profile instance
    private void showUserBadge(UserProfile profile) {
        // The badge color drives three things: the avatar ring, the tier text color and a
        // translucent pill background.
        int badgeColor = profile.getBadgeColor();
        float density = getResources().getDisplayMetrics().density;

        // Avatar halkası
        profileImage.setBorderColor(badgeColor);
        // The profile border width is scaled by screen density and truncated to int. For example,
        // 2 at density 3.0 gives 6 pixels, and 1.5 at density 1.5 gives 2 (2.25 truncated).
        profileImage.setBorderWidth((int) (profile.getBadgeBorderWidth() * density));

        // Rozet etiketi (emoji + seviye adı)
        if (badgeLayout != null) {
            badgeLayout.setVisibility(View.VISIBLE);
            badgeEmojiText.setText(profile.getBadgeEmoji());
            badgeTierText.setText(profile.getBadgeTier());
            badgeTierText.setTextColor(badgeColor);

            // A rounded rectangle with a 60 px corner radius, so a one-line label renders with
            // fully rounded ends.
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setCornerRadius(60f);
            // Both colors keep the badge's RGB and only scale its alpha. For an opaque badge
            // (alpha 255), the fill gets 63 (255 × 0.25 = 63.75, truncated) and the 2 px stroke
            // gets 178 (255 × 0.70 = 178.5, truncated).
            int fillColor   = Color.argb((int)(Color.alpha(badgeColor) * 0.25f), Color.red(badgeColor), Color.green(badgeColor), Color.blue(badgeColor));
            int strokeColor = Color.argb((int)(Color.alpha(badgeColor) * 0.70f), Color.red(badgeColor), Color.green(badgeColor), Color.blue(badgeColor));
            bg.setColor(fillColor);
            bg.setStroke(2, strokeColor);
            badgeLayout.setBackground(bg);
        }

        // Biyografi
        if (bioText != null) {
            String bio = profile.getBio();
            if (bio != null && !bio.isEmpty()) {
                bioText.setVisibility(View.VISIBLE);
                // Bios longer than 100 characters keep their first 100 and get an ellipsis; a bio
                // of exactly 100 characters is shown whole. The result is then wrapped in curly
                // quotes.
                String displayBio = bio.length() > 100 ? bio.substring(0, 100) + "…" : bio;
                bioText.setText("“" + displayBio + "”");
            } else {
                bioText.setVisibility(View.GONE);
            }
        }
    }

    // Günlük giriş sistemi
    private void recordDailyLogin(PreferenceStore preferenceStore) {
        // Today is formatted as yyyy-MM-dd in the device's default time zone, with Locale.US so
        // the digits stay ASCII. Comparing it with LAST_DAILY_CHECK limits the request to at most
        // one per calendar day per install.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date());
        String lastCheck = preferenceStore.getString("LAST_DAILY_CHECK");
        if (today.equals(lastCheck)) return; // Bugün zaten gönderildi

        // The day is stored before the credential check and before the network call. So missing
        // credentials, a parse error or a failed request still use up the day's attempt, and
        // nothing retries until the date changes.
        preferenceStore.putString("LAST_DAILY_CHECK", today);

        try {
            String userId = preferenceStore.getString("ID_USER");
            String token  = preferenceStore.getString("TOKEN_USER");
            if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) return;

            // Integer.parseInt throws NumberFormatException for a non-numeric ID_USER. The outer
            // catch swallows it, so the daily call is simply skipped.
            ApiClient.getClient().create(apiRest.class)
                    .dailyLogin(Integer.parseInt(userId), token)
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful() && response.body() != null
                                    && ((ApiResponse) response.body()).getCode() == 200) {
                                // Scans the returned name/value pairs for points_earned. A null or
                                // "0" value shows no toast, and any other value is shown verbatim
                                // in the reward toast.
                                for (int i = 0; i < ((ApiResponse) response.body()).getValues().size(); i++) {
                                    if (((ApiResponse) response.body()).getValues().get(i).getName().equals("points_earned")) {
                                        String pts = ((ApiResponse) response.body()).getValues().get(i).getValue();
                                        if (pts != null && !pts.equals("0")) {
                                            try {
                                                ToastHelper.rewardToast(HomeActivity.this,
                                                        "🔥 Günlük giriş! +" + pts + " puan kazandınız", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Network failures are ignored here, and the day stays marked as done.
                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * All drawer menu handlers close the START-side drawer before acting, so the drawer is not
     * left open behind the screen they launch.
     */
    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Subscribes to a fixed messaging topic, then registers the device's ANDROID_ID with the
     * backend through addDevice. onComplete fires whether or not the subscription succeeded, and
     * the task result is not checked, so registration is attempted either way.
     */
    private void registerDevice() {
        FirebaseMessaging.getInstance().subscribeToTopic("Flixo")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        apiRest apiService = ApiClient.getClient().create(apiRest.class);
                        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        Call<ApiResponse> call = apiService.addDevice(android_id);
                        call.enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (response.isSuccessful()) {
                                    Log.v("HomeActivity", "Added : " + response.body().getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.v("HomeActivity", "onFailure : " + t.getMessage());
                                // ErrorHandler is given a Kotlin-style callback, which is why the
                                // lambda returns null in place of Unit. The callback calls
                                // finishAffinity, which closes this activity and the ones below it
                                // in the task.
                                ErrorHandler.INSTANCE.handle(t, HomeActivity.this, () -> {
                                    finishAffinity();
                                    return null;
                                });
                            }

                        });
                    }
                });
    }

    /**
     * The response body is not read here. Only a failure has an effect: it goes to ErrorHandler
     * with the same finishAffinity callback that registerDevice uses.
     */
    private void loadGenres() {
        apiRest apiService = ApiClient.getClient().create(apiRest.class);
        apiService.getGenreList().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ErrorHandler.INSTANCE.handle(t, HomeActivity.this, () -> {
                    finishAffinity();
                    return null;
                });
            }


        });
    }

    /**
     * Writes the bitmap to cache/images/shared_image.png, overwriting the previous file each time,
     * and returns a content URI for it. The authority string must match a FileProvider declared
     * for the app. On any exception it shows the message in a toast and returns null.
     */
    private Uri saveBitmapForSharing(Bitmap bitmap) {
        Uri imageUri = null;
        File cachePath = new File(getCacheDir(), "images");
        try {
            // The result of mkdirs is ignored; it returns false when the folder already exists,
            // which is fine here.
            cachePath.mkdirs();
            File file = new File(cachePath, "shared_image.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality argument of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.peldania.shot.provider", file);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage() + "", Toast.LENGTH_LONG).show();
        }
        return imageUri;
    }


    /**
     * Asks the Consent SDK for this publisher ID's consent status. A PERSONALIZED or
     * NON_PERSONALIZED answer is written back as is. UNKNOWN either loads a consent form (for EEA
     * or unknown locations) or defaults to PERSONALIZED. A failed update is only logged, and no
     * status is set.
     */
    private void requestConsentInfo() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {


                Log.d("MainActivity ----- : ", "onConsentInfoUpdated");

                switch (consentStatus) {

                    case PERSONALIZED:
                        Log.d("MainActivity ----- : ", "PERSONALIZED");
                        ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                        break;

                    case NON_PERSONALIZED:
                        Log.d("MainActivity ----- : ", "NON_PERSONALIZED");
                        ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        break;

                    case UNKNOWN:
                        Log.d("MainActivity ----- : ", "UNKNOWN");


                        ConsentInformation consentInformation = ConsentInformation.getInstance(HomeActivity.this);
                        // The form is only needed when the request location is inside the EEA or
                        // cannot be determined.
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                            // If the URL literal fails to parse, privacyUrl stays null and is
                            // passed to the builder as null.
                            URL privacyUrl = null;
                            try {
                                privacyUrl = new URL("https://privacy-policy.example/live/policy");
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            // Kept in the consentForm field because loading is asynchronous;
                            // showConsentFormNow needs the instance once onConsentFormLoaded
                            // fires.
                            consentForm = new ConsentForm.Builder(HomeActivity.this, privacyUrl)
                                    .withListener(new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormLoaded() {
                                            Log.d("MainActivity ----- : ", "onConsentFormLoaded");
                                            // The load can finish after the user has left.
                                            // Skipping the show when the activity is finishing or
                                            // destroyed avoids attaching the form to a dead
                                            // window.
                                            if (!isFinishing() && !isDestroyed()) {
                                                runOnUiThread(HomeActivity.this::showConsentFormWhenReady);
                                            }
                                        }

                                        @Override
                                        public void onConsentFormOpened() {
                                            Log.d("MainActivity ----- : ", "onConsentFormOpened");
                                        }

                                        @Override
                                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                            Log.d("MainActivity ----- : ", "onConsentFormClosed");
                                        }

                                        @Override
                                        public void onConsentFormError(String errorDescription) {
                                            Log.d("MainActivity ----- : ", "onConsentFormError: " + errorDescription);
                                        }
                                    })
                                    .withPersonalizedAdsOption()
                                    .withNonPersonalizedAdsOption()
                                    .build();

                            // load returns right away. The form is shown later from
                            // onConsentFormLoaded, not here.
                            consentForm.load();

                        } else {
                            Log.d("MainActivity ----- : ", "PERSONALIZED (EEA değil)");
                            ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        }

                        break;

                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d("MainActivity ----- : ", "onFailedToUpdateConsentInfo: " + errorDescription);

            }
        });
    }


    /**
     * Stays null unless the UNKNOWN branch built a form; showConsentFormWhenReady checks for that.
     */
    ConsentForm consentForm;

    ///////////////////////////////////////////////
    // SIDE MENU
    ///////////////////////////////////////////////
    private void onApkSiteClicked(View view) {
        closeDrawer();
        // openUrl does nothing for a null or empty URL, so an unset ApiConfig link makes this row
        // only close the drawer.
        openUrl(ApiConfig.getApkSiteUrl());
    }

    private void onHelpClicked(View view) {
        closeDrawer();
        startActivity(new Intent(this, SupportActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    private void onPolicyClicked(View view) {
        closeDrawer();
        startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Only the exact string "TRUE" under LOGGED counts as logged in. Any other value sends the
     * user to LoginActivity and sets loginRedirectPending.
     */
    private void onMyListClicked(View view) {
        closeDrawer();
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        if (preferenceStore.getString("LOGGED").toString().equals("TRUE")) {
            startActivity(new Intent(getApplicationContext(), MyListActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        } else {
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            loginRedirectPending = true;
        }
    }

    private void onSettingsClicked(View view) {
        closeDrawer();
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    /**
     * logout clears the stored session and updates the drawer itself; closing the drawer first
     * keeps the toast visible.
     */
    private void onLogoutClicked(View view) {
        closeDrawer();
        logout();
    }

    private void onShareLinkClicked(View view) {
        closeDrawer();
        openUrl(ApiConfig.getShareUrl());
    }

    private void onTwitterClicked(View view) {
        closeDrawer();
        openUrl(ApiConfig.getTwitterUrl());
    }

    // Opens the link in an external app; empty links are ignored
    private void openUrl(String url) {
        try {
            if (url != null && !url.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initViews, because every listener here dereferences a layout field assigned
     * there; onCreate calls them in that order.
     */
    private void initActions() {
        homeLayout.setOnClickListener(view -> {
            closeDrawer();
            // Page 0 is the HomeFragment added first in initViews.
            viewPager.setCurrentItem(0);
        });

        loginLayout.setOnClickListener(view -> {
            closeDrawer();
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            loginRedirectPending = true;
        });

        // Closes the drawer, then repeats the non-drawer part of onBackPressed.
        // super.onBackPressed inside this lambda refers to HomeActivity's superclass, so the
        // drawer check in the override is bypassed.
        exitLayout.setOnClickListener(view -> {
            closeDrawer();
            PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
            // Once NOT_RATE_APP is "TRUE", leaving the screen skips the dialog. Otherwise
            // rateDialog(true) finishes the activity after most ways of closing the dialog.
            if (preferenceStore.getString("NOT_RATE_APP").equals("TRUE")) {
                super.onBackPressed();
            } else {
                rateDialog(true);
            }
        });

        // Same login gate as the My List row: logged-in users go to MyAccountActivity, others to
        // LoginActivity with loginRedirectPending set.
        myAccountLayout.setOnClickListener(view -> {
            closeDrawer();
            PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
            if (preferenceStore.getString("LOGGED").toString().equals("TRUE")) {
                startActivity(new Intent(getApplicationContext(), MyAccountActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            } else {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                loginRedirectPending = true;
            }
        });

        myListLayout.setOnClickListener(view -> onMyListClicked(view));
        settingsLayout.setOnClickListener(view -> onSettingsClicked(view));
        logoutLayout.setOnClickListener(view -> onLogoutClicked(view));
        shareLayout.setOnClickListener(view -> onShareLinkClicked(view));
        twitterLayout.setOnClickListener(view -> onTwitterClicked(view));
        apkSiteLayout.setOnClickListener(view -> onApkSiteClicked(view));
        helpLayout.setOnClickListener(view -> onHelpClicked(view));
        policyLayout.setOnClickListener(view -> onPolicyClicked(view));
    }

    private void initViews() {
        // The toolbar becomes the action bar so the options menu and the drawer toggle can attach
        // to it.
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        drawerLayout = findViewById(R.id.drawer_layout);
        androidx.appcompat.app.ActionBarDrawerToggle toggle =
                new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle acts as the drawer listener so the hamburger icon animates with the drawer.
        // syncState sets the icon to match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        homeLayout = findViewById(R.id.home_ll);
        myAccountLayout = findViewById(R.id.my_account_ll);
        myListLayout = findViewById(R.id.my_list_ll);
        settingsLayout = findViewById(R.id.setting_ll);
        shareLayout = findViewById(R.id.share_ll);

        loginLayout = findViewById(R.id.login_ll);
        logoutLayout = findViewById(R.id.logout_ll);

        apkSiteLayout = findViewById(R.id.apK_site_ll);
        twitterLayout =  findViewById(R.id.twitter_cl);
        helpLayout =  findViewById(R.id.help_ll);
        policyLayout = findViewById(R.id.policy_ll);
        exitLayout = findViewById(R.id.exit_ll);

        nameText = findViewById(R.id.text_view_name_nave_header);
        profileImage = findViewById(R.id.circle_image_view_profile_nav_header);
        badgeLayout = findViewById(R.id.layout_nav_badge_tag);
        badgeEmojiText = findViewById(R.id.text_view_nav_badge_emoji);
        badgeTierText = findViewById(R.id.text_view_nav_badge_tier);
        bioText = findViewById(R.id.text_view_nav_bio);

        viewPager = findViewById(R.id.vp_horizontal_ntb);
        // A limit of 100 is well above the six pages, so every page stays alive once created
        // instead of being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(100);

        // addFragment appends to the activity's fragments list, and all six pages must be added
        // before setAdapter below, because the adapter is never told about later changes.
        pagerAdapter = new HomeFragmentAdapter(getSupportFragmentManager());


        // The order here is the page index used everywhere else: 0 home, 1 movies, 2 TV shows, 3
        // television, 4 downloads, 5 community.
        pagerAdapter.addFragment(new HomeFragment());

        pagerAdapter.addFragment(new MoviesFragment());
        pagerAdapter.addFragment(new TvShowsFragment());
        pagerAdapter.addFragment(new TelevisionFragment());
        pagerAdapter.addFragment(new UpdatedDownloadFragment());
        pagerAdapter.addFragment(new CommunityFragment());

        viewPager.setAdapter(pagerAdapter);
        MeowBottomNavigation bottomNavigation = findViewById(R.id.bottomBar);
        // Each model id equals the page index it stands for; onBottomTabSelected passes the id
        // straight to setCurrentItem.
        bottomNavigation.add(new MeowBottomNavigation.Model(0, R.drawable.baseline_home_24));
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.ic_movie));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.ic_tv_show));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.ic_television_box));
        bottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.ic_file_download));
        bottomNavigation.add(new MeowBottomNavigation.Model(5, R.drawable.ic_community));

        // Bildirimden geliyorsa indirmeler sekmesine git
        boolean openDownloads = getIntent().getBooleanExtra("open_downloads", false);
        // When the intent carries open_downloads=true, page 4 (UpdatedDownloadFragment) is
        // selected. Pager and bar are both set by hand because the page-change listener that
        // normally syncs them is attached only below.
        if (openDownloads) {
            viewPager.setCurrentItem(4);
            bottomNavigation.show(4, true);
        } else {
            viewPager.setCurrentItem(0);
            bottomNavigation.show(0, true);
        }

        // The bar's parent carries the CoordinatorLayout behavior that hides the bar on scroll, so
        // it is looked up through the parent's layout params.
        final View parentView = (View) bottomNavigation.getParent();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the bar's selected icon in step when the user swipes between pages instead
                // of tapping the bar.
                bottomNavigation.show(position, true);

                // Keep the bar shown on the Community page (index 5); let it hide on scroll elsewhere
                if (parentView != null) {
                    ViewGroup.LayoutParams lp = parentView.getLayoutParams();
                    if (lp instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.Behavior<?> b = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
                        if (b instanceof BottomNavigationBehavior) {
                            BottomNavigationBehavior navigationBehavior =
                                    (BottomNavigationBehavior) b;
                            if (position == 5) {
                                navigationBehavior.setHideEnabled(false);
                                // Resetting translationY to 0 brings the bar back into view if it
                                // was scrolled away before the user reached page 5.
                                parentView.setTranslationY(0f);
                            } else {
                                navigationBehavior.setHideEnabled(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Registered last, after the initial selection, so tab taps change pages from here on.
        bottomNavigation.setOnShowListener(item -> onBottomTabSelected(item));
    }

    /////////////////////////////////////
    // Check Network
    ///////////////////////////////////////////////////
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when the active network is Wi-Fi or mobile. No active network, or any
        // other type such as Ethernet, counts as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        // Each false result also shows a short toast on the given context, so callers do not need
        // to report it themselves.
        Toast.makeText(context, "No Internet connection", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The returned Unit is always null; the listener only needs the side effect of switching
     * the page.
     */
    private Unit onBottomTabSelected(MeowBottomNavigation.Model menuItem) {
        // The model id doubles as the page index; see the ids assigned in initViews.
        viewPager.setCurrentItem(menuItem.getId());
        return null;
    }

    /**
     * Opens UserProfileActivity for the stored ID_USER and then closes the drawer. An empty ID
     * does nothing, and a non-numeric one throws in parseInt and is silently swallowed.
     */
    private void openUserProfile(PreferenceStore preferenceStore, View view) {
        try {
            String userId = preferenceStore.getString("ID_USER");
            if (userId != null && !userId.isEmpty()) {
                Intent intent = new Intent(HomeActivity.this, UserProfileActivity.class);
                intent.putExtra("user_id", Integer.parseInt(userId));
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        } catch (Exception e) {}
    }

    /**
     * Both policy links in the subscribe dialog open RefundActivity.
     */
    private void onSubscriptionPolicyClicked(View view) {

        startActivity(new Intent(this, RefundActivity.class));
    }

    private void onRefundPolicyClicked(View view) {
        startActivity(new Intent(this, RefundActivity.class));

    }

    /**
     * Gate for the subscribe dialog's select-method row. The "null" sentinel shows a warning and
     * keeps the dialog open. "gp" only dismisses the dialog. Any other method needs a logged-in
     * user and is passed as the method extra to PlansActivity.
     */
    private void onPaymentMethodClicked(View view) {

        if (selectedPaymentMethod.equals("null")) {
            ToastHelper.warningToast(getApplicationContext(), getResources().getString(R.string.select_payment_method), Toast.LENGTH_LONG).show();
            return;
        }

        switch(selectedPaymentMethod) {
            case "gp":

                subscribeDialog.dismiss();
                break;
            default:
                PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
                if (preferenceStore.getString("LOGGED").toString().equals("TRUE") ) {
                    Intent intent = new Intent(getApplicationContext(), PlansActivity.class);
                    intent.putExtra("method", selectedPaymentMethod);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    subscribeDialog.dismiss();
                } else {
                    // A logged-out user is sent to LoginActivity instead, and the dismiss after
                    // this branch still closes the dialog.
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    loginRedirectPending = true;
                }
                subscribeDialog.dismiss();
                break;
        }
    }

    /**
     * Fetches the server profile for ID_USER and hands it to showUserBadge. An empty ID skips the
     * call. A parse error, a failed request or an exception while painting the badge is swallowed,
     * leaving the header as it was.
     */
    private void loadUserProfile(PreferenceStore preferenceStore) {
        try {
            String userId = preferenceStore.getString("ID_USER");
            if (userId == null || userId.isEmpty()) return;
            apiRest apiService = ApiClient.getClient().create(apiRest.class);
            apiService.getUserProfile(Integer.parseInt(userId))
                .enqueue(new Callback<UserProfile>() {
                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                showUserBadge(response.body());
                            } catch (Exception e) {}
                        }
                    }
                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {}
                });
        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        // Looks up the same drawer view that the drawerLayout field holds. An open drawer absorbs
        // the first back press.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
            // Same rule as the exit row: after the user opts out of rating, back performs the
            // default action; before that, rateDialog(true) is shown and finishes the activity
            // when it closes.
            if (preferenceStore.getString("NOT_RATE_APP").equals("TRUE")) {
                super.onBackPressed();
            } else {
                rateDialog(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The genre request goes out before any views exist; its callbacks only touch
        // ErrorHandler, so this order is fine.
        loadGenres();

        // initViews must come before initActions, because initActions attaches listeners to the
        // fields assigned here.
        initViews();
        registerDevice();
        requestConsentInfo();
        initBuy();
        initActions();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Attaches the Cast button to the media_route_menu_item entry of the inflated menu.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item starts its screen, then still falls through to the superclass call,
        // which supplies the return value.
        if (id == R.id.notes) {
            Intent intent = new Intent(this, NotificationsActivity.class);
            startActivity(intent);
        } else if (id == R.id.share_app) {
            share();
        }else if (id == R.id.searchMenu) {
            startActivity(new Intent(this, SearchActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        if (preferenceStore.getString("LOGGED").toString().equals("TRUE")) {

            myAccountLayout.setVisibility(View.VISIBLE);
            myListLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            // Name
            nameText.setText(preferenceStore.getString("NAME_USER").toString());
            // Image
            Picasso.get().load(preferenceStore.getString("IMAGE_USER").toString()).placeholder(R.drawable.placeholder_profile).error(R.drawable.placeholder_profile).resize(200, 200).centerCrop().into(profileImage);

            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Loads the same image a second time into a Target whose callbacks do nothing, so this
            // load has no visible effect.
            Picasso.get().load(preferenceStore.getString("IMAGE_USER").toString()).into(target);

            // Günlük giriş puanı + profil yükleme
            recordDailyLogin(preferenceStore);
            // The daily login call is limited to once a day, but the profile is fetched on every
            // resume, so badge changes appear after returning from other screens.
            loadUserProfile(preferenceStore);

            // Profil tıklama → UserProfileActivity'ye git
            View.OnClickListener goToProfile = v -> openUserProfile(preferenceStore, v);
            // Rebuilt on each logged-in resume; avatar and name both open the profile of the
            // ID_USER that is current at the moment of the click.
            profileImage.setOnClickListener(goToProfile);
            nameText.setOnClickListener(goToProfile);

        } else {
            // The logged-out state also resets the badge decoration to the default yellow 4 px
            // ring, which undoes a badge color left over from an earlier session.
            myAccountLayout.setVisibility(View.GONE);
            myListLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            nameText.setText(getResources().getString(R.string.please_login));

            // Profile Empty
            Picasso.get().load(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).error(R.drawable.placeholder_profile).resize(200, 200).centerCrop().into(profileImage);

            // Rozet ve bio gizle
            if (badgeLayout != null) badgeLayout.setVisibility(View.GONE);
            if (bioText != null) bioText.setVisibility(View.GONE);
            profileImage.setBorderColor(getResources().getColor(R.color.yellow));
            profileImage.setBorderWidth(4);
        }

        // Clears the flag set by the login redirects; nothing else in this class reads it.
        if (loginRedirectPending) {
            loginRedirectPending = false;
        }
    }

    /////////////////////////////////////
    // Rating App
    ///////////////////////////////////////////////////
    public void rateDialog(boolean finishAfter) {
        // Builds a new bottom-anchored rating dialog on each call. With finishAfter true, the
        // later, never and cancel buttons and the back key all finish the activity after
        // dismissing, and the same flag goes to the feedback listener. The store path for high
        // ratings dismisses without finishing.
        rateAppDialog = new Dialog(this, R.style.Theme_Dialog);
        rateAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateAppDialog.setCancelable(true);
        rateAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = rateAppDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Anchors the dialog to the bottom of the screen and clears only the FLAG_DIM_BEHIND bit,
        // so the screen behind stays undimmed.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        // Overrides the setCancelable(true) above. Taps outside the dialog do nothing, and the
        // back key is handled only by the key listener below.
        rateAppDialog.setCancelable(false);
        rateAppDialog.setContentView(R.layout.dialog_rating_app);

        AppCompatRatingBar appCompatRatingBar = rateAppDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        final LinearLayout feedBackLL = rateAppDialog.findViewById(R.id.linear_layout_feedback);
        final LinearLayout rateLL = rateAppDialog.findViewById(R.id.linear_layout_rate);

        final Button sendFeedBackButton = rateAppDialog.findViewById(R.id.buttun_send_feedback);
        final Button laterButton = rateAppDialog.findViewById(R.id.button_later);
        final Button neverButton = rateAppDialog.findViewById(R.id.button_never);
        final Button button_cancel = rateAppDialog.findViewById(R.id.button_cancel);

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting NOT_RATE_APP makes later back presses and exit taps skip this dialog.
                preferenceStore.putString("NOT_RATE_APP", "TRUE");
                rateAppDialog.dismiss();
                if (finishAfter) {
                    finish();
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateAppDialog.dismiss();
                if (finishAfter) {
                    finish();
                }
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateAppDialog.dismiss();
                if (finishAfter) {
                    finish();
                }
            }
        });
        EditText editText = rateAppDialog.findViewById(R.id.edit_text_feed_back);
        // Feedback sending is delegated to RatingFeedbackClickListener with the same finishAfter
        // flag, so it can close the activity the same way the buttons do.
        sendFeedBackButton.setOnClickListener(new RatingFeedbackClickListener(this, preferenceStore, appCompatRatingBar, editText, finishAfter));
        appCompatRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Only user-made changes count. A rating above 3, for example 4 or 5 stars,
                    // goes to the store page. Anything up to 3 swaps the rate section for the
                    // feedback form.
                    if (rating > 3) {
                        /*
                         * Play Store Open MY Application
                         */
                        String app_package_id = getApplication().getPackageName();
                        try {
                            // Tries the market: scheme first. If no store app handles it, the same
                            // listing opens as a web URL in whatever app handles http.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_id)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_package_id)));
                        }
                        // Opting out after a store visit means the dialog will not be shown again.
                        // This path dismisses but does not finish, even when finishAfter is true.
                        preferenceStore.putString("NOT_RATE_APP", "TRUE");
                        rateAppDialog.dismiss();
                    } else {
                        feedBackLL.setVisibility(View.VISIBLE);
                        rateLL.setVisibility(View.GONE);
                    }
                }
            }
        });

        rateAppDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key while the dialog is shown, not only back; back
                // additionally dismisses and finishes when finishAfter is true.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rateAppDialog.dismiss();
                    if (finishAfter) {
                        finish();
                    }
                }
                return true;
            }
        });
        rateAppDialog.show();
    }

    /**
     * Does nothing until requestConsentInfo has built a form, then defers the show to the UI
     * thread.
     */
    private void showConsentFormWhenReady() {
        if (consentForm == null) return;
        runOnUiThread(this::showConsentFormNow);
    }

    private void showConsentFormNow() {
        // The activity can start finishing between the post and this run, so its state is checked
        // again at the moment of showing.
        if (isFinishing() || isDestroyed()) {
            Log.w("MainActivity ----- : ", "Consent form skipped: Activity is finishing or destroyed");
            return;
        }

        try {
            consentForm.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w("MainActivity ----- : ", "ConsentForm.show() skipped, activity not valid", e);
        }
    }

    /**
     * Shares a fixed text plus a bundled image through a chooser, then asks the server to award
     * share points. Both happen on every call, whether or not the user completes the share.
     */
    private void share() {
        String text = "REC TV APP\nCanlı TV Uygulaması Ücretsiz olarak Android cihazınıza indirin ve keyfini çıkarın.. canlı tv uygulaması bedava maç izle!\nİndirmek için:" + ApiConfig.getDownloadUrl();

        // The drawable must be a bitmap resource for the BitmapDrawable cast to succeed. If saving
        // fails, imageUri is null and the intent carries no image stream.
        Uri imageUri = saveBitmapForSharing(((BitmapDrawable) androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_safd)).getBitmap());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.putExtra(Intent.EXTRA_TEXT, text);
        String shareSub = getResources().getString(R.string.app_name);
        share.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        share.setType("image/png");
        startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));

        // Paylaşım puanı kaydet
        try {
            PreferenceStore prefs = new PreferenceStore(getApplicationContext());
            String uid  = prefs.getString("ID_USER");
            String pass = prefs.getString("PASS_USER");
            // Points are requested only when both ID_USER and PASS_USER are stored. The response
            // and any failure are ignored.
            if (uid != null && !uid.isEmpty() && pass != null && !pass.isEmpty()) {
                apiRest api = ApiClient.getClient().create(apiRest.class);
                api.sharePoint(uid, pass).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {}
                    @Override
                    public void onFailure(Call call, Throwable t) {}
                });
            }
        } catch (Exception e) {}
    }

    /**
     * Builds the bottom-anchored subscription dialog. Each payment card is hidden only when its
     * APP_*_ENABLED preference is exactly "FALSE"; any other value leaves the card visible.
     */
    public void showDialog() {
        subscribeDialog = new Dialog(this, R.style.Theme_Dialog);
        subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subscribeDialog.setCancelable(true);
        subscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = subscribeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        // As in rateDialog, this overrides the earlier setCancelable(true), so only the back-key
        // listener and the buttons close the dialog.
        subscribeDialog.setCancelable(false);
        subscribeDialog.setContentView(R.layout.dialog_subscribe);


        CardView cardViewGpay = subscribeDialog.findViewById(R.id.card_view_gpay);
        CardView cardViewPaypal = subscribeDialog.findViewById(R.id.card_view_paypal);
        CardView cardViewCash = subscribeDialog.findViewById(R.id.card_view_cash);
        CardView cardViewCreditCard = subscribeDialog.findViewById(R.id.card_view_credit_card);
        LinearLayout paymentMethodeLL = subscribeDialog.findViewById(R.id.payment_methode);
        LinearLayout dialogContent = subscribeDialog.findViewById(R.id.dialog_content);

        RelativeLayout relativeLayoutBack = subscribeDialog.findViewById(R.id.relative_layout_subscibe_back);

        // UI
        if (preferenceStore.getString("APP_STRIPE_ENABLED").toString().equals("FALSE")) {
            cardViewCreditCard.setVisibility(View.GONE);
        }
        if (preferenceStore.getString("APP_PAYPAL_ENABLED").toString().equals("FALSE")) {
            cardViewPaypal.setVisibility(View.GONE);
        }
        if (preferenceStore.getString("APP_CASH_ENABLED").toString().equals("FALSE")) {
            cardViewCash.setVisibility(View.GONE);
        }
        if (preferenceStore.getString("APP_GPLAY_ENABLED").toString().equals("FALSE")) {
            cardViewGpay.setVisibility(View.GONE);
        }

        // Text Go Pro
        TextView goProTextView = subscribeDialog.findViewById(R.id.text_view_go_pro);

        TextView textViewPolicy = subscribeDialog.findViewById(R.id.text_view_policy);
        TextView textViewPolicy2 = subscribeDialog.findViewById(R.id.text_view_policy_2);


        // Underlines the whole policy string and uses the same text for both links; both lead to
        // RefundActivity.
        SpannableString content = new SpannableString(getResources().getString(R.string.subscription_policy));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textViewPolicy.setText(content);
        textViewPolicy2.setText(content);

        textViewPolicy.setOnClickListener(view -> onSubscriptionPolicyClicked(view));
        textViewPolicy2.setOnClickListener(view -> onRefundPolicyClicked(view));


        RelativeLayout relativeLayoutSelectMethod =  subscribeDialog.findViewById(R.id.relative_layout_select_method);
        // The select-method row is the dialog's confirm action; onPaymentMethodClicked decides
        // whether it closes.
        relativeLayoutSelectMethod.setOnClickListener(view -> onPaymentMethodClicked(view));

        goProTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a Play Store listing and finishes this activity, which ends the home
                // screen along with the dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.peldania.rectv7")));
                finish();
            }
        });

        subscribeDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back only dismisses the subscribe dialog; unlike the rating dialog, it never
                // finishes the activity. All keys are consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    subscribeDialog.dismiss();
                }
                return true;
            }
        });
        subscribeDialog.show();
    }

    public void initBuy() {
        List<String> skuList = new ArrayList<>();
        skuList.add("com.peldania.shot.subs");

    }

    /////////////////////////////////////
    // Logout
    ///////////////////////////////////////////////////
    public void logout() {
        // Removes the session keys, including LOGGED and NEW_SUBSCRIBE_ENABLED, then updates the
        // drawer from whatever LOGGED now reads, without waiting for onResume.
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        preferenceStore.remove("ID_USER");
        preferenceStore.remove("SALT_USER");
        preferenceStore.remove("TOKEN_USER");
        preferenceStore.remove("NAME_USER");
        preferenceStore.remove("TYPE_USER");
        preferenceStore.remove("USERN_USER");
        preferenceStore.remove("IMAGE_USER");
        preferenceStore.remove("LOGGED");
        preferenceStore.remove("NEW_SUBSCRIBE_ENABLED");
        if (preferenceStore.getString("LOGGED").toString().equals("TRUE")) {
            nameText.setText(preferenceStore.getString("NAME_USER").toString());
            // Picaso
            Picasso.get().load(preferenceStore.getString("IMAGE_USER").toString()).placeholder(R.drawable.placeholder_profile).error(R.drawable.placeholder_profile).resize(200, 200).centerCrop().into(profileImage);

            preferenceStore.getString("TYPE_USER").toString().equals("google");

        } else {
            // Same logged-out drawer state as onResume, including hiding the badge and bio and
            // resetting the avatar to the yellow 4 px ring.
            myAccountLayout.setVisibility(View.GONE);
            myListLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            // Name
            nameText.setText(getResources().getString(R.string.please_login));
            // Picaso
            Picasso.get().load(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).error(R.drawable.placeholder_profile).resize(200, 200).centerCrop().into(profileImage);
            // Rozet ve bio gizle
            if (badgeLayout != null) badgeLayout.setVisibility(View.GONE);
            if (bioText != null) bioText.setVisibility(View.GONE);
            profileImage.setBorderColor(getResources().getColor(R.color.yellow));
            profileImage.setBorderWidth(4);
        }

       // When the app requires login, logging out sends the user to LoginActivity and finishes
       // this screen. The logout toast below is still shown.
       if (preferenceStore.getString("APP_LOGIN_REQUIRED").toString().equals("TRUE")) {
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            finish();
        }


        ToastHelper.infoToast(getApplicationContext(), getString(R.string.message_logout), Toast.LENGTH_LONG).show();
    }

    public boolean checkSUBSCRIBED() {
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        // True if either SUBSCRIBED or NEW_SUBSCRIBE_ENABLED is exactly "TRUE". logout removes
        // NEW_SUBSCRIBE_ENABLED but not SUBSCRIBED.
        return preferenceStore.getString("SUBSCRIBED").equals("TRUE") || preferenceStore.getString("NEW_SUBSCRIBE_ENABLED").equals("TRUE");

    }

    public void goToTV() {
        // Page 3 is the TelevisionFragment, the fourth one added in initViews.
        viewPager.setCurrentItem(3);
    }

    /////////////////////////////////////
    // HomeFragmentAdapter
    ///////////////////////////////////////////////////
    class HomeFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Reads the outer activity's fragments list directly, so getCount and getItem reflect
         * every addFragment call made before the adapter is set on the pager.
         */
        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The cast is needed because fragments is a raw List. position must lie between 0 and
            // size - 1, which the pager guarantees through getCount.
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            // Does not call notifyDataSetChanged, so fragments must be added before setAdapter, as
            // initViews does.
            fragments.add(fragment);
        }
    }




}
