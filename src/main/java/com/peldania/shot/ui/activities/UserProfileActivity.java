/*
 * Shows one user's profile, loaded by id from the server, and adds an edit action and a
 * watch-ad-for-points button when the id matches the signed-in user. onCreate reads the id and
 * decides ownership, initViews binds every view, and fetchProfile requests the data. Its callback
 * hands the body to displayProfile, which guards bindProfile; bindProfile fills the header, badge,
 * progress bar, stats, social links, ad button and level guide. PreferenceStore keys ending in the
 * user id hold the cached points, the day's ad count and its date, shared with RewardAdTimer and
 * RewardAdCallback through the static accessors.
 */
package com.peldania.shot.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.UserProfile;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import feedback.ToastHelper;
import network.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends BaseActivity {

    /**
     * Profile id from the intent; it is never 0 once onCreate passes its check, and it is sent to
     * the server and to the edit screen.
     */
    private int userId;
    /**
     * Set only in onCreate; it gates the caching of points, the watch-ad button and the edit
     * action in bindProfile.
     */
    private boolean isOwnProfile = false;

    // Header views
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView pointsText;

    // Badge views
    private TextView badgeTierText;
    private TextView badgeEmojiText;
    private TextView badgeIconText;
    private TextView badgeDescriptionText;

    // Bio
    private TextView bioText;

    // Stats
    private TextView commentCountText;
    private TextView memberSinceText;
    private TextView dailyStreakText;

    // Social
    private TextView socialTitleText;
    private LinearLayout instagramLayout;
    private LinearLayout twitterLayout;
    private LinearLayout dailyStreakLayout;
    private TextView instagramText;
    private TextView twitterText;

    // Loading
    private ProgressBar loadingProgress;

    // Level progress
    private ProgressBar levelProgress;
    private TextView nextLevelText;
    private LinearLayout progressLayout;

    private LinearLayout badgeTagLayout;
    private View glowView;
    private FrameLayout headerFrame;
    private CardView socialCard;
    private CardView favoriteCard;
    private ImageView favoritePosterImage;
    private TextView favoriteTitleText;

    // Edit profile
    private LinearLayout editProfileLayout;

    // Comment count
    private LinearLayout commentCountLayout;
    private View commentDivider;

    // Watch ad for points
    private LinearLayout watchAdPointsLayout;
    /**
     * Also written by RewardAdTimer on every tick and at finish, through getWatchAdLabel.
     */
    private TextView watchAdLabel;

    // Level guide
    private CardView levelGuideCard;
    /**
     * Container that buildLevelGuide empties and refills on every bind.
     */
    private LinearLayout levelGuideTable;

    /**
     * These package-level accessors let RewardAdTimer and RewardAdCallback, which hold this
     * activity, reach its private views and methods.
     */
    static LinearLayout getWatchAdLayout(UserProfileActivity activity) {
        return activity.watchAdPointsLayout;
    }

    static TextView getWatchAdLabel(UserProfileActivity activity) {
        return activity.watchAdLabel;
    }

    static int getDailyAdRewardLimit(UserProfileActivity activity, int points) {
        return activity.dailyAdRewardLimit(points);
    }

    /**
     * Repeats the whole network load, so the spinner shows again and a failed reply closes the
     * screen; it runs after a reward so the new points and limits appear.
     */
    static void refetchProfile(UserProfileActivity activity) {
        activity.fetchProfile();
    }

    /**
     * Scales the colour's existing alpha and keeps its RGB. For example, 0xFFCD7F32 with 0.15
     * gives alpha round(255 × 0.15) = 38, so the result is 0x26CD7F32. A fully transparent colour
     * stays transparent.
     */
    private int withAlpha(int color, float factor) {
        int a = Math.round(Color.alpha(color) * factor);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    private void applyHeaderGradient(int accentColor, int level) {
        int top;
        int bottom;
        // Only the level picks the colours. Level 0 and any value outside 1 to 8, negatives
        // included, get the neutral pair, and only level 8 has a different bottom colour.
        switch (level) {
            case 1:
                top = 0xFF221A10; bottom = 0xFF1A1A1A; break;
            case 2:
                top = 0xFF252525; bottom = 0xFF1A1A1A; break;
            case 3:
                top = 0xFF2D2500; bottom = 0xFF1A1A1A; break;
            case 4:
                top = 0xFF2A2A2D; bottom = 0xFF1A1A1A; break;
            case 5:
                top = 0xFF001A2D; bottom = 0xFF1A1A1A; break;
            case 6:
                top = 0xFF2D1500; bottom = 0xFF1A1A1A; break;
            case 7:
                top = 0xFF2D0000; bottom = 0xFF1A1A1A; break;
            case 8:
                top = 0xFF2D2200; bottom = 0xFF1A1200; break;
            case 0:
            default:
                top = 0xFF1E1E1E; bottom = 0xFF1A1A1A; break;
        }
        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{top, bottom});
        // Replaces the header background on each bind, so a refetch does not stack drawables.
        headerFrame.setBackground(gd);
    }

    private void applyGlowGradient(int accentColor, int level) {
        // Below level 3 the glow view keeps whatever background it already had.
        if (level < 3) return;
        // Alpha grows by 15 per level from 80 and is capped: level 3 gives 125, level 6 gives 170,
        // and level 7 would give 185 but is held at 180.
        int glowAlpha = Math.min(level * 15 + 80, 180);
        int glowColor = Color.argb(glowAlpha, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));
        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
        gd.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        gd.setGradientType(android.graphics.drawable.GradientDrawable.RADIAL_GRADIENT);
        // The radius is in pixels, not scaled by screen density.
        gd.setGradientRadius(200f);
        gd.setColors(new int[]{glowColor, Color.TRANSPARENT});
        glowView.setBackground(gd);
    }

    private void buildLevelGuide(int currentPoints) {
        // Clearing first keeps a refetch from adding a second copy of every row.
        levelGuideTable.removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        // Each row holds an emoji, tier name, threshold label and perk text; its index must line
        // up with tierColors and thresholds below.
        String[][] levels = {
            {"🌱", "Çaylak", "0+", "Temel özellikler"},
            {"🥉", "Bronz", "60+", "Beğeni özelliği"},
            {"🥈", "Gümüş", "300+", "Reklam hakkı: 4"},
            {"🏆", "Altın", "900+", "Vurgulu yorum, Öner"},
            {"⚡", "Platin", "1800+", "Ücretsiz vurgulu, Stiller"},
            {"💎", "Elmas", "3600+", "Önerileri gösterilir"},
            {"⭐", "Usta", "7200+", "7 vurgulu/gün"},
            {"👑", "Efsane", "15000+", "Film indirme/Birlikte İzle reklamsız"}
        };
        int[] tierColors = {0xFF808080, 0xFFCD7F32, 0xFFC0C0C0, 0xFFFFD700, 0xFFE5E4E2, 0xFF00BFFF, 0xFFFF4500, 0xFFFF0000};
        // Same cut-offs as levelThresholdForPoints; change both together, or the highlighted row
        // and the progress bar will disagree.
        int[] thresholds = {0, 60, 300, 900, 1800, 3600, 7200, 15000};
        int currentLevelIdx = 0;
        // Scans from the top tier down and stops at the first threshold the points reach, so 1000
        // points stops at index 3 (900). Negative points match nothing and keep index 0.
        for (int i = thresholds.length - 1; i >= 0; i--) {
            if (currentPoints >= thresholds[i]) { currentLevelIdx = i; break; }
        }
        for (int i = 0; i < levels.length; i++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Sizes are dp times density, truncated: 8 dp at density 2.75 is 22 px.
            int pad = (int)(8 * d);
            row.setPadding(pad, pad, pad, pad);
            // The user's own tier gets a rounded tinted box with a stronger outline in its tier
            // colour; other even rows get a faint stripe instead.
            if (i == currentLevelIdx) {
                android.graphics.drawable.GradientDrawable highlight = new android.graphics.drawable.GradientDrawable();
                highlight.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
                highlight.setCornerRadius(8 * d);
                highlight.setColor(withAlpha(tierColors[i], 0.15f));
                highlight.setStroke((int)(1.5f * d), withAlpha(tierColors[i], 0.5f));
                row.setBackground(highlight);
            } else if (i % 2 == 0) {
                row.setBackgroundColor(0x10FFFFFF);
            }
            TextView tier = new TextView(this);
            tier.setText(levels[i][0] + " " + levels[i][1]);
            tier.setTextColor(tierColors[i]);
            tier.setTextSize(14);
            tier.setTypeface(null, android.graphics.Typeface.BOLD);
            tier.setMinWidth((int)(100 * d));
            row.addView(tier);
            TextView pts = new TextView(this);
            pts.setText(levels[i][2] + " p");
            pts.setTextColor(0xFFBDBDBD);
            pts.setTextSize(12);
            pts.setMinWidth((int)(55 * d));
            row.addView(pts);
            TextView desc = new TextView(this);
            desc.setText(levels[i][3]);
            desc.setTextColor(0xFF999999);
            desc.setTextSize(12);
            row.addView(desc);
            // This marker is appended only to the current tier's row, after the perk text.
            if (i == currentLevelIdx) {
                TextView current = new TextView(this);
                current.setText(" ◀");
                current.setTextColor(tierColors[i]);
                current.setTextSize(12);
                row.addView(current);
            }
            levelGuideTable.addView(row);
        }
        // A second section listing point sources is appended inside the same table, so the
        // removeAllViews above also clears it.
        android.widget.LinearLayout pitSection = new android.widget.LinearLayout(this);
        pitSection.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pitPad = (int)(8 * d);
        pitSection.setPadding(pitPad, (int)(16 * d), pitPad, pitPad);
        android.widget.TextView pitTitle = new android.widget.TextView(this);
        pitTitle.setText("💰 Puan Kazanma Yolları");
        pitTitle.setTextColor(0xFFFFD700);
        pitTitle.setTextSize(15);
        pitTitle.setTypeface(null, Typeface.BOLD);
        pitSection.addView(pitTitle);
        // Each row holds an action, a point amount and a condition; the values are display text
        // only and drive no calculation here.
        String[][] pits = {
            {"Yorum Yazma", "+5", "Her yorum"},
            {"Günlük Giriş", "+1", "Seri artış"},
            {"Haftalık Seri (7g)", "+50", "7 gün ardışık"},
            {"Aylık Seri (30g)", "+100", "30 gün ardışık"},
            {"İçerik İzleme", "+2", "Maks 5/gün"},
            {"İçerik Puanlama", "+3", "Her benzersiz"},
            {"Uygulama Paylaşma", "+50", "1/gün"},
            {"Günün İlk Yorumu", "+10", "1/gün"},
            {"Reklam İzleme", "+25", "Sınırlı"},
            {"Beğeni Alma", "+3", "Her beğeni"},
            {"Üyelik Süresi", "+3-12/ay", "Kademe artar"}
        };
        int pitPadH = (int)(8 * d);
        for (int pi = 0; pi < pits.length; pi++) {
            android.widget.LinearLayout pitItemRow = new android.widget.LinearLayout(this);
            pitItemRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            pitItemRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
            int py = (int)(5 * d);
            pitItemRow.setPadding(pitPadH, py, pitPadH, py);
            // Even rows get a lighter stripe than the tier rows above.
            if (pi % 2 == 0) pitItemRow.setBackgroundColor(0x08FFFFFF);
            android.widget.TextView pitName = new android.widget.TextView(this);
            pitName.setText(pits[pi][0]);
            pitName.setTextColor(0xFFDDDDDD);
            pitName.setTextSize(12);
            pitName.setMinWidth((int)(120 * d));
            pitItemRow.addView(pitName);
            android.widget.TextView pitVal = new android.widget.TextView(this);
            pitVal.setText(pits[pi][1]);
            pitVal.setTextColor(0xFF4CAF50);
            pitVal.setTextSize(12);
            pitVal.setTypeface(null, Typeface.BOLD);
            pitVal.setMinWidth((int)(50 * d));
            pitItemRow.addView(pitVal);
            android.widget.TextView pitDesc = new android.widget.TextView(this);
            pitDesc.setText(pits[pi][2]);
            pitDesc.setTextColor(0xFF888888);
            pitDesc.setTextSize(11);
            pitItemRow.addView(pitDesc);
            pitSection.addView(pitItemRow);
        }
        levelGuideTable.addView(pitSection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // getIntExtra returns the default 0 when the extra is missing, and 0 is treated as no
        // profile to show.
        userId = getIntent().getIntExtra("user_id", 0);
        if (userId == 0) {
            // The return is needed because finish does not stop onCreate; without it the views
            // would be bound and a request sent for id 0.
            finish();
            return;
        }

        PreferenceStore store = new PreferenceStore(getApplicationContext());
        // A missing, empty or non-numeric stored id leaves isOwnProfile false, and the parse
        // exception is swallowed.
        try {
            String currentUserId = store.getString("ID_USER");
            if (currentUserId != null && !currentUserId.isEmpty()
                    && Integer.parseInt(currentUserId) == userId) {
                isOwnProfile = true;
            }
        } catch (Exception ignored) {}

        // Views must be bound before fetchProfile, which shows the spinner at once and whose
        // callback fills the views.
        initViews();
        fetchProfile();
    }

    /**
     * Only looks up views; bindProfile decides what becomes visible.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_user_profile);
        toolbar.setTitle("Profil");
        toolbar.setNavigationOnClickListener(view -> finish());

        avatarView = findViewById(R.id.image_view_user_profile);
        nameText = findViewById(R.id.text_view_user_name);
        pointsText = findViewById(R.id.text_view_user_points);
        badgeTierText = findViewById(R.id.text_view_user_badge);
        badgeEmojiText = findViewById(R.id.text_view_badge_emoji);
        badgeIconText = findViewById(R.id.text_view_badge_icon);
        badgeDescriptionText = findViewById(R.id.text_view_badge_description);
        bioText = findViewById(R.id.text_view_user_bio);
        commentCountText = findViewById(R.id.text_view_comment_count);
        memberSinceText = findViewById(R.id.text_view_member_since);
        dailyStreakText = findViewById(R.id.text_view_daily_streak);
        socialTitleText = findViewById(R.id.text_view_social_title);
        instagramLayout = findViewById(R.id.layout_instagram);
        twitterLayout = findViewById(R.id.layout_twitter);
        dailyStreakLayout = findViewById(R.id.layout_daily_streak);
        instagramText = findViewById(R.id.text_view_instagram);
        twitterText = findViewById(R.id.text_view_twitter);
        loadingProgress = findViewById(R.id.progress_bar_user_profile);
        levelProgress = findViewById(R.id.progress_bar_level);
        nextLevelText = findViewById(R.id.text_view_next_level);
        progressLayout = findViewById(R.id.layout_progress);
        badgeTagLayout = findViewById(R.id.layout_badge_tag);
        glowView = findViewById(R.id.view_profile_glow);
        headerFrame = findViewById(R.id.frame_profile_header);
        socialCard = findViewById(R.id.card_social);
        favoriteCard = findViewById(R.id.card_favorite);
        favoritePosterImage = findViewById(R.id.image_view_favorite_poster);
        favoriteTitleText = findViewById(R.id.text_view_favorite_title);
        editProfileLayout = findViewById(R.id.layout_edit_profile);
        commentCountLayout = findViewById(R.id.layout_comment_count);
        commentDivider = findViewById(R.id.divider_comment_count);
        watchAdPointsLayout = findViewById(R.id.layout_watch_ad_points);
        watchAdLabel = findViewById(R.id.text_view_watch_ad_label);
        levelGuideCard = findViewById(R.id.card_level_guide);
        levelGuideTable = findViewById(R.id.layout_level_guide_table);
    }

    /**
     * The spinner stays visible until either callback runs; Retrofit delivers these callbacks on
     * the main thread on Android, so the views can be touched directly.
     */
    private void fetchProfile() {
        loadingProgress.setVisibility(View.VISIBLE);

        apiRest api = ApiClient.getClient().create(apiRest.class);
        Call<UserProfile> call = api.getUserProfile(userId);
        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                loadingProgress.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    displayProfile(response.body());
                } else {
                    // A non-2xx reply or an empty body closes the screen, including on a refetch
                    // after an ad reward.
                    ToastHelper.error(UserProfileActivity.this, getString(R.string.error_server)).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                loadingProgress.setVisibility(View.GONE);
                ToastHelper.error(UserProfileActivity.this, getString(R.string.error_server)).show();
                finish();
            }
        });
    }

    /**
     * Any exception thrown while binding is logged and reported, but the screen stays open with
     * whatever was already filled in.
     */
    private void displayProfile(UserProfile profile) {
        try {
            bindProfile(profile);
        } catch (Exception e) {
            Log.e("UserProfileActivity", "Error displaying profile", e);
            ToastHelper.error(this, getString(R.string.common_error_message)).show();
        }
    }

    private void bindProfile(UserProfile profile) {
        // Each gradient is guarded on its own, so bad badge data only skips the decoration and
        // binding continues.
        try {
            applyHeaderGradient(profile.getBadgeColor(), profile.getBadgeLevel());
        } catch (Exception ignored) {}
        try {
            applyGlowGradient(profile.getBadgeColor(), profile.getBadgeLevel());
        } catch (Exception ignored) {}
        // Avatar
        Picasso.get()
                .load(profile.getImage())
                .error(R.drawable.placeholder_profile)
                .placeholder(R.drawable.placeholder_profile)
                .into(avatarView);

        avatarView.setBorderColor(profile.getBadgeColor());
        float density = getResources().getDisplayMetrics().density;
        // The border width comes in dp and is converted to pixels, truncated: 3 at density 2.75
        // gives 8 px.
        avatarView.setBorderWidth((int)(profile.getBadgeBorderWidth() * density));

        // Badge
        badgeIconText.setText(profile.getBadgeEmoji());

        // Name
        nameText.setText(profile.getName());

        // Admins get fixed gold styling, a full progress bar and no points. Their points are not
        // cached, so the ad limit reads whatever USER_POINTS_ held before.
        if (profile.isAdmin()) {
            // Admin display
            pointsText.setText("⭐ Uygulama Yöneticisi");
            pointsText.setTextColor(0xFFD4AF37);
            badgeEmojiText.setText("⚜️");
            badgeTierText.setText("Yönetici");
            badgeTierText.setTextColor(0xFFD4AF37);
            android.graphics.drawable.GradientDrawable badgeBg = new android.graphics.drawable.GradientDrawable();
            badgeBg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            // The corner radius and stroke width here are raw pixels, not scaled by density.
            badgeBg.setCornerRadius(60);
            badgeBg.setColor(0x40D4AF37);
            badgeBg.setStroke(2, 0xFFD4AF37);
            badgeTagLayout.setBackground(badgeBg);
            badgeDescriptionText.setText(profile.getBadgeDescription());
            if (profile.getBio() != null && !profile.getBio().isEmpty()) {
                bioText.setVisibility(View.VISIBLE);
                bioText.setText("\u201C" + profile.getBio() + "\u201D");
            }
            progressLayout.setVisibility(View.VISIBLE);
            levelProgress.setProgress(100);
            nextLevelText.setText("\u269C\uFE0F RecTV Kurucusu & Y\u00f6neticisi");
            nameText.setTextColor(0xFFD4AF37);
        } else {
            // Normal user display
            pointsText.setText(profile.getPoints() + " Puan");

            // Caches the server's points under the signed-in user's key; dailyAdRewardLimit gets
            // this value, both below and in RewardAdTimer, to size the daily ad limit.
            if (isOwnProfile) {
                PreferenceStore store = new PreferenceStore(getApplicationContext());
                String uid = store.getString("ID_USER");
                store.putInt("USER_POINTS_" + uid, profile.getPoints());
                store.putString("IS_ADMIN_" + uid, profile.isAdmin() ? "TRUE" : "FALSE");
            }

            badgeEmojiText.setText(profile.getBadgeEmoji());
            badgeTierText.setText(profile.getBadgeTier());
            badgeTierText.setTextColor(profile.getBadgeColor());

            android.graphics.drawable.GradientDrawable badgeBg = new android.graphics.drawable.GradientDrawable();
            badgeBg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            badgeBg.setCornerRadius(60);
            badgeBg.setColor(withAlpha(profile.getBadgeColor(), 0.2f));
            badgeBg.setStroke(2, withAlpha(profile.getBadgeColor(), 0.6f));
            badgeTagLayout.setBackground(badgeBg);

            badgeDescriptionText.setText(profile.getBadgeDescription());

            if (profile.getBio() != null && !profile.getBio().isEmpty()) {
                bioText.setVisibility(View.VISIBLE);
                bioText.setText("\u201C" + profile.getBio() + "\u201D");
            }

            int nextPts = profile.getNextLevelPoints();
            // A positive next-level value means there is a higher tier; zero or less is treated as
            // the top tier.
            if (nextPts > 0) {
                progressLayout.setVisibility(View.VISIBLE);
                int currentLevelMin = levelThresholdForPoints(profile.getPoints());
                int range = nextPts - currentLevelMin;
                int current = profile.getPoints() - currentLevelMin;
                // Multiplying before dividing keeps integer precision. With 1000 points and a next
                // level of 1800, the min is 900, the range 900 and the current 100, so 100 × 100 /
                // 900 = 11. A range of zero or less, when the server's next value is not above the
                // local threshold, shows 0.
                int progress = range > 0 ? (current * 100 / range) : 0;
                levelProgress.setProgress(progress);
                nextLevelText.setText("Sonraki seviye: " + nextPts + " puan (" + (nextPts - profile.getPoints()) + " kaldı)");
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                levelProgress.setProgress(100);
                nextLevelText.setText("\uD83C\uDF1F Maksimum seviyeye ulaştınız!");
            }
        }

        // Favorite
        if (profile.getFavoritePoster() != null && !profile.getFavoritePoster().isEmpty()) {
            // The card appears only for a non-empty poster URL. There is no placeholder while
            // loading, only the error image, and a null title shows as empty.
            favoriteCard.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(profile.getFavoritePoster())
                    .error(R.drawable.placeholder_profile)
                    .into(favoritePosterImage);
            favoriteTitleText.setText(profile.getFavoriteTitle() != null ? profile.getFavoriteTitle() : "");
        }

        // Comment count
        if (profile.isAdmin()) {
            // Admin profiles hide both the count and its divider, so no empty separator remains.
            commentCountLayout.setVisibility(View.GONE);
            commentDivider.setVisibility(View.GONE);
        } else {
            commentCountText.setText(String.valueOf(profile.getCommentCount()));
        }

        // Member since
        String dateStr = profile.getMemberSince();
        // Turns yyyy-MM-dd into dd.MM.yyyy; if parsing throws, the raw server value set above is
        // shown unchanged. Any text after the date, such as a time, is ignored because parse reads
        // only a leading match.
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            Date date = inputFormat.parse(profile.getMemberSince());
            if (date != null) dateStr = outputFormat.format(date);
        } catch (Exception ignored) {}
        memberSinceText.setText(dateStr);

        // Daily streak
        if (profile.getDailyStreak() > 0) {
            // Sections like this one are only ever made visible here and never hidden again, so a
            // refetch cannot remove them.
            dailyStreakLayout.setVisibility(View.VISIBLE);
            dailyStreakText.setText(profile.getDailyStreak() + " gün");
        }

        // Social
        boolean hasSocial = false;
        // The social card is shown when at least one handle is non-empty; each click handler uses
        // the handle of the profile bound here.
        if (profile.getInstagram() != null && !profile.getInstagram().isEmpty()) {
            instagramLayout.setVisibility(View.VISIBLE);
            instagramText.setText("@" + profile.getInstagram());
            instagramLayout.setOnClickListener(v -> openInstagram(profile, v));
            hasSocial = true;
        }
        if (profile.getTwitter() != null && !profile.getTwitter().isEmpty()) {
            twitterLayout.setVisibility(View.VISIBLE);
            twitterText.setText("@" + profile.getTwitter());
            twitterLayout.setOnClickListener(v -> openTwitter(profile, v));
            hasSocial = true;
        }
        if (hasSocial) {
            socialCard.setVisibility(View.VISIBLE);
        }

        // Watch ad for points
        if (isOwnProfile && watchAdPointsLayout != null) {
            // The limit is read from the cached points, which the non-admin branch above has just
            // set from this response.
            watchAdPointsLayout.setVisibility(View.VISIBLE);
            PreferenceStore store = new PreferenceStore(getApplicationContext());
            String uid = store.getString("ID_USER");
            int userPoints = store.getInt("USER_POINTS_" + uid);
            int maxLimit = dailyAdRewardLimit(userPoints);
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            String lastDate = store.getString("AD_REWARD_LAST_DATE_" + uid);
            // Same daily reset as onWatchAdClick: when the stored date differs from today's
            // device-local date, the count goes back to 0 before it is compared.
            if (!today.equals(lastDate)) {
                store.putInt("AD_REWARD_COUNT_TODAY_" + uid, 0);
                store.putString("AD_REWARD_LAST_DATE_" + uid, today);
            }
            int count = store.getInt("AD_REWARD_COUNT_TODAY_" + uid);
            // At the limit the label is greyed, but the click handler is still set; onWatchAdClick
            // repeats the check and only shows a warning.
            if (count >= maxLimit) {
                watchAdLabel.setText("Günlük limit doldu (" + maxLimit + "/" + maxLimit + ")");
                watchAdLabel.setTextColor(0xFF9E9E9E);
            }
            watchAdPointsLayout.setOnClickListener(v -> onWatchAdClick(v));
        }

        // Edit profile
        if (isOwnProfile && editProfileLayout != null) {
            editProfileLayout.setVisibility(View.VISIBLE);
            // The handler captures this profile, so the edit screen opens with the name and image
            // just loaded.
            editProfileLayout.setOnClickListener(v -> openEditProfile(profile, v));
        }

        // Level guide
        if (levelGuideCard != null && levelGuideTable != null) {
            levelGuideCard.setVisibility(View.VISIBLE);
            // Uses the server's points, so the highlighted tier follows this response, even for
            // admins.
            buildLevelGuide(profile.getPoints());
        }
    }

    // Daily ad reward limit for the given points
    private int dailyAdRewardLimit(int points) {
        // Tiers: under 300 points gives 3, 300 to 1799 gives 4, 1800 to 7199 gives 5, and 7200 or
        // more gives 6; negative points fall to 3.
        if (points >= 7200) return 6;
        if (points >= 1800) return 5;
        if (points >= 300) return 4;
        return 3;
    }

    private void openInstagram(UserProfile profile, View v) {
        // The raw handle is appended to the URL, and the intent goes to whichever app handles
        // viewing it.
        String url = "https://instagram.com/" + profile.getInstagram();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void openTwitter(UserProfile profile, View v) {
        // Same pattern as openInstagram, with the other site's base URL.
        String url = "https://x.com/" + profile.getTwitter();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Returns the lower bound of the tier the points fall in, so 1000 gives 900 and 59 gives 0;
     * the steps match buildLevelGuide's thresholds.
     */
    private int levelThresholdForPoints(int points) {
        if (points >= 15000) return 15000;
        if (points >= 7200) return 7200;
        if (points >= 3600) return 3600;
        if (points >= 1800) return 1800;
        if (points >= 900) return 900;
        if (points >= 300) return 300;
        if (points >= 60) return 60;
        return 0;
    }

    /**
     * The day may have rolled over since the bind, so the date check and reset are repeated before
     * the limit test. The count is not raised here; RewardAdTimer.onFinish raises it only after an
     * ad was shown.
     */
    private void onWatchAdClick(View v) {
        PreferenceStore store = new PreferenceStore(getApplicationContext());
        String uid = store.getString("ID_USER");
        int userPoints = store.getInt("USER_POINTS_" + uid);
        int maxLimit = dailyAdRewardLimit(userPoints);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        String lastDate = store.getString("AD_REWARD_LAST_DATE_" + uid);
        if (!today.equals(lastDate)) {
            store.putInt("AD_REWARD_COUNT_TODAY_" + uid, 0);
            store.putString("AD_REWARD_LAST_DATE_" + uid, today);
        }
        int count = store.getInt("AD_REWARD_COUNT_TODAY_" + uid);
        if (count >= maxLimit) {
            ToastHelper.warning(this, "Günlük reklam ödülü limitine ulaştınız (" + maxLimit + "/" + maxLimit + ")", Toast.LENGTH_SHORT).show();
            return;
        }
        watchAdLabel.setText("Reklam Yükleniyor...");
        // Disabling the button keeps a second tap from starting a parallel timer; RewardAdTimer
        // re-enables it at finish.
        watchAdPointsLayout.setClickable(false);

        // A one-element array, so the timer can flip the flag the moment an ad is shown.
        boolean[] rewarded = new boolean[]{false};
        // Seven seconds in total with a tick each second; each tick can show an ad and updates the
        // countdown label.
        new RewardAdTimer(this, 7000, 1000, rewarded).start();
    }

    private void openEditProfile(UserProfile profile, View v) {
        PreferenceStore s = new PreferenceStore(getApplicationContext());
        Intent intent = new Intent(UserProfileActivity.this, EditActivity.class);
        // The edit screen gets the viewed id, plus the name and image from the loaded profile.
        intent.putExtra("id", userId);
        intent.putExtra("name", profile.getName());
        intent.putExtra("image", profile.getImage());
        startActivity(intent);
    }
}
