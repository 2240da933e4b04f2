/*
 * Runs the lobby of a watch-together room: it reads the room and content details from the
 * launching intent, shows the room code, content info, member list and chat, then signs in through
 * WatchRoomManager and registers the user, message and status listeners only after sign-in
 * succeeds. The host starts playback by setting the room status to playing and opening the player,
 * and for series the host must first pick an episode from season tabs loaded over REST. Other
 * members react to the status callback, and for series they read the episode id from room metadata
 * before opening the player. playerLaunched and listenersStarted guard against launching twice and
 * registering twice. Sent messages appear locally at once, and their echo from the room is
 * filtered out.
 */
package com.peldania.shot.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.Episode;
import com.peldania.shot.entity.Season;
import com.peldania.shot.ui.adapters.ChatAdapter;
import com.peldania.shot.ui.adapters.UserAdapter;
import com.peldania.shot.watchtogether.PlaybackState;
import com.peldania.shot.watchtogether.RoomMessage;
import com.peldania.shot.watchtogether.RoomUser;
import com.peldania.shot.watchtogether.WatchRoomManager;

import java.util.ArrayList;
import java.util.List;

import feedback.ToastHelper;
import network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives room events through WatchRoomManager.WatchRoomCallback; the same instance is passed to
 * each listener registration, so every room event lands in the callback methods below.
 */
public class WatchRoomActivity extends BaseActivity
        implements WatchRoomManager.WatchRoomCallback {

    private static final String TAG = "WatchRoomActivity";

    /**
     * Created in onCreate before the extras check, given room id, code and host flag only after
     * sign-in succeeds, and cleaned up in onDestroy.
     */
    private WatchRoomManager roomManager;
    /**
     * Supplies ID_USER, NAME_USER and IMAGE_USER for locally shown messages and for recognising
     * this user's own echoed messages.
     */
    private PreferenceStore prf;

    // Views
    private TextView tvRoomCode, tvContentTitle, tvContentType, tvUsersTitle, tvWaiting;
    private ImageView imgContentPoster, btnCopyCode, btnLeave, btnBack;
    private Button btnStartWatching;
    private RecyclerView rvUsers, rvMessages;
    private EditText etMessage;
    private ImageView btnSendMessage;
    private ProgressBar progressLoading;

    // Episode Picker
    private LinearLayout layoutEpisodePicker, layoutSeasonTabs;
    private RecyclerView rvEpisodes;
    private TextView tvSelectedEpisode;

    // Adapters
    private UserAdapter userAdapter;
    private ChatAdapter messageAdapter;

    // State
    private String roomId;
    private String roomCode;
    private boolean isHost;
    private int contentId;
    private String contentType;
    private String contentTitle;
    private String contentImage;
    /**
     * The host sets it from the episode picker and a client sets it from room metadata;
     * launchPlayer passes it on only when it is above 0.
     */
    private int selectedEpisodeId = 0; // 0 = no episode selected
    private String selectedEpisodeTitle = "";
    private List<Season> seasonList = new ArrayList<>();
    /**
     * Index into seasonList that updateSeasonTabStyles compares with each tab's child index to
     * decide which tab is highlighted.
     */
    private int selectedSeasonIndex = 0;

    /**
     * Stops a second player from starting when the host's own status change also comes back
     * through onRoomStatusChanged.
     */
    private boolean playerLaunched = false;
    /**
     * Set once so the three listeners are registered only a single time per activity.
     */
    private boolean listenersStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_room);

        prf = new PreferenceStore(this);
        roomManager = new WatchRoomManager(this);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no room to join, and returning here keeps initViews from running
        // with empty state.
        if (extras == null) {
            finish();
            return;
        }

        // roomId and roomCode have no defaults and stay null if the extra is absent; the other
        // fields fall back to their given defaults.
        roomId = extras.getString("roomId");
        roomCode = extras.getString("roomCode");
        isHost = extras.getBoolean("isHost", false);
        contentId = extras.getInt("contentId", 0);
        contentType = extras.getString("contentType", "movie");
        contentTitle = extras.getString("contentTitle", "");
        contentImage = extras.getString("contentImage", "");

        // Order matters: initViews assigns the view fields that initActions and signInAndListen
        // use.
        initViews();
        initActions();
        signInAndListen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on return lets a later "playing" status open the player again.
        playerLaunched = false; // Reset in case we're returning from the player
    }

    private void initViews() {
        tvRoomCode = findViewById(R.id.tv_room_code);
        tvContentTitle = findViewById(R.id.tv_content_title);
        tvContentType = findViewById(R.id.tv_content_type);
        tvUsersTitle = findViewById(R.id.tv_users_title);
        tvWaiting = findViewById(R.id.tv_waiting);
        imgContentPoster = findViewById(R.id.img_content_poster);
        btnCopyCode = findViewById(R.id.btn_copy_code);
        btnLeave = findViewById(R.id.btn_leave);
        btnBack = findViewById(R.id.btn_back);
        btnSendMessage = findViewById(R.id.btn_send_message);
        rvUsers = findViewById(R.id.rv_users);
        rvMessages = findViewById(R.id.rv_messages);
        etMessage = findViewById(R.id.et_message);
        btnStartWatching = findViewById(R.id.btn_start_watching);
        progressLoading = findViewById(R.id.progress_loading);
        layoutEpisodePicker = findViewById(R.id.layout_episode_picker);
        layoutSeasonTabs = findViewById(R.id.layout_season_tabs);
        rvEpisodes = findViewById(R.id.rv_episodes);
        tvSelectedEpisode = findViewById(R.id.tv_selected_episode);

        tvRoomCode.setText(roomCode);
        tvContentTitle.setText(contentTitle);

        // Content type label
        if ("movie".equals(contentType)) {
            tvContentType.setText("Film");
        } else if ("channel".equals(contentType)) {
            tvContentType.setText("Canlı TV");
        } else {
            tvContentType.setText("Dizi");
        }

        if (contentImage != null && !contentImage.isEmpty()) {
            com.squareup.picasso.Picasso.get().load(contentImage)
                    .placeholder(R.drawable.placeholder)
                    .into(imgContentPoster);
        }

        // Setup users RecyclerView (horizontal)
        userAdapter = new UserAdapter();
        rvUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvUsers.setAdapter(userAdapter);

        // Setup messages RecyclerView
        messageAdapter = new ChatAdapter();
        LinearLayoutManager msgLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat anchored to the bottom, next to the input
        // field.
        msgLayoutManager.setStackFromEnd(true);
        rvMessages.setLayoutManager(msgLayoutManager);
        rvMessages.setAdapter(messageAdapter);

        // Host-specific UI
        if (isHost) {
            btnStartWatching.setVisibility(View.VISIBLE);
            tvWaiting.setVisibility(View.GONE);

            // Start disabled until an episode is selected (for series)
            if ("serie".equals(contentType)) {
                btnStartWatching.setEnabled(false);
                btnStartWatching.setAlpha(0.5f);
                btnStartWatching.setText("Bölüm Seçin");
                loadSeasons();
            }
        } else {
            btnStartWatching.setVisibility(View.GONE);
            tvWaiting.setVisibility(View.VISIBLE);
        }
    }

    private void initActions() {
        btnBack.setOnClickListener(v -> onBackPressed());

        btnLeave.setOnClickListener(v -> leaveRoom());

        btnCopyCode.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("Room Code", roomCode));
            ToastHelper.info(this, "Oda kodu kopyalandı: " + roomCode, Toast.LENGTH_SHORT).show();
        });

        // The episode check repeats the disabled state as a guard; non-hosts cannot reach this,
        // since their button is GONE.
        btnStartWatching.setOnClickListener(v -> {
            if (isHost) {
                if ("serie".equals(contentType) && selectedEpisodeId == 0) {
                    ToastHelper.warning(this, "Lütfen bir bölüm seçin", Toast.LENGTH_SHORT).show();
                    return;
                }
                startWatching();
            }
        });

        btnSendMessage.setOnClickListener(v -> sendMessage());

        etMessage.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME send action is consumed, by returning true; any other action falls
            // through to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage();
                return true;
            }
            return false;
        });
    }

    private void signInAndListen() {
        android.util.Log.d(TAG, "signInAndListen: starting Firebase auth for room " + roomId);

        // Show loading indicator
        progressLoading.setVisibility(View.VISIBLE);

        // Set up a timeout in case auth hangs
        final android.os.Handler timeoutHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        // A one-element array gives the lambdas a mutable flag; the auth callbacks set it and the
        // delayed timeout reads it on the main thread.
        final boolean[] completed = { false };

        // The timeout only hides the spinner and shows an error, and it does not cancel sign-in;
        // if sign-in succeeds later, onSuccess still starts the listeners.
        timeoutHandler.postDelayed(() -> {
            if (!completed[0] && !isFinishing()) {
                android.util.Log.e(TAG, "signInAndListen: TIMEOUT - auth didn't complete in 25s");
                progressLoading.setVisibility(View.GONE);
                ToastHelper.error(this, "Bağlantı zaman aşımı. Lütfen internet bağlantınızı kontrol edip tekrar deneyin.", Toast.LENGTH_LONG).show();
            }
        }, 25000); // 25 second timeout

        roomManager.signInFirebase(new WatchRoomManager.FirebaseAuthCallback() {
            @Override
            public void onSuccess(String uid) {
                completed[0] = true;
                // The handler is local to this call, so clearing all its callbacks removes only
                // the pending timeout.
                timeoutHandler.removeCallbacksAndMessages(null);
                android.util.Log.d(TAG, "signInAndListen: auth SUCCESS uid=" + uid);
                // The manager's room id, code and host flag are set here, before startListeners,
                // so they are in place when the listeners register.
                runOnUiThread(() -> {
                    progressLoading.setVisibility(View.GONE);
                    // Now that we're authenticated, set room state and start listeners
                    roomManager.setCurrentRoomId(roomId);
                    roomManager.setCurrentRoomCode(roomCode);
                    roomManager.setHost(isHost);
                    startListeners();
                });
            }

            @Override
            public void onError(String msg) {
                completed[0] = true;
                timeoutHandler.removeCallbacksAndMessages(null);
                android.util.Log.e(TAG, "signInAndListen: auth ERROR: " + msg);
                runOnUiThread(() -> {
                    progressLoading.setVisibility(View.GONE);
                    ToastHelper.error(WatchRoomActivity.this, "Bağlantı hatası: " + msg, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void startListeners() {
        // Protects against a second successful sign-in callback registering the listeners again.
        if (listenersStarted) return;
        listenersStarted = true;
        android.util.Log.d(TAG, "startListeners: room=" + roomId + " managerRoom=" + roomManager.getCurrentRoomId());
        roomManager.startUserListener(this);
        roomManager.startMessageListener(this);
        roomManager.startStatusListener(this);
    }

    private void sendMessage() {
        String text = etMessage.getText().toString().trim();
        // The text is trimmed, so an input made only of spaces sends nothing.
        if (text.isEmpty()) return;

        // Add message locally right away so host sees it instantly
        com.peldania.shot.watchtogether.RoomMessage localMsg = new com.peldania.shot.watchtogether.RoomMessage();
        localMsg.userId = prf.getString("ID_USER");
        localMsg.userName = prf.getString("NAME_USER");
        localMsg.userImage = prf.getString("IMAGE_USER");
        localMsg.text = text;
        localMsg.timestamp = System.currentTimeMillis();
        // The local id is "local_" plus the send time in milliseconds, which sets it apart from
        // the ids that come back from the room.
        localMsg.messageId = "local_" + localMsg.timestamp;

        // The message is shown and the list scrolled before the network send, so the sender sees
        // it without waiting for the echo.
        messageAdapter.addMessage(localMsg);
        int localCount = messageAdapter.getItemCount();
        if (localCount > 0) {
            rvMessages.scrollToPosition(localCount - 1);
        }
        android.util.Log.d(TAG, "sendMessage: local add, adapter count=" + localCount);

        // Also send to Firebase (isDuplicateMessage will filter out the echo)
        roomManager.sendMessage(text);

        // The field is cleared only after the trimmed text has been both shown locally and handed
        // to the manager.
        etMessage.setText("");
    }

    private void startWatching() {
        // The episode id is stored with the status only for a series with a pick; movies and
        // channels set just the status.
        if ("serie".equals(contentType) && selectedEpisodeId > 0) {
            roomManager.setRoomStatusWithEpisode("playing", selectedEpisodeId);
        } else {
            roomManager.setRoomStatus("playing");
        }
        // The host opens its own player at once; when the playing status returns through the
        // listener, the playerLaunched flag blocks a second launch.
        launchPlayer();
    }

    private void launchPlayer() {
        // This is the single guard against double launch; onResume clears it.
        if (playerLaunched) return;
        playerLaunched = true;

        Intent i;
        // Channels open the live player, and movies and series open the regular player.
        if ("channel".equals(contentType)) {
            i = new Intent(this, WatchTogetherLivePlayerActivity.class);
        } else {
            i = new Intent(this, WatchTogetherPlayerActivity.class);
        }
        i.putExtra("roomId", roomId);
        i.putExtra("roomCode", roomCode);
        i.putExtra("isHost", isHost);
        i.putExtra("contentId", contentId);
        i.putExtra("contentType", contentType);
        i.putExtra("contentTitle", contentTitle);
        i.putExtra("contentImage", contentImage);
        // episodeId is left out for movies and channels, and also when no id was found (0), for
        // example when a client's metadata lookup gave nothing numeric.
        if ("serie".equals(contentType) && selectedEpisodeId > 0) {
            i.putExtra("episodeId", selectedEpisodeId);
        }
        startActivity(i);
    }

    private void leaveRoom() {
        // The manager leaves the room before the activity finishes, and onDestroy then runs
        // cleanup.
        roomManager.leaveRoom();
        finish();
    }

    // ====== Callback implementations ======

    @Override
    public void onUserJoined(RoomUser user) {
        // Room callbacks may arrive off the main thread, so every view update is posted with
        // runOnUiThread.
        runOnUiThread(() -> {
            userAdapter.addUser(user);
            // The header is recomputed from the adapter after each add, so its count follows
            // whatever the adapter keeps.
            tvUsersTitle.setText("Kullanıcılar (" + userAdapter.getUserCount() + ")");
        });
    }

    @Override
    public void onUserLeft(String userId) {
        runOnUiThread(() -> {
            userAdapter.removeUser(userId);
            tvUsersTitle.setText("Kullanıcılar (" + userAdapter.getUserCount() + ")");
        });
    }

    @Override
    public void onRoomStatusChanged(String status) {
        runOnUiThread(() -> {
            // For the host, or for a client watching a movie or channel, the player opens straight
            // away; a client watching a series must first learn which episode the host picked.
            if ("playing".equals(status)) {
                if (!isHost && "serie".equals(contentType)) {
                    // Client needs to get the specific episode ID from Firebase
                    fetchEpisodeIdAndLaunch();
                } else {
                    launchPlayer();
                }
            } else if ("ended".equals(status) && !isHost) {
                ToastHelper.notice(this, "Ev sahibi odadan ayrıldı", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        // Not used in lobby
    }

    @Override
    public void onMessageReceived(RoomMessage message) {
        android.util.Log.d(TAG, "onMessageReceived from Firebase: user=" + message.userName
                + " text=" + message.text);

        // Filter out our own messages (already added locally)
        String myUserId = prf.getString("ID_USER");
        // Only messages carrying this user's own id are checked against the adapter, so other
        // users' messages are never dropped by the text comparison.
        if (myUserId != null && myUserId.equals(message.userId)) {
            // Check if we already have this message locally
            if (message.text != null && messageAdapter.isDuplicateMessage(message.text)) {
                android.util.Log.d(TAG, "onMessageReceived: skipping duplicate own message");
                return;
            }
        }

        runOnUiThread(() -> {
            // Guards against the views not yet being set when a message callback is posted.
            if (messageAdapter != null && rvMessages != null) {
                messageAdapter.addMessage(message);
                int count = messageAdapter.getItemCount();
                android.util.Log.d(TAG, "Message added from Firebase, count=" + count);
                if (count > 0) {
                    rvMessages.scrollToPosition(count - 1);
                }
            }
        });
    }

    @Override
    public void onChannelChanged(int channelId) {
        // Not used in lobby
    }

    @Override
    public void onError(String message) {
        runOnUiThread(() -> ToastHelper.error(this, message, Toast.LENGTH_SHORT).show());
    }

    // ====== Episode Picker Logic ======

    private void loadSeasons() {
        // A Retrofit service is created on each call; only the host of a series reaches this.
        apiRest api = ApiClient.getClient().create(apiRest.class);
        api.getSeasonsBySerie(contentId).enqueue(new Callback<List<Season>>() {
            @Override
            public void onResponse(Call<List<Season>> call, Response<List<Season>> response) {
                // An empty season list is handled like a failed response and shows the same error.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    runOnUiThread(() -> {
                        seasonList.clear();
                        seasonList.addAll(response.body());
                        layoutEpisodePicker.setVisibility(View.VISIBLE);
                        buildSeasonTabs();
                        // The first season's episodes are shown by default, matching the initial
                        // selectedSeasonIndex of 0.
                        showEpisodesForSeason(0);
                    });
                } else {
                    runOnUiThread(() ->
                            ToastHelper.error(WatchRoomActivity.this, "Sezon bilgisi alınamadı", Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void onFailure(Call<List<Season>> call, Throwable t) {
                runOnUiThread(() -> {
                    Log.e(TAG, "Failed to load seasons", t);
                    ToastHelper.error(WatchRoomActivity.this, "Sezon yüklenemedi", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void buildSeasonTabs() {
        layoutSeasonTabs.removeAllViews();
        for (int i = 0; i < seasonList.size(); i++) {
            Season s = seasonList.get(i);
            TextView tab = new TextView(this);
            // Seasons without a title are numbered from 1, so index 0 shows "Sezon 1".
            String title = s.getTitle() != null ? s.getTitle() : "Sezon " + (i + 1);
            tab.setText(title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding(dp(14), dp(8), dp(14), dp(8));

            // A copy of the loop index is captured so each tab's click handler keeps its own
            // season index.
            final int index = i;
            tab.setOnClickListener(v -> {
                selectedSeasonIndex = index;
                updateSeasonTabStyles();
                showEpisodesForSeason(index);
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(dp(6));
            tab.setLayoutParams(lp);
            // The tag stores the index, but styling relies on child order, which matches
            // seasonList order because tabs are added in sequence.
            tab.setTag(i);

            layoutSeasonTabs.addView(tab);
        }
        updateSeasonTabStyles();
    }

    private void updateSeasonTabStyles() {
        for (int i = 0; i < layoutSeasonTabs.getChildCount(); i++) {
            TextView tab = (TextView) layoutSeasonTabs.getChildAt(i);
            // With three tabs and selectedSeasonIndex 1, only the middle tab gets the selected
            // background, black bold text; the others turn grey and normal.
            if (i == selectedSeasonIndex) {
                tab.setBackgroundResource(R.drawable.bg_pill_tab_selected);
                tab.setTextColor(Color.BLACK);
                tab.setTypeface(null, Typeface.BOLD);
            } else {
                tab.setBackgroundResource(R.drawable.bg_pill_tab_unselected);
                tab.setTextColor(Color.parseColor("#AAAAAA"));
                tab.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void showEpisodesForSeason(int seasonIndex) {
        // An out-of-range index leaves the episode list unchanged.
        if (seasonIndex < 0 || seasonIndex >= seasonList.size()) return;
        Season season = seasonList.get(seasonIndex);
        List<Episode> episodes = season.getEpisodes();
        if (episodes == null || episodes.isEmpty()) {
            // Removing the adapter clears the list for a season with no episodes; any episode
            // already picked stays in selectedEpisodeId.
            rvEpisodes.setAdapter(null);
            return;
        }

        // Each season switch builds a new adapter, so the row highlight resets while the chosen
        // episode id and the enabled button remain.
        EpisodePickerAdapter adapter = new EpisodePickerAdapter(episodes, episode -> {
            selectedEpisodeId = episode.getId();
            selectedEpisodeTitle = episode.getTitle() != null ? episode.getTitle() : "";
            tvSelectedEpisode.setVisibility(View.VISIBLE);
            tvSelectedEpisode.setText("✓ Seçilen: " + selectedEpisodeTitle);
            btnStartWatching.setEnabled(true);
            btnStartWatching.setAlpha(1f);
            btnStartWatching.setText("▶  İzlemeye Başla");
        });

        rvEpisodes.setLayoutManager(new LinearLayoutManager(this));
        rvEpisodes.setAdapter(adapter);
    }

    /**
     * Load episode ID from the room's Firebase metadata before launching player.
     */
    private void fetchEpisodeIdAndLaunch() {
        roomManager.getMetadataValue("episodeId", value -> {
            // A numeric value may arrive as Long or Integer; any other type, or null, leaves
            // selectedEpisodeId unchanged, and the player still launches, without the episodeId
            // extra when it is 0.
            if (value instanceof Long) {
                selectedEpisodeId = ((Long) value).intValue();
            } else if (value instanceof Integer) {
                selectedEpisodeId = (Integer) value;
            }
            // The metadata callback may run off the main thread, so the launch is posted to the UI
            // thread.
            runOnUiThread(this::launchPlayer);
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves the room through leaveRoom, exactly like the leave button, instead of just
        // closing the screen.
        leaveRoom();
    }

    private int dp(int dp) {
        // Converts dp to pixels for the current density and truncates; at density 2.0, dp(14)
        // gives 28 px and dp(6) gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // The null check matters little, since roomManager is created before the extras check;
        // cleanup also runs when onCreate finished early.
        if (roomManager != null) roomManager.cleanup();
        super.onDestroy();
    }

    // ====== Episode Picker Adapter ======

    interface OnEpisodeSelected { void onSelected(Episode episode); }

    /**
     * Lists a season's episodes as plain text rows, marks rows without a playable source and
     * reports a pick to the listener.
     */
    static class EpisodePickerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<EpisodePickerAdapter.VH> {

        static class VH extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            TextView tv;
            /**
             * The holder casts itemView to TextView, which holds because onCreateViewHolder builds
             * a bare TextView for each row.
             */
            VH(View v) { super(v); tv = (TextView) v; }
        }

        private final List<Episode> episodes;
        private final OnEpisodeSelected listener;
        /**
         * Adapter position of the highlighted row; -1 means none, and a new adapter always starts
         * at -1.
         */
        private int selectedPosition = -1;

        EpisodePickerAdapter(List<Episode> episodes, OnEpisodeSelected listener) {
            this.episodes = episodes;
            this.listener = listener;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each row gets 12 dp of horizontal and 10 dp of vertical padding, converted with the
            // context passed in.
            int pad = dp(parent.getContext(), 12);
            int padTop = dp(parent.getContext(), 10);
            tv.setPadding(pad, padTop, pad, padTop);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return new VH(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            Episode ep = episodes.get(position);
            String title = ep.getTitle() != null ? ep.getTitle() : "Bölüm " + (position + 1);
            // The duration is added in parentheses only when present, for example "3. Pilot (45
            // min)".
            String duration = ep.getDuration() != null ? " (" + ep.getDuration() + ")" : "";

            // Check if this episode has a playable source
            boolean hasSource = false;
            if (ep.getSources() != null) {
                for (com.peldania.shot.entity.Source s : ep.getSources()) {
                    // An episode counts as playable if any source's kind is "both" or "play"; a
                    // null list or null kinds count as not playable.
                    if (s.getKind() != null && (s.getKind().equals("both") || s.getKind().equals("play"))) {
                        hasSource = true;
                        break;
                    }
                }
            }

            // Show episode number + title
            holder.tv.setText((position + 1) + ". " + title + duration);

            // The selected style comes first, but a row without a source never becomes selected,
            // because its click returns before selectedPosition changes.
            if (position == selectedPosition) {
                // Selected: gold text on dark bg
                holder.tv.setTextColor(Color.parseColor("#FFD700"));
                holder.tv.setBackgroundColor(Color.parseColor("#1A1A2E"));
                holder.tv.setTypeface(null, Typeface.BOLD);
            } else if (!hasSource) {
                // No source: greyed out
                holder.tv.setTextColor(Color.parseColor("#555555"));
                holder.tv.setBackgroundColor(Color.TRANSPARENT);
                holder.tv.setTypeface(null, Typeface.NORMAL);
            } else {
                // Available
                holder.tv.setTextColor(Color.parseColor("#CCCCCC"));
                holder.tv.setBackgroundColor(Color.TRANSPARENT);
                holder.tv.setTypeface(null, Typeface.NORMAL);
            }

            // A final copy lets the click lambda read the playable flag computed for this bind.
            final boolean playable = hasSource;
            holder.itemView.setOnClickListener(v -> {
                if (!playable) {
                    ToastHelper.warning(v.getContext(),
                            "Bu bölüm için kaynak yok", Toast.LENGTH_SHORT).show();
                    return;
                }
                int prev = selectedPosition;
                // getAdapterPosition gives the row's current position at click time instead of the
                // position captured at bind.
                selectedPosition = holder.getAdapterPosition();
                // Both the old and new rows are redrawn so the highlight moves; prev stays -1 on
                // the first pick and is skipped.
                if (prev >= 0) notifyItemChanged(prev);
                notifyItemChanged(selectedPosition);
                // The listener receives the episode bound to this row, which sets the activity's
                // selection and enables the start button.
                listener.onSelected(ep);
            });
        }

        @Override
        public int getItemCount() { return episodes.size(); }

        private static int dp(android.content.Context ctx, int dp) {
            // Static copy of the density conversion, because this nested static adapter cannot
            // call the activity's dp method.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
        }
    }
}
