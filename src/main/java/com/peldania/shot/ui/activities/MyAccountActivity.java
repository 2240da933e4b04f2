/*
 * Shows the signed-in user's account page: name, avatar, rank badge, points progress and total
 * watch time, plus buttons that open other account screens. Name and avatar are first filled from
 * values cached in PreferenceStore. A Retrofit getUserProfile call then refreshes them, saves the
 * returned points locally, and derives the badge from the point count. Five parallel ladders over
 * the same thresholds (60, 300, 900, 1800, 3600, 7200, 15000) give the badge title, emoji, color,
 * next goal and tier floor. loadProfile runs in onCreate and again in each onResume, so a fresh
 * launch sends the request twice, while watch time is read from the local database only in
 * onCreate.
 */
package com.peldania.shot.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.UserProfile;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountActivity extends AppCompatActivity {

    private CircleImageView avatarImage;
    private TextView usernameText, badgeEmojiText, badgeNameText, totalPointsText, nextLevelText;
    private ProgressBar levelProgress;
    private LinearLayout badgeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        avatarImage = findViewById(R.id.img_profile);
        usernameText = findViewById(R.id.tv_username);
        badgeEmojiText = findViewById(R.id.tv_badge_emoji);
        badgeNameText = findViewById(R.id.tv_badge_name);
        totalPointsText = findViewById(R.id.tv_total_points);
        nextLevelText = findViewById(R.id.tv_next_level);
        levelProgress = findViewById(R.id.progress_level);
        badgeLayout = findViewById(R.id.layout_badge);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.btn_edit_profile).setOnClickListener(this::onEditProfileClicked);
        findViewById(R.id.btn_change_password).setOnClickListener(this::onChangePasswordClicked);
        findViewById(R.id.btn_my_list).setOnClickListener(this::onMyListClicked);
        findViewById(R.id.btn_watched_movies).setOnClickListener(this::onWatchedMoviesClicked);
        findViewById(R.id.btn_favorite_movies).setOnClickListener(this::onFavoriteMoviesClicked);
        findViewById(R.id.btn_settings).setOnClickListener(this::onSettingsClicked);

        // Toplam izleme suresini yerelden yukle
        loadWatchTime();

        // Email disi kullanicilar sifre degistiremez
        PreferenceStore ps = new PreferenceStore(this);
        String type = ps.get("TYPE_USER");
        // A missing TYPE_USER keeps the password button visible; only a stored type other than
        // "email" hides it.
        if (type != null && !type.equals("email")) {
            findViewById(R.id.btn_change_password).setVisibility(View.GONE);
        }

        loadProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProfile();
    }

    private void loadWatchTime() {
        try {
            com.peldania.shot.base.MyDatabase db = com.peldania.shot.base.MyDatabase.getDatabase(this);
            long totalMs = db.getDao().getTotalWatchedMillis();
            // Whole minutes are taken first, then split. For example, 5,400,000 ms gives 90
            // minutes, shown as 1 hour 30 minutes; totals under one minute fall to the "not
            // watched yet" text.
            long totalMin = totalMs / DateUtils.MINUTE_IN_MILLIS;
            long hours = totalMin / 60;
            long mins = totalMin % 60;
            TextView tvWatchTime = findViewById(R.id.tv_watch_time);
            // Once there is at least one hour, minutes are shown even when zero, for example 120
            // minutes gives "2 saat 0 dakika".
            if (hours > 0) {
                tvWatchTime.setText("Toplam " + hours + " saat " + mins + " dakika izlediniz");
            } else if (mins > 0) {
                tvWatchTime.setText("Toplam " + mins + " dakika izlediniz");
            } else {
                tvWatchTime.setText("Henuz icerik izlemediniz");
            }
        } catch (Exception e) {
            ((TextView) findViewById(R.id.tv_watch_time)).setText("Izleme gecmisinizi gorun");
        }
    }

    private void loadProfile() {
        PreferenceStore ps = new PreferenceStore(this);
        String uid = ps.get("ID_USER");
        // Without a stored user id, nothing is shown and no request is sent.
        if (uid == null || uid.isEmpty()) return;

        // Cached values fill the screen at once and are replaced when the server reply arrives.
        usernameText.setText(ps.get("NAME_USER"));

        String img = ps.get("IMAGE_USER");
        if (img != null && !img.isEmpty()) {
            Picasso.get().load(img).placeholder(R.drawable.placeholder_profile).error(R.drawable.placeholder_profile).into(avatarImage);
        }

        apiRest api = ApiClient.getClient().create(apiRest.class);
        api.getUserProfile(Integer.parseInt(uid)).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> c, Response<UserProfile> r) {
                // The reply can arrive after the user has left, so updates are skipped once the
                // activity is finishing.
                if (isFinishing()) return;
                // A failed response or empty body leaves the cached name and avatar as they are.
                if (r.isSuccessful() && r.body() != null) {
                    UserProfile p = r.body();
                    int pts = p.getPoints();

                    // Yerel puan güncelle
                    ps.putInt("USER_POINTS_" + uid, pts);

                    usernameText.setText(p.getName());
                    totalPointsText.setText(pts + " Puan");

                    if (p.getImage() != null && !p.getImage().isEmpty()) {
                        Picasso.get().load(p.getImage()).placeholder(R.drawable.placeholder_profile).error(R.drawable.placeholder_profile).into(avatarImage);
                    }

                    // The admin flag overrides the point tier for title, emoji and color only; the
                    // progress bar below still follows the points.
                    String badge = titleFor(pts, p.isAdmin());
                    String emoji = emojiFor(pts, p.isAdmin());
                    int color = colorFor(pts, p.isAdmin());

                    badgeEmojiText.setText(emoji);
                    badgeNameText.setText(badge);
                    badgeNameText.setTextColor(color);

                    android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                    bg.setCornerRadius(20);
                    // The badge fill uses the tier color at alpha 40 out of 255, and the border
                    // uses the same color fully opaque.
                    bg.setColor(android.graphics.Color.argb(40, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color)));
                    bg.setStroke(2, color);
                    badgeLayout.setBackground(bg);

                    avatarImage.setBorderColor(color);

                    int next = nextThreshold(pts);
                    int current = levelFloor(pts);
                    if (next > 0) {
                        // Progress is measured within the current tier. For example, 1200 points
                        // gives floor 900 and next 1800, so (300 / 900) × 100 = 33, and the text
                        // reads "Sonraki: 1800 puan (600 kaldi)".
                        int progress = (int) (((float) (pts - current) / (next - current)) * 100);
                        levelProgress.setProgress(Math.min(progress, 100));
                        nextLevelText.setText("Sonraki: " + next + " puan (" + (next - pts) + " kaldi)");
                    } else {
                        // nextThreshold returns -1 only at 15000 points or more, which is shown as
                        // a full bar.
                        levelProgress.setProgress(100);
                        nextLevelText.setText("Maksimum seviye!");
                    }
                }
            }
            @Override
            public void onFailure(Call<UserProfile> c, Throwable t) {
            }
        });
    }

    /**
     * Thresholds are checked from highest to lowest and the first match wins, so exactly 900
     * points gives "Altin" and 899 gives "Gumus".
     */
    private String titleFor(int pts, boolean admin) {
        if (admin) return "Yonetici";
        if (pts >= 15000) return "Efsane";
        if (pts >= 7200) return "Usta";
        if (pts >= 3600) return "Elmas";
        if (pts >= 1800) return "Platin";
        if (pts >= 900) return "Altin";
        if (pts >= 300) return "Gumus";
        if (pts >= 60) return "Bronz";
        return "Caylak";
    }

    private String emojiFor(int pts, boolean admin) {
        if (admin) return "\u269C\uFE0F";
        if (pts >= 15000) return "\uD83D\uDC51";
        if (pts >= 7200) return "\u2B50";
        if (pts >= 3600) return "\uD83D\uDC8E";
        if (pts >= 1800) return "\u26A1";
        if (pts >= 900) return "\uD83C\uDFC6";
        if (pts >= 300) return "\uD83E\uDD48";
        if (pts >= 60) return "\uD83E\uDD49";
        return "\uD83C\uDF31";
    }

    private int colorFor(int pts, boolean admin) {
        // Each value is an opaque ARGB color, one per tier, following the same thresholds as
        // titleFor.
        if (admin) return 0xFFD4AF37;
        if (pts >= 15000) return 0xFFFF0000;
        if (pts >= 7200) return 0xFFFF4500;
        if (pts >= 3600) return 0xFF00BFFF;
        if (pts >= 1800) return 0xFFE5E4E2;
        if (pts >= 900) return 0xFFFFD700;
        if (pts >= 300) return 0xFFC0C0C0;
        if (pts >= 60) return 0xFFCD7F32;
        return 0xFF808080;
    }

    /**
     * Returns the upper bound of the current tier, or -1 at the top tier to mark the maximum
     * level.
     */
    private int nextThreshold(int pts) {
        if (pts >= 15000) return -1;
        if (pts >= 7200) return 15000;
        if (pts >= 3600) return 7200;
        if (pts >= 1800) return 3600;
        if (pts >= 900) return 1800;
        if (pts >= 300) return 900;
        if (pts >= 60) return 300;
        return 60;
    }

    /**
     * Lower bound of the current tier, paired with nextThreshold to turn points into a progress
     * percentage.
     */
    private int levelFloor(int pts) {
        if (pts >= 15000) return 15000;
        if (pts >= 7200) return 7200;
        if (pts >= 3600) return 3600;
        if (pts >= 1800) return 1800;
        if (pts >= 900) return 900;
        if (pts >= 300) return 300;
        if (pts >= 60) return 60;
        return 0;
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onEditProfileClicked(View v) {
        PreferenceStore ps = new PreferenceStore(this);
        Intent i = new Intent(this, EditActivity.class);
        // The edit screen receives the cached name and user id as the "name" and "id" extras.
        i.putExtra("name", ps.get("NAME_USER"));
        i.putExtra("id", Integer.parseInt(ps.get("ID_USER")));
        startActivity(i);
    }

    private void onChangePasswordClicked(View v) {
        startActivity(new Intent(this, PasswordActivity.class));
    }

    private void onMyListClicked(View v) {
        startActivity(new Intent(this, MyListActivity.class));
    }

    private void onWatchedMoviesClicked(View v) {
        startActivity(new Intent(this, WatchedMoviesActivity.class));
    }

    private void onFavoriteMoviesClicked(View v) {
        startActivity(new Intent(this, FavoriteMoviesActivity.class));
    }

    private void onSettingsClicked(View v) {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
