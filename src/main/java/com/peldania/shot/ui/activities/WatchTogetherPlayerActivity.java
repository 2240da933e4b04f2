/*
 * Runs a shared viewing session in full screen. After a Firebase sign-in through WatchRoomManager,
 * it hands the manager the room from the intent extras, starts the room listeners, fetches the
 * movie or the series' seasons over Retrofit, and passes the first play-capable source to a
 * CustomPlayerFragment. The host publishes its ExoPlayer play state, seeks and position to the
 * room. A guest applies incoming PlaybackState updates, correcting position only past a drift
 * tolerance and no more often than a cooldown. For series, the host advances episodes and writes
 * the new episode id to room metadata, and guests reload content when that value changes, while a
 * side drawer carries the room chat with a pulsing unread badge.
 */
package com.peldania.shot.ui.activities;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.peldania.shot.R;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.Episode;
import com.peldania.shot.entity.Poster;
import com.peldania.shot.entity.Season;
import com.peldania.shot.entity.Source;
import com.peldania.shot.ui.adapters.ChatAdapter;
import com.peldania.shot.ui.player.CustomPlayerFragment;
import com.peldania.shot.watchtogether.PlaybackState;
import com.peldania.shot.watchtogether.RoomMessage;
import com.peldania.shot.watchtogether.RoomUser;
import com.peldania.shot.watchtogether.WatchRoomManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered with WatchRoomManager as its callback, so room events arrive through the overrides
 * below; of these, only playback, status, message and error events change anything here.
 */
public class WatchTogetherPlayerActivity extends BaseActivity implements WatchRoomManager.WatchRoomCallback {

    private static final String TAG = "WatchTogetherPlayer";
    /**
     * Minimum gap between two corrective seeks on a guest. Play/pause and speed changes are
     * applied on every update regardless of this gap.
     */
    private static final long SYNC_COOLDOWN_MS = 5000;
    /**
     * Drift a guest may have from the estimated host position before it seeks, e.g. 2500 ms of
     * drift is left alone and 3500 ms triggers seekTo.
     */
    private static final long SYNC_TOLERANCE_MS = 3000;

    private WatchRoomManager roomManager;
    private CustomPlayerFragment customPlayerFragment;
    private com.peldania.shot.Provider.PreferenceStore prefs;

    private DrawerLayout drawerLayout;
    private LinearLayout chatPanel;
    private ImageView btnToggleChat, btnCloseChat, btnSendChat;
    private View badgeNewMessage;
    private EditText etChatMessage;
    private RecyclerView rvChatMessages;
    private TextView tvSyncStatus;
    private ChatAdapter chatAdapter;
    private ObjectAnimator badgeAnimator;

    /**
     * Session parameters copied from the intent extras; episodeId is 0 when none was passed and is
     * overwritten whenever the episode changes.
     */
    private String roomId;
    private String roomCode;
    private boolean isHost;
    private int contentId;
    private String contentType;
    private String contentTitle;
    private String contentImage;
    private int episodeId;

    /**
     * Stays false until the delayed onPlayerReady runs, and syncPlayback ignores every update
     * while it is false, so host state is never applied to a player that is not yet hooked up.
     */
    private boolean playerReady = false;
    /**
     * Wall-clock time of the last corrective seek on a guest; 0 lets the first out-of-sync update
     * seek at once, which is why it is reset on episode changes.
     */
    private long lastSyncTime = 0;

    /**
     * Main-looper handler for the delayed player hookup and the sync label reset; onDestroy
     * removes every pending callback on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Fullscreen and keep-screen-on are set on the window before the layout is inflated;
            // any failure is only logged and setup continues.
            getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            Log.e(TAG, "Fullscreen flag error", e);
        }

        setContentView(R.layout.activity_watch_together_player);

        View decorView = getWindow().getDecorView();
        // Hides both system bars in sticky immersive mode, and the LAYOUT flags lay content out as
        // if the bars were absent so the video does not shift when they reappear.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        // Re-apply immersive mode whenever the system bars become visible again
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // The FULLSCREEN bit is cleared once the user brings the bars back, which is the
            // signal to hide them again.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(uiOptions);
            }
        });

        prefs = new com.peldania.shot.Provider.PreferenceStore(this);
        // The manager exists before the extras check, so even when the activity finishes early,
        // onDestroy still reaches a non-null manager for cleanup.
        roomManager = new WatchRoomManager(this);

        android.os.Bundle extras = getIntent().getExtras();
        // Without extras there is no room to join, so the activity closes before any views are
        // bound or sign-in starts.
        if (extras == null) {
            finish();
            return;
        }

        roomId = extras.getString("roomId");
        roomCode = extras.getString("roomCode");
        isHost = extras.getBoolean("isHost", false);
        contentId = extras.getInt("contentId", 0);
        // Any type other than "serie", including this default, takes the movie path in
        // fetchContentAndPlay.
        contentType = extras.getString("contentType", "movie");
        contentTitle = extras.getString("contentTitle", "");
        contentImage = extras.getString("contentImage", "");
        episodeId = extras.getInt("episodeId", 0);

        // Extras must be read first because initViews branches on isHost, and the views must exist
        // before sign-in callbacks start feeding messages into the chat list.
        initViews();
        signInAndStart();
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        chatPanel = findViewById(R.id.chat_panel);
        btnToggleChat = findViewById(R.id.btn_toggle_chat);
        btnCloseChat = findViewById(R.id.btn_close_chat);
        btnSendChat = findViewById(R.id.btn_send_chat);
        badgeNewMessage = findViewById(R.id.badge_new_message);
        etChatMessage = findViewById(R.id.et_chat_message);
        rvChatMessages = findViewById(R.id.rv_chat_messages);
        tvSyncStatus = findViewById(R.id.tv_sync_status);
        chatAdapter = new ChatAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom of the visible chat area.
        lm.setStackFromEnd(true);
        rvChatMessages.setLayoutManager(lm);
        rvChatMessages.setAdapter(chatAdapter);

        // Only guests show the sync label; syncPlayback returns early for the host, so the host's
        // label is never updated.
        if (!isHost) {
            tvSyncStatus.setVisibility(View.VISIBLE);
            tvSyncStatus.setText("Senkronize ediliyor...");
            tvSyncStatus.setTextColor(0xFFFFD700);
        }

        // Opening the drawer with the button also clears the unread badge and its pulse.
        btnToggleChat.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(chatPanel)) {
                drawerLayout.closeDrawer(chatPanel);
            } else {
                drawerLayout.openDrawer(chatPanel);
                stopBadgeAnimation();
                badgeNewMessage.setVisibility(View.GONE);
            }
        });
        btnCloseChat.setOnClickListener(v -> drawerLayout.closeDrawer(chatPanel));
        btnSendChat.setOnClickListener(v -> sendChatMessage());
        // The keyboard's send action behaves like the send button; returning true consumes it so
        // the IME does nothing further.
        etChatMessage.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendChatMessage();
                return true;
            }
            return false;
        });

        // Locked closed means swipe gestures cannot open the chat; only the buttons open it,
        // programmatically.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Clears the badge however the drawer ends up opened.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                stopBadgeAnimation();
                badgeNewMessage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Room state is given to the manager only after Firebase auth succeeds. Every participant
     * listens for users, messages and status, but only guests follow playback and episode changes,
     * because the host is the one publishing them. Content loading starts last.
     */
    private void signInAndStart() {
        roomManager.signInFirebase(new WatchRoomManager.FirebaseAuthCallback() {
            @Override
            public void onSuccess(String userId) {
                runOnUiThread(() -> {
                    // The room id, code and host flag are handed over before any listener is
                    // started.
                    roomManager.setCurrentRoomId(roomId);
                    roomManager.setCurrentRoomCode(roomCode);
                    roomManager.setHost(isHost);
                    roomManager.startUserListener(WatchTogetherPlayerActivity.this);
                    roomManager.startMessageListener(WatchTogetherPlayerActivity.this);
                    roomManager.startStatusListener(WatchTogetherPlayerActivity.this);

                    if (!isHost) {
                        roomManager.startPlaybackListener(WatchTogetherPlayerActivity.this);
                        startEpisodeChangeListener();
                    }

                    fetchContentAndPlay();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    // Without a sign-in the room cannot be used, so the screen closes.
                    feedback.ToastHelper.error(WatchTogetherPlayerActivity.this, "Bağlantı hatası", android.widget.Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        });
    }

    private void fetchContentAndPlay() {
        if ("serie".equals(contentType)) {
            fetchSerieAllEpisodesAndPlay();
        } else {
            fetchMovieAndPlay();
        }
    }

    /**
     * Loads a single poster by contentId. The server's title and image take precedence, and the
     * extras' values are used when those fields are null.
     */
    private void fetchMovieAndPlay() {
        apiRest api = network.ApiClient.getClient().create(apiRest.class);
        api.getPosterById(contentId).enqueue(new Callback<Poster>() {
            @Override
            public void onResponse(Call<Poster> call, Response<Poster> response) {
                // A non-2xx response and an empty body are both treated as "not found" and close
                // the screen.
                if (response.isSuccessful() && response.body() != null) {
                    Poster poster = response.body();
                    runOnUiThread(() -> {
                        startPlayerWithSource(
                            poster.getSources(),
                            poster.getTitle() != null ? poster.getTitle() : contentTitle,
                            poster.getImage() != null ? poster.getImage() : contentImage,
                            poster.getId(),
                            "movie"
                        );
                    });
                } else {
                    runOnUiThread(() -> {
                        feedback.ToastHelper.error(WatchTogetherPlayerActivity.this, "İçerik bulunamadı", android.widget.Toast.LENGTH_SHORT).show();
                        finish();
                    });
                }
            }

            @Override
            public void onFailure(Call<Poster> call, Throwable t) {
                runOnUiThread(() -> {
                    feedback.ToastHelper.error(WatchTogetherPlayerActivity.this, "Bağlantı hatası", android.widget.Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        });
    }

    /**
     * Playable episodes from all seasons, flattened in server order; currentEpisodeIndex is -1
     * while the requested episode is not in this list, which disables playNextEpisode.
     */
    private List<Episode> allEpisodes = new ArrayList<>();
    private int currentEpisodeIndex = -1;
    /**
     * The reference and its listener are kept as a pair so stopEpisodeChangeListener can detach
     * exactly what was attached.
     */
    private DatabaseReference episodeListenerRef;
    private ValueEventListener episodeChangeListener;

    /**
     * Fetches every season of the series, keeps only episodes with a playable source, then locates
     * the requested episodeId among them. If it is absent, it falls back to a raw search by id,
     * and an episodeId of 0 ends the session.
     */
    private void fetchSerieAllEpisodesAndPlay() {
        apiRest api = network.ApiClient.getClient().create(apiRest.class);
        api.getSeasonsBySerie(contentId).enqueue(new Callback<java.util.List<Season>>() {
            @Override
            public void onResponse(Call<java.util.List<Season>> call, Response<java.util.List<Season>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Cleared on every fetch because guests re-fetch on each episode change;
                    // without this the list would accumulate duplicates.
                    allEpisodes.clear();
                    for (Season season : response.body()) {
                        if (season.getEpisodes() != null) {
                            for (Episode episode : season.getEpisodes()) {
                                if (episode.getSources() != null) {
                                    // An episode counts as playable when any source has kind
                                    // "both" or "play", the same test startPlayerWithSource uses
                                    // to choose a source; episodes with a null source list are
                                    // skipped entirely.
                                    boolean hasPlaySource = false;
                                    for (Source source : episode.getSources()) {
                                        if (source.getKind() != null && (
                                            source.getKind().equals("both") || source.getKind().equals("play")
                                        )) {
                                            hasPlaySource = true;
                                            break;
                                        }
                                    }
                                    if (hasPlaySource) {
                                        allEpisodes.add(episode);
                                    }
                                }
                            }
                        }
                    }

                    Log.d(TAG, "Loaded " + allEpisodes.size() + " playable episodes, looking for episodeId=" + episodeId);

                    // Index lookup by id, e.g. episodeId 42 found at flattened position 5 gives
                    // currentEpisodeIndex 5; no match leaves -1.
                    currentEpisodeIndex = -1;
                    for (int i = 0; i < allEpisodes.size(); i++) {
                        // getId is boxed, hence the null check; comparing it with the int field
                        // unboxes it, so this is a numeric comparison.
                        if (allEpisodes.get(i).getId() != null && allEpisodes.get(i).getId() == episodeId) {
                            currentEpisodeIndex = i;
                            break;
                        }
                    }

                    if (currentEpisodeIndex >= 0) {
                        Episode currentEpisode = allEpisodes.get(currentEpisodeIndex);
                        // With 10 playable episodes, index 9 is the last one and index 8 is not.
                        boolean isLastEpisode = (currentEpisodeIndex >= allEpisodes.size() - 1);
                        // Used as the series-level title; startPlayerWithSourceForEpisode reads
                        // the episode's own title separately for the fragment.
                        String episodeTitle = currentEpisode.getTitle() != null ? currentEpisode.getTitle() : contentTitle;
                        runOnUiThread(() -> {
                            startPlayerWithSourceForEpisode(currentEpisode, episodeTitle, isLastEpisode);
                        });
                    } else if (episodeId > 0) {
                        // Fall back to the requested episode even if it has no playable source
                        Episode foundEpisode = null;
                        // Searches the raw seasons, including episodes with no playable source. It
                        // plays through the five-argument overload, so isLastEpisode defaults to
                        // true and currentEpisodeIndex stays -1.
                        for (Season season : response.body()) {
                            if (season.getEpisodes() != null) {
                                for (Episode episode : season.getEpisodes()) {
                                    if (episode.getId() != null && episode.getId() == episodeId) {
                                        foundEpisode = episode;
                                        break;
                                    }
                                }
                            }
                            // Ends the outer season loop as soon as the inner loop has matched.
                            if (foundEpisode != null) break;
                        }
                        if (foundEpisode != null) {
                            final Episode ep = foundEpisode;
                            runOnUiThread(() -> {
                                startPlayerWithSource(
                                    ep.getSources(),
                                    ep.getTitle() != null ? ep.getTitle() : contentTitle,
                                    ep.getImage() != null ? ep.getImage() : contentImage,
                                    ep.getId(),
                                    "episode"
                                );
                            });
                        } else {
                            runOnUiThread(() -> {
                                feedback.ToastHelper.error(WatchTogetherPlayerActivity.this, "Bölüm bulunamadı", android.widget.Toast.LENGTH_SHORT).show();
                                finish();
                            });
                        }
                    } else {
                        // An episodeId of 0 means no episode was chosen, and a series cannot be
                        // played without one.
                        runOnUiThread(() -> {
                            feedback.ToastHelper.error(WatchTogetherPlayerActivity.this, "Bölüm seçilmemiş", android.widget.Toast.LENGTH_SHORT).show();
                            finish();
                        });
                    }
                } else {
                    runOnUiThread(() -> {
                        feedback.ToastHelper.error(WatchTogetherPlayerActivity.this, "Sezon bilgisi alınamadı", android.widget.Toast.LENGTH_SHORT).show();
                        finish();
                    });
                }
            }

            @Override
            public void onFailure(Call<java.util.List<Season>> call, Throwable t) {
                runOnUiThread(() -> {
                    feedback.ToastHelper.error(WatchTogetherPlayerActivity.this, "Bağlantı hatası", android.widget.Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        });
    }

    /**
     * Attached only for guests of a series. Any previous listener is removed first, so at most one
     * is ever registered.
     */
    private void startEpisodeChangeListener() {
        if (!"serie".equals(contentType)) return;
        stopEpisodeChangeListener();
        episodeChangeListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node and the value 0 are ignored, 0 being the same "no episode" value
                // the extra defaults to.
                if (!snapshot.exists()) return;
                Long newEpisodeId = snapshot.getValue(Long.class);
                if (newEpisodeId != null && newEpisodeId != 0) {
                    int newId = newEpisodeId.intValue();
                    Log.d(TAG, "episodeChangeListener: Firebase episodeId=" + newId + " local episodeId=" + episodeId);
                    // The local id is updated before reloading, so a repeated snapshot carrying
                    // the same id does not trigger another reload.
                    if (newId != episodeId) {
                        Log.d(TAG, "Episode changed by host: " + episodeId + " -> " + newId);
                        episodeId = newId;
                        runOnUiThread(() -> {
                            if (isFinishing()) return;
                            feedback.ToastHelper.info(WatchTogetherPlayerActivity.this, "Yeni bölüme geçiliyor...", android.widget.Toast.LENGTH_SHORT).show();
                            // Before reloading, the old session is torn down. Marking the player
                            // not ready makes syncPlayback ignore updates until the new fragment
                            // is hooked up, resetting lastSyncTime lets the first update after
                            // loading seek immediately, and errors from stopping the old player
                            // are ignored.
                            roomManager.stopPositionBroadcast();
                            playerReady = false;
                            lastSyncTime = 0;
                            SimpleExoPlayer player = getExoPlayer();
                            if (player != null) {
                                try {
                                    player.stop();
                                } catch (Exception e) {}
                            }
                            // Re-downloads the seasons and resolves the new episodeId against
                            // them.
                            fetchContentAndPlay();
                        });
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e(TAG, "Episode change listener cancelled: " + error.getMessage());
            }
        };
        // Watches the room metadata child named "episodeId", the value the host writes in
        // playNextEpisode.
        episodeListenerRef = roomManager.getMetadataRef("episodeId");
        episodeListenerRef.addValueEventListener(episodeChangeListener);
    }

    /**
     * Clears both fields, so a second call does nothing; it is called both before re-attaching and
     * from onDestroy.
     */
    private void stopEpisodeChangeListener() {
        if (episodeChangeListener != null && episodeListenerRef != null) {
            episodeListenerRef.removeEventListener(episodeChangeListener);
            episodeChangeListener = null;
            episodeListenerRef = null;
        }
    }

    /**
     * Movie and fallback path: isLastEpisode defaults to true and the episode title to empty.
     */
    private void startPlayerWithSource(List<Source> sources, String title, String image, int id, String kind) {
        startPlayerWithSource(sources, title, image, id, kind, true, "");
    }

    /**
     * Keeps the series-level title separate from the episode's own title; the image falls back to
     * contentImage when the episode has none.
     */
    private void startPlayerWithSourceForEpisode(Episode episode, String title, boolean isLastEpisode) {
        String episodeTitle = episode.getTitle() != null ? episode.getTitle() : "";
        startPlayerWithSource(
            episode.getSources(),
            title,
            episode.getImage() != null ? episode.getImage() : contentImage,
            episode.getId(),
            "episode",
            isLastEpisode,
            episodeTitle
        );
    }

    private void startPlayerWithSource(List<Source> sources, String title, String image, int id,
                                       String kind, boolean isLastEpisode, String episodeTitle) {
        // The first source in list order with kind "both" or "play" wins, so list order decides
        // which URL plays.
        Source mainSource = null;
        if (sources != null) {
            for (Source source : sources) {
                if (source.getKind() != null && (source.getKind().equals("both") || source.getKind().equals("play"))) {
                    mainSource = source;
                    break;
                }
            }
        }

        // A null list or one without a play-capable source ends the session with an error.
        if (mainSource == null) {
            feedback.ToastHelper.error(this, "Bu içerik için kaynak bulunamadı", android.widget.Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        String url = mainSource.getUrl();
        String type = mainSource.getType();

        if (url == null || url.isEmpty()) {
            feedback.ToastHelper.error(this, "Video URL bulunamadı", android.widget.Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Log.d(TAG, "startPlayerWithSource: videoId=" + id + " kind=" + kind
                + " isLast=" + isLastEpisode + " title=" + title);

        // Reset before the new fragment is created, so guest updates are ignored until the delayed
        // hookup below.
        playerReady = false;

        // Passes the chosen URL, stream type, title, image, id, kind, last-episode flag and
        // episode title; the remaining literal arguments are the same for every call here.
        customPlayerFragment = CustomPlayerFragment.newInstance(
            url,
            false,
            type,
            title,
            "",
            image,
            id,
            -1,
            kind,
            isLastEpisode,
            episodeTitle,
            false
        );

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, customPlayerFragment);
        // Allowing state loss lets the swap go through even when a network callback arrives after
        // the activity has saved its state, at the cost of the transaction being dropped if that
        // state is later restored.
        transaction.commitAllowingStateLoss();

        // Give the fragment time to create its player before hooking into it
        handler.postDelayed(() -> onPlayerReady(), 2000);
    }

    /**
     * Marks the player as ready. Only for the host, it starts the manager's position broadcast on
     * the ExoPlayer and publishes play/pause and seek events. When getExoPlayer still returns null
     * at this point, the host skips all of this for the current load.
     */
    private void onPlayerReady() {
        playerReady = true;

        if (isHost) {
            SimpleExoPlayer exoPlayer = getExoPlayer();
            if (exoPlayer != null) {
                roomManager.startPositionBroadcast(exoPlayer);

                exoPlayer.addListener(new Player.Listener() {
                    @Override
                    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                        roomManager.updatePlayback(
                            exoPlayer.getCurrentPosition(),
                            playWhenReady,
                            exoPlayer.getPlaybackParameters().speed
                        );
                    }

                    @Override
                    public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                                                        Player.PositionInfo newPosition,
                                                        int reason) {
                        // Only seek discontinuities publish; other reasons, such as automatic
                        // transitions, do not.
                        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                            roomManager.updatePlayback(
                                exoPlayer.getCurrentPosition(),
                                exoPlayer.getPlayWhenReady(),
                                exoPlayer.getPlaybackParameters().speed
                            );
                        }
                    }
                });

                // Starts each load with published state position 0, paused, normal speed.
                roomManager.updatePlayback(0, false, 1.0f);
            }
        }
    }

    /**
     * Returns null until a fragment has been created, and the fragment's own player can also be
     * null, so callers null-check.
     */
    private SimpleExoPlayer getExoPlayer() {
        if (customPlayerFragment != null) {
            return customPlayerFragment.getExoPlayer();
        }
        return null;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        // Manager callbacks may arrive on any thread, so syncing runs on the UI thread, where
        // ExoPlayer is driven.
        runOnUiThread(() -> syncPlayback(state));
    }

    /**
     * Guest-only. Play/pause and speed are applied on every update, while position correction is
     * rate-limited. Example: the host reports 60000 ms while playing with lastUpdate 4000 ms ago,
     * so the estimate is 64000; a guest at 60500 differs by 3500 > 3000, so it seeks to 64000 and
     * starts a 5 s cooldown.
     */
    private void syncPlayback(PlaybackState state) {
        if (isHost || !playerReady) return;

        SimpleExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer == null) return;

        boolean currentlyPlaying = exoPlayer.getPlayWhenReady();
        if (state.isPlaying != currentlyPlaying) {
            Log.d(TAG, "syncPlayback: play/pause changed -> " + (state.isPlaying ? "PLAY" : "PAUSE"));
            exoPlayer.setPlayWhenReady(state.isPlaying);
        }

        float currentSpeed = exoPlayer.getPlaybackParameters().speed;
        // Speeds are compared with a 0.01 margin, so 1.0 against 1.005 does not reset the playback
        // parameters.
        if (Math.abs(currentSpeed - state.speed) > 0.01f) {
            exoPlayer.setPlaybackParameters(new PlaybackParameters(state.speed));
        }

        long now = System.currentTimeMillis();
        // The cooldown is checked only after play/pause and speed, so those are never delayed by
        // it.
        if (now - lastSyncTime < SYNC_COOLDOWN_MS) return;

        // Extrapolate the host position from the time elapsed since its last update
        long estimatedHostPosition = state.position;
        // A paused host or an unset lastUpdate of 0 uses the raw position; otherwise lastUpdate is
        // treated as a wall-clock millisecond time on the same scale as System.currentTimeMillis.
        if (state.isPlaying && state.lastUpdate > 0) {
            long elapsed = now - state.lastUpdate;
            estimatedHostPosition = state.position + elapsed;
        }

        long currentPosition = exoPlayer.getCurrentPosition();
        long diff = Math.abs(currentPosition - estimatedHostPosition);

        if (diff > SYNC_TOLERANCE_MS) {
            Log.d(TAG, "syncPlayback: position out of sync by " + diff + "ms, seeking to " + estimatedHostPosition);
            exoPlayer.seekTo(estimatedHostPosition);
            // The cooldown starts only when a seek actually happens; updates within tolerance
            // leave lastSyncTime unchanged.
            lastSyncTime = now;

            // Shows a confirmation, then after 2 s settles on the steady text unless the activity
            // is finishing.
            runOnUiThread(() -> {
                tvSyncStatus.setText("Senkronize edildi");
                tvSyncStatus.setTextColor(0xFF4CAF50);
                handler.postDelayed(() -> {
                    if (!isFinishing()) {
                        tvSyncStatus.setText("Senkronize");
                        tvSyncStatus.setTextColor(0xFF4CAF50);
                    }
                }, 2000);
            });
        }
    }

    @Override
    public void onRoomStatusChanged(String status) {
        runOnUiThread(() -> {
            if ("ended".equals(status) && !isHost) {
                feedback.ToastHelper.info(this, "Ev sahibi odadan ayrıldı", android.widget.Toast.LENGTH_LONG).show();
                if (roomManager != null) roomManager.leaveRoom();
                finish();
            } else if ("waiting".equals(status) && !isHost) {
                feedback.ToastHelper.info(this, "Ev sahibi izlemeyi durdurdu, odaya dönülüyor...", android.widget.Toast.LENGTH_SHORT).show();
                if (roomManager != null) roomManager.cleanup();
                finish();
            }
        });
    }

    /**
     * User join/leave and channel events do not affect this screen.
     */
    @Override
    public void onUserJoined(RoomUser user) {
    }

    @Override
    public void onUserLeft(String userId) {
    }

    @Override
    public void onMessageReceived(RoomMessage message) {
        // Appends the message, scrolls to it, and shows the badge unless the chat is open; the
        // count is at least 1 after the add.
        runOnUiThread(() -> {
            chatAdapter.addMessage(message);
            rvChatMessages.scrollToPosition(chatAdapter.getItemCount() - 1);
            showNewMessageBadge();
        });
    }

    @Override
    public void onChannelChanged(int channelId) {
    }

    /**
     * Room errors are only logged; the session continues.
     */
    @Override
    public void onError(String error) {
        runOnUiThread(() -> {
            Log.e(TAG, "Room error: " + error);
        });
    }

    /**
     * Host-only, for a series whose current episode was resolved in the playable list. It advances
     * the index, stops the broadcast, publishes position 0 paused, writes the new episode id for
     * guests' episode listener, then loads the episode locally. With 8 episodes at index 6 it
     * moves to 7, flagged last; at index 7 it shows a toast and changes nothing.
     */
    public void playNextEpisode() {
        if (!isHost || !"serie".equals(contentType) || allEpisodes.isEmpty() || currentEpisodeIndex < 0) return;

        int nextIndex = currentEpisodeIndex + 1;
        if (nextIndex >= allEpisodes.size()) {
            feedback.ToastHelper.info(this, "Son bölümdesiniz", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "playNextEpisode: switching from index " + currentEpisodeIndex + " to " + nextIndex);

        currentEpisodeIndex = nextIndex;
        Episode nextEpisode = allEpisodes.get(currentEpisodeIndex);
        // The boxed id is unboxed into the int field.
        episodeId = nextEpisode.getId();

        roomManager.stopPositionBroadcast();
        roomManager.updatePlayback(0, false, 1.0f);
        roomManager.setEpisodeId(episodeId);

        boolean isLastEpisode = (currentEpisodeIndex >= allEpisodes.size() - 1);
        String episodeTitle = nextEpisode.getTitle() != null ? nextEpisode.getTitle() : "";
        startPlayerWithSourceForEpisode(nextEpisode, episodeTitle, isLastEpisode);
    }

    /**
     * Whitespace-only input is dropped; the chat list is filled only by onMessageReceived, not
     * here.
     */
    private void sendChatMessage() {
        String message = etChatMessage.getText().toString().trim();
        if (message.isEmpty()) return;
        roomManager.sendMessage(message);
        etChatMessage.setText("");
    }

    private void showNewMessageBadge() {
        // An open drawer already shows the message, so no badge is needed.
        if (drawerLayout.isDrawerOpen(chatPanel)) return;
        badgeNewMessage.setVisibility(View.VISIBLE);
        startBadgeAnimation();
    }

    private void startBadgeAnimation() {
        // A running animator is reused, so a burst of messages does not stack pulses.
        if (badgeAnimator != null && badgeAnimator.isRunning()) return;
        // Alpha goes from 1 to 0.2 over 600 ms and reverses forever, making one full pulse 1200
        // ms.
        badgeAnimator = ObjectAnimator.ofFloat(badgeNewMessage, "alpha", 1f, 0.2f);
        badgeAnimator.setDuration(600);
        badgeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        badgeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        badgeAnimator.start();
    }

    /**
     * Cancels the pulse and restores full alpha so the badge never reappears half-transparent. The
     * view is null-checked because onDestroy can run after an early finish, before initViews.
     */
    private void stopBadgeAnimation() {
        if (badgeAnimator != null) {
            badgeAnimator.cancel();
            badgeAnimator = null;
        }
        if (badgeNewMessage != null) {
            badgeNewMessage.setAlpha(1f);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the chat drawer if it is open and does nothing else.
        if (drawerLayout.isDrawerOpen(chatPanel)) {
            drawerLayout.closeDrawer(chatPanel);
            return;
        }

        // The host sets the room to "waiting", which sends guests back through
        // onRoomStatusChanged, and stops broadcasting before cleanup.
        if (isHost) {
            roomManager.setRoomStatus("waiting");
            roomManager.stopPositionBroadcast();
        }

        if (roomManager != null) roomManager.cleanup();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit path, including finish() after errors. Removing the handler callbacks
        // keeps a pending onPlayerReady or label reset from running after destruction.
        stopBadgeAnimation();
        stopEpisodeChangeListener();
        if (roomManager != null) roomManager.cleanup();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
