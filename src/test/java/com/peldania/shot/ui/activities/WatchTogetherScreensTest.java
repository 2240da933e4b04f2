/*
 * Tests the shared-watching screens (the room lobby, the on-demand player and the live player),
 * with host and guest copies running side by side against a local API server. Rooms are made and
 * joined through WatchRoomManager helpers. Each test opens screens with open, which puts the room
 * and content extras on the intent, records the controller in opened and lets posted work run.
 * Actions taken on the host, such as chat, playback changes, episode or channel choice and
 * leaving, are then checked on the guest screen after idling. closeScreens destroys every opened
 * screen after each test.
 */
package com.peldania.shot.ui.activities;

import static com.peldania.shot.watchtogether.WatchRoomManagerTest.createRoom;
import static com.peldania.shot.watchtogether.WatchRoomManagerTest.signIn;
import static com.peldania.shot.watchtogether.WatchRoomManagerTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldania.shot.AppTestSupport;
import com.peldania.shot.R;
import com.peldania.shot.ui.player.CustomPlayerFragment;
import com.peldania.shot.watchtogether.WatchRoom;
import com.peldania.shot.watchtogether.WatchRoomManager;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

public class WatchTogetherScreensTest extends AppTestSupport {
    /**
     * Controllers of every screen this test opened, in opening order; closeScreens walks the list
     * after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens, which releases their players. */
    @After
    public void closeScreens() {
        // Steps each screen through pause and stop before destroy, the order the framework itself
        // uses.
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
    }

    @Test
    // The lobby does not scroll, and Robolectric's stand-in text metrics make its rows taller than a
    // phone's: in a phone-sized window the chat list would get no height.
    @Config(qualifiers = "w360dp-h1200dp")
    public void lobbyShowsRoomUsersAndChatThenHostPicksAnEpisodeAndStartsEveryone() throws Exception {
        ApiServer server = startApi();
        Context ctx = RuntimeEnvironment.getApplication();
        WatchRoomManager creator = new WatchRoomManager(ctx), guest = new WatchRoomManager(ctx);
        signIn(creator);
        // createRoom returns the room id at index 0 and the join code at index 1, which open
        // passes on as roomId and roomCode.
        String[] room = createRoom(creator, 7, "serie", "Kıyı Kasabası");
        WatchRoomActivity lobby = open(WatchRoomActivity.class, room, 7, "serie", "Kıyı Kasabası", true, 0);
        ViewGroup seasons = lobby.findViewById(R.id.layout_season_tabs);
        // Two season tabs mean the content details have loaded, so the text views below hold their
        // final values.
        waitFor(() -> seasons.getChildCount() == 2);
        assertEquals(Arrays.asList(room[1], "Kıyı Kasabası", "Dizi", "Kullanıcılar (1)"),
                texts(lobby, R.id.tv_room_code, R.id.tv_content_title, R.id.tv_content_type, R.id.tv_users_title));
        lobby.findViewById(R.id.btn_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(room[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Button start = lobby.findViewById(R.id.btn_start_watching);
        // The start button stays disabled until an episode with a source is picked.
        assertFalse(start.isEnabled());

        signIn(guest);
        // user is called before each action with the id and name that action is meant to come
        // from; here the joining guest is Ayşe, id 2.
        user(ctx, "2", "Ayşe");
        guest.joinRoom(room[1], new WatchRoomManager.RoomJoinCallback() {
            @Override public void onRoomJoined(String roomId, WatchRoom r) { }
            @Override public void onError(String error) { throw new AssertionError(error); }
        });
        WatchRoomActivity guestLobby = open(WatchRoomActivity.class, room, 7, "serie", "Kıyı Kasabası", false, 0);
        assertEquals("Kullanıcılar (2)", texts(lobby, R.id.tv_users_title).get(0));
        assertEquals(Arrays.asList("Yönetici", "Ayşe"), rows(lobby.findViewById(R.id.rv_users), R.id.tv_user_name));
        assertEquals(View.VISIBLE, guestLobby.findViewById(R.id.tv_waiting).getVisibility());
        assertEquals(View.GONE, guestLobby.findViewById(R.id.btn_start_watching).getVisibility());

        user(ctx, "1", "Yönetici");
        send(lobby, "Selam");       // shown at once; its echo from the room is dropped
        user(ctx, "2", "Ayşe");
        guest.sendMessage("Selam"); // the same text from someone else is shown
        user(ctx, "1", "Yönetici");
        send(lobby, "   ");         // nothing
        // Lets the guest's message travel through the room before the list is read.
        idle();
        // The host's own Selam appears once and the guest's once; the whitespace-only send adds no
        // row.
        assertEquals(Arrays.asList("Yönetici", "Ayşe"), rows(lobby.findViewById(R.id.rv_messages), R.id.tv_chat_user));
        assertEquals(Arrays.asList("Selam", "Selam"), rows(lobby.findViewById(R.id.rv_messages), R.id.tv_chat_text));

        // Second season tab; its episode rows are plain text views, hence id 0 in the rows call
        // below.
        seasons.getChildAt(1).performClick();
        ViewGroup episodes = lobby.findViewById(R.id.rv_episodes);
        assertEquals(Arrays.asList("1. 1. Bölüm (50 dk)", "2. 2. Bölüm (48 dk)"), rows(episodes, 0));
        episodes.getChildAt(1).performClick(); // download-only
        assertEquals("Bu bölüm için kaynak yok", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isEnabled());
        // The first episode has a source, so picking it marks it selected and enables start.
        episodes.getChildAt(0).performClick();
        assertEquals("✓ Seçilen: 1. Bölüm", texts(lobby, R.id.tv_selected_episode).get(0));
        start.performClick();
        idle();
        // Both lobbies open the player for the chosen episode, 721, and only the host's intent is
        // marked as host.
        assertPlayer(shadowOf(guestLobby).getNextStartedActivity(), false, 721); // newest first
        assertPlayer(shadowOf(lobby).getNextStartedActivity(), true, 721);
        assertNull(shadowOf(lobby).getNextStartedActivity()); // the room's "playing" opened no second player

        // The host leaving closes the room: both lobbies finish and the guest is told the host
        // left.
        lobby.findViewById(R.id.btn_leave).performClick();
        idle();
        assertTrue(lobby.isFinishing());
        assertTrue(guestLobby.isFinishing());
        assertEquals("Ev sahibi odadan ayrıldı", ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void guestPlayerFollowsTheHostsPlaybackChatAndNextEpisodeAndLeavesWithTheHost() throws Exception {
        ApiServer server = startApi();
        WatchRoomManager creator = new WatchRoomManager(RuntimeEnvironment.getApplication());
        signIn(creator);
        String[] room = createRoom(creator, 7, "serie", "Kıyı Kasabası");
        // The room is already playing episode 711 before either player opens, so both start on it.
        creator.setRoomStatusWithEpisode("playing", 711);
        WatchTogetherPlayerActivity host = open(WatchTogetherPlayerActivity.class, room, 7, "serie", "Kıyı Kasabası", true, 711);
        WatchTogetherPlayerActivity guest = open(WatchTogetherPlayerActivity.class, room, 7, "serie", "Kıyı Kasabası", false, 711);
        // Polls until both players show the episode title, which means the episode data has
        // loaded.
        waitFor(() -> "1. Bölüm".equals(title(host)) && "1. Bölüm".equals(title(guest)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the screens hook into their players after 2 s
        assertEquals(View.VISIBLE, host.findViewById(R.id.next_episode_button).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.tv_sync_status).getVisibility());
        assertEquals("Senkronize ediliyor...", texts(guest, R.id.tv_sync_status).get(0));

        SimpleExoPlayer hostPlayer = player(host), guestPlayer = player(guest);
        // Seek, speed and pause are done on the host only; the guest must copy all three.
        hostPlayer.seekTo(60_000);
        hostPlayer.setPlaybackParameters(new PlaybackParameters(1.5f));
        hostPlayer.setPlayWhenReady(false);
        idle();
        assertFalse(guestPlayer.getPlayWhenReady());
        assertEquals(1.5f, guestPlayer.getPlaybackParameters().speed, 0.001f);
        // The position is checked to within 1,000 ms rather than exactly.
        assertEquals(60_000, guestPlayer.getCurrentPosition(), 1_000);
        assertEquals("Senkronize edildi", texts(guest, R.id.tv_sync_status).get(0));

        ((EditText) host.findViewById(R.id.et_chat_message)).setText("Başladı!");
        host.findViewById(R.id.btn_send_chat).performClick();
        idle();
        View badge = guest.findViewById(R.id.badge_new_message);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Opening the chat panel clears the unread badge and shows the host's message.
        guest.findViewById(R.id.btn_toggle_chat).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(Arrays.asList("Başladı!"), rows(guest.findViewById(R.id.rv_chat_messages), R.id.tv_chat_text));

        // Only the host shows this button; pressing it moves both screens to the next episode.
        host.findViewById(R.id.next_episode_button).performClick();
        waitFor(() -> "2. Bölüm".equals(title(host)) && "2. Bölüm".equals(title(guest)));
        // A back press on the host ends playback for the room and sends the guest back with a
        // toast.
        host.onBackPressed();
        idle();
        assertTrue(guest.isFinishing());
        assertEquals("Ev sahibi izlemeyi durdurdu, odaya dönülüyor...", ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void livePlayersPlayTheRoomsChannelAndFollowTheHostsSwitch() throws Exception {
        ApiServer server = startApi();
        WatchRoomManager creator = new WatchRoomManager(RuntimeEnvironment.getApplication());
        signIn(creator);
        String[] room = createRoom(creator, 2, "channel", "Kanal İki");
        // Live rooms have no episode, so open gets 0 and adds no episodeId extra.
        creator.setRoomStatus("playing");
        WatchTogetherLivePlayerActivity host = open(WatchTogetherLivePlayerActivity.class, room, 2, "channel", "Kanal İki", true, 0);
        WatchTogetherLivePlayerActivity guest = open(WatchTogetherLivePlayerActivity.class, room, 2, "channel", "Kanal İki", false, 0);
        waitFor(() -> "Kanal İki".equals(title(host)) && "Kanal İki".equals(title(guest)));
        // Only the host can switch channels, so the guest's tab strip is hidden.
        assertEquals(View.GONE, guest.findViewById(R.id.scroll_channel_tabs).getVisibility());
        ViewGroup channels = host.findViewById(R.id.layout_channel_tabs);
        // Channel tabs are text views themselves and are read with id 0.
        assertEquals(Arrays.asList("Kanal Bir", "Kanal İki", "Spor Bir", "Haber Bir"), rows(channels, 0));

        // Index 2 is Spor Bir; the guest's player follows the host's switch.
        channels.getChildAt(2).performClick();
        idle();
        assertEquals("Spor Bir", title(host));
        assertEquals("Spor Bir", title(guest));
        host.onBackPressed();
        idle();
        assertTrue(guest.isFinishing());
        server.shutdown();
    }

    private static String title(Activity player) {
        TextView title = player.findViewById(R.id.player_title);
        // Returns null while the player title view is absent, so a waitFor poll just keeps failing
        // until it appears instead of throwing.
        return title == null ? null : title.getText().toString();
    }

    private static SimpleExoPlayer player(WatchTogetherPlayerActivity player) {
        // The on-demand player keeps its ExoPlayer in the fragment held in
        // main_fragment_container.
        return ((CustomPlayerFragment) player.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)).getExoPlayer();
    }

    private <T extends Activity> T open(Class<T> screen, String[] room, int contentId, String type, String title,
                                              boolean isHost, int episodeId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("roomId", room[0]).putExtra("roomCode", room[1]).putExtra("isHost", isHost)
                .putExtra("contentId", contentId).putExtra("contentType", type)
                .putExtra("contentTitle", title).putExtra("contentImage", "");
        // 0 means no episode: the extra is then left off entirely, so the screen finds it missing
        // rather than 0.
        if (episodeId > 0) i.putExtra("episodeId", episodeId);
        // setup runs create, start and resume in one call.
        ActivityController<T> controller = Robolectric.buildActivity(screen, i).setup();
        // Recorded before returning, so closeScreens destroys the screen even if the test fails
        // later.
        opened.add(controller);
        // Lets the main looper run the work the screen posted while starting up.
        idle();
        return controller.get();
    }

    private static void assertPlayer(Intent started, boolean isHost, int episodeId) {
        assertEquals(WatchTogetherPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing isHost extra fails the
        // check.
        assertEquals(isHost, started.getBooleanExtra("isHost", !isHost));
        assertEquals(episodeId, started.getIntExtra("episodeId", 0));
    }

    private static void send(WatchRoomActivity lobby, String text) {
        ((EditText) lobby.findViewById(R.id.et_message)).setText(text);
        // The click reads the text field at that moment; the lobby drops blank text, as the first
        // test shows.
        lobby.findViewById(R.id.btn_send_message).performClick();
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(((TextView) a.findViewById(id)).getText().toString());
        return out;
    }

    /** The texts the list shows now (id 0: rows that are themselves text views). */
    private static List<String> rows(ViewGroup list, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // With id 0 the row itself is cast to TextView; otherwise the child with that id is
            // read, and any non-text view fails the cast.
            out.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return out;
    }
}
