/*
 * Runs a shared live-channel session for one room. After signInFirebase succeeds, it binds the
 * room manager to the room id, code and host flag from the intent, then starts the channel and
 * status listeners. Each channel id the listener reports goes to showChannel. showChannel searches
 * the cached channel list, fetches more pages when needed, and plays the channel's first source
 * with a URL in a new CustomPlayerFragment. Only the host sees the channel strip, whose tabs write
 * the chosen channel to the room. Status changes send guests away, and leaving or destroying the
 * screen releases the manager.
 */
package com.peldania.shot.ui.activities;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldania.shot.R;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.Source;
import com.peldania.shot.ui.player.CustomPlayerFragment;
import com.peldania.shot.watchtogether.PlaybackState;
import com.peldania.shot.watchtogether.RoomMessage;
import com.peldania.shot.watchtogether.RoomUser;
import com.peldania.shot.watchtogether.WatchRoomManager;

import java.util.ArrayList;
import java.util.List;

import feedback.ToastHelper;
import model.TvChannel;
import network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Watch-together player for a live channel: everyone plays the channel stored in the room's
 * metadata (contentId) and follows it when it changes; the host picks another channel from the strip
 * of channels, which writes it to the room. The channel's stream is looked up in the channel list.
 */
public class WatchTogetherLivePlayerActivity extends BaseActivity implements WatchRoomManager.WatchRoomCallback {

    /**
     * Created in onCreate before the extras check, so onDestroy's cleanup also runs when the
     * screen closes for missing extras.
     */
    private WatchRoomManager roomManager;
    private LinearLayout layoutChannels;
    /**
     * Every channel fetched so far, in page order. The tabs in layoutChannels are built from the
     * same pages, so the list and the tabs grow together.
     */
    private final List<TvChannel> channels = new ArrayList<>();
    /**
     * Advanced when a request is sent and decremented again on failure, so a failed page is
     * requested again on the next search.
     */
    private int nextPage = 0; // the channel list's pages count from 0
    /**
     * Set once a page comes back unsuccessful, empty or without a body. After that, an unknown id
     * produces a toast instead of another request.
     */
    private boolean allPagesLoaded = false;

    private String roomId, roomCode;
    /**
     * Decides whether the channel strip shows, and how status changes and the back press behave.
     */
    private boolean isHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_together_live_player);
        roomManager = new WatchRoomManager(this);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no room to join, so the screen closes before any view or
        // listener is set up.
        if (extras == null) {
            finish();
            return;
        }
        roomId = extras.getString("roomId");
        roomCode = extras.getString("roomCode");
        isHost = extras.getBoolean("isHost", false);

        layoutChannels = findViewById(R.id.layout_channel_tabs);
        HorizontalScrollView channelStrip = findViewById(R.id.scroll_channel_tabs);
        // Guests get no strip, so only the host's screen offers channel tabs.
        channelStrip.setVisibility(isHost ? android.view.View.VISIBLE : android.view.View.GONE);

        // The listeners start only after sign-in; on failure the screen shows a toast and closes.
        roomManager.signInFirebase(new WatchRoomManager.FirebaseAuthCallback() {
            @Override
            public void onSuccess(String uid) {
                runOnUiThread(() -> {
                    roomManager.setCurrentRoomId(roomId);
                    roomManager.setCurrentRoomCode(roomCode);
                    roomManager.setHost(isHost);
                    // The first call reports the room's current channel, later ones each change.
                    roomManager.startChannelChangeListener(WatchTogetherLivePlayerActivity.this);
                    roomManager.startStatusListener(WatchTogetherLivePlayerActivity.this);
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    ToastHelper.error(WatchTogetherLivePlayerActivity.this, "Bağlantı hatası", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        });
    }

    @Override
    public void onChannelChanged(int channelId) {
        // Moved to the UI thread because showChannel touches views and the fragment manager.
        runOnUiThread(() -> showChannel(channelId));
    }

    /** Plays the channel, reading further pages of the channel list until it is found. */
    private void showChannel(int channelId) {
        // Also ends the page loop once the activity is closing, since each page response calls
        // showChannel again.
        if (isFinishing()) return;
        for (TvChannel c : channels) {
            // getId() is a boxed Integer: the null check runs first, and == then unboxes it for
            // comparison with the int.
            if (c.getId() != null && c.getId() == channelId) {
                play(c);
                return;
            }
        }
        if (allPagesLoaded) {
            ToastHelper.error(this, "Kanal bulunamadı", Toast.LENGTH_SHORT).show();
            return;
        }
        apiRest api = ApiClient.getClient().create(apiRest.class);
        // Requests category 0 at the current page, and nextPage++ reserves that page before the
        // response arrives. For example, a channel on the third page costs requests for pages 0, 1
        // and 2, and each response calls showChannel again.
        api.getChannelsByFiltres(0, nextPage++).enqueue(new Callback<List<TvChannel>>() {
            @Override
            public void onResponse(Call<List<TvChannel>> call, Response<List<TvChannel>> response) {
                List<TvChannel> page = response.body();
                // An unsuccessful response, an empty page or a missing body all count as the end
                // of the list.
                if (!response.isSuccessful() || page == null || page.isEmpty()) {
                    allPagesLoaded = true;
                } else {
                    channels.addAll(page);
                    addChannelTabs(page);
                }
                // Searches again with the larger list, which either plays the channel, requests
                // the next page, or reports the channel as missing.
                showChannel(channelId);
            }

            @Override
            public void onFailure(Call<List<TvChannel>> call, Throwable t) {
                // Gives the page number back, but nothing retries here: the search resumes only
                // when another channel change arrives.
                nextPage--;
                ToastHelper.error(WatchTogetherLivePlayerActivity.this, "Bağlantı hatası", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends one tab per channel of the page, in order. Each tab is inflated without attaching,
     * so addView places it at the end of the strip.
     */
    private void addChannelTabs(List<TvChannel> page) {
        for (TvChannel c : page) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_live_channel_tab, layoutChannels, false);
            tab.setText(c.getTitle());
            // The change reaches everyone, the host too, through the channel listener.
            tab.setOnClickListener(v -> roomManager.updateChannel(c.getId()));
            layoutChannels.addView(tab);
        }
    }

    private void play(TvChannel channel) {
        Source source = null;
        // Picks the first source in list order that has a non-empty url.
        if (channel.getSources() != null) {
            for (Source s : channel.getSources()) {
                if (s.getUrl() != null && !s.getUrl().isEmpty()) {
                    source = s;
                    break;
                }
            }
        }
        // When no source qualifies, the current player keeps running and only a warning is shown.
        if (source == null) {
            ToastHelper.error(this, "Bu kanal için kaynak bulunamadı", Toast.LENGTH_LONG).show();
            return;
        }
        // Passes the channel's id and the kind "channel"; the remaining fixed arguments match the
        // ones PlayerActivity passes.
        CustomPlayerFragment fragment = CustomPlayerFragment.newInstance(source.getUrl(), false, source.getType(),
                channel.getTitle(), "", channel.getImage(), channel.getId(), -1, "channel", true, "", false);
        // Replacing swaps out any previous player, and commitAllowingStateLoss lets a change that
        // arrives after the state is saved still go through.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onRoomStatusChanged(String status) {
        runOnUiThread(() -> {
            // Only guests react. "ended" leaves the room entirely, while "waiting", which the host
            // sets when going back, only releases the manager and finishes the screen.
            if ("ended".equals(status) && !isHost) {
                ToastHelper.info(this, "Ev sahibi odadan ayrıldı", Toast.LENGTH_LONG).show();
                roomManager.leaveRoom();
                finish();
            } else if ("waiting".equals(status) && !isHost) {
                ToastHelper.info(this, "Ev sahibi izlemeyi durdurdu, odaya dönülüyor...", Toast.LENGTH_SHORT).show();
                roomManager.cleanup();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // As in the other watch-together player: the host's leaving sends the guests back to the room.
        if (isHost) roomManager.setRoomStatus("waiting");
        // Runs after the status write is issued, so the host's "waiting" is requested before the
        // manager is released.
        roomManager.cleanup();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // On the back-press path cleanup already ran in onBackPressed, so there it is called a
        // second time.
        if (roomManager != null) roomManager.cleanup();
        super.onDestroy();
    }

    /**
     * Room playback state, users, messages and errors are ignored on this screen: these callbacks
     * are empty.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackState state) {}

    @Override
    public void onUserJoined(RoomUser user) {}

    @Override
    public void onUserLeft(String userId) {}

    @Override
    public void onMessageReceived(RoomMessage message) {}

    @Override
    public void onError(String error) {}
}
