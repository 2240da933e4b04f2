/*
 * Exercises WatchRoomManager end to end with two instances on one context, a host and a guest,
 * each signed in anonymously through Firebase Auth. The managers read the logged-in app user from
 * PreferenceStore when a call is made, so user switches the id and name before each side acts.
 * Every asynchronous step is followed by idle, and callbacks write their results into one-element
 * arrays that the helpers return. Events records each callback as a short string, and take drains
 * the log, so each assertion sees only what happened since the previous one.
 */
package com.peldania.shot.watchtogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.Provider.PreferenceStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WatchRoomManagerTest extends AppTestSupport {

    @Test
    public void hostAndGuestCreateJoinChatStartSyncAndLeave() {
        Context ctx = RuntimeEnvironment.getApplication();
        WatchRoomManager host = new WatchRoomManager(ctx), guest = new WatchRoomManager(ctx);
        String hostUid = signIn(host), guestUid = signIn(guest);
        assertNotEquals(hostUid, guestUid);

        String[] room = createRoom(host, 7, "serie", "Kıyı Kasabası");
        // Room codes are six characters long.
        assertEquals(6, room[1].length());
        user(ctx, "2", "Ayşe");
        List<WatchRoom> joined = new ArrayList<>();
        // The guest types the code lower-cased and padded with spaces, and the join must still
        // find the room.
        guest.joinRoom(" " + room[1].toLowerCase() + " ", new WatchRoomManager.RoomJoinCallback() {
            @Override public void onRoomJoined(String roomId, WatchRoom r) { joined.add(r); }
            @Override public void onError(String error) { joined.add(null); }
        });
        idle();
        WatchRoom r = joined.get(0);
        // The joined room reports host id 1 and the host's name from creation time, even though
        // the current user is now user 2.
        assertEquals(Arrays.asList(room[0], room[1], "1", "Yönetici", 7, "serie", "Kıyı Kasabası", "waiting"),
                Arrays.asList(r.roomId, r.roomCode, r.hostUserId, r.hostUserName, r.contentId, r.contentType, r.contentTitle, r.status));

        Events h = new Events(), g = new Events();
        host.startUserListener(h); host.startMessageListener(h); host.startStatusListener(h);
        guest.startUserListener(g); guest.startMessageListener(g); guest.startStatusListener(g);
        guest.startPlaybackListener(g); guest.startChannelChangeListener(g);
        idle();
        // Users arrive in uid order, so both lists are sorted before comparing; only the guest
        // listens for playback and channel, and so only it hears the initial state (position 0,
        // paused, speed 1.0) and channel 7, the content id given at creation.
        assertEquals(sorted(Arrays.asList("joined Yönetici host", "joined Ayşe", "status waiting")), sorted(h.take()));
        assertEquals(sorted(Arrays.asList("joined Yönetici host", "joined Ayşe", "status waiting", "play 0 false 1.0", "channel 7")),
                sorted(g.take()));

        guest.sendMessage("Selam!");
        // The user is switched back to the host before the host sends, since the sender's name and
        // mod flag come from the current user.
        user(ctx, "1", "Yönetici");
        host.sendMessage("  Hoş geldin  ");
        // The host's text arrives trimmed and marked as mod, and the blank message must produce no
        // event at all.
        host.sendMessage("   ");
        idle();
        List<String> chat = Arrays.asList("msg Ayşe: Selam!", "msg Yönetici (mod): Hoş geldin");
        assertEquals(chat, h.take());
        assertEquals(chat, g.take());

        host.setRoomStatusWithEpisode("playing", 712);
        host.updatePlayback(61_000, true, 1.5f);
        guest.updatePlayback(0, false, 1f); // only the host writes playback
        host.updateChannel(3);
        idle();
        // The guest hears only what the host wrote; its own playback write leaves no trace.
        assertEquals(Arrays.asList("status playing", "play 61000 true 1.5", "channel 3"), g.take());
        Object[] episode = new Object[1];
        guest.getMetadataValue("episodeId", v -> episode[0] = v);
        idle();
        // The episode id comes back as a Long, the type Firebase Realtime Database uses for whole
        // numbers.
        assertEquals(712L, episode[0]);

        host.leaveRoom();
        idle();
        assertNull(host.getCurrentRoomId());
        // After leaving, the host's room id is cleared and the guest hears the host's uid leave
        // and then the room end.
        assertEquals(Arrays.asList("left " + hostUid, "status ended"), g.take());
        // The room data stays right after leaving and is gone once ten seconds of main-looper time
        // have passed.
        assertTrue(exists(guest, room[0]));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(exists(guest, room[0]));
    }

    @Test
    public void joinRefusesWithoutSignInAWrongCodeAnUnknownCodeAFullRoomAndAnEndedRoom() {
        Context ctx = RuntimeEnvironment.getApplication();
        WatchRoomManager host = new WatchRoomManager(ctx), guest = new WatchRoomManager(ctx);
        // Joining before either side has signed in fails with the auth message.
        assertEquals("Firebase auth required", joinError(guest, "ABCDEF"));
        signIn(host);
        signIn(guest);
        String code = createRoom(host, 1, "movie", "Sessiz Dağ")[1];

        // A five-character code is refused as invalid, while a well-formed unknown code is
        // reported as not found.
        assertEquals("Geçersiz oda kodu", joinError(guest, "ABC12"));
        assertEquals("Oda bulunamadı", joinError(guest, "OOOOOO")); // O is never in a code
        // With maxUsers lowered to 1 the guest's join fails as full; once the room is ended the
        // ended message wins, although the limit is still 1.
        host.getMetadataRef("maxUsers").setValue(1);
        assertEquals("Oda dolu (max 1 kişi)", joinError(guest, code));
        host.setRoomStatus("ended");
        assertEquals("Bu oda sona ermiş", joinError(guest, code));
    }

    /** A fresh anonymous Firebase user for this manager; returns its uid. */
    public static String signIn(WatchRoomManager manager) {
        // Starts an anonymous sign-in, then signInFirebase reports the uid; the first test expects
        // the two managers to get different uids.
        FirebaseAuth.getInstance().signInAnonymously();
        String[] uid = new String[1];
        manager.signInFirebase(new WatchRoomManager.FirebaseAuthCallback() {
            @Override public void onSuccess(String u) { uid[0] = u; }
            @Override public void onError(String error) { throw new AssertionError(error); }
        });
        idle();
        return uid[0];
    }

    /** The host (user 1) creates a room; returns its id and code. */
    public static String[] createRoom(WatchRoomManager host, int id, String type, String title) {
        // Sets the current user to the host first, so the room records id 1 and the host's name.
        user(RuntimeEnvironment.getApplication(), "1", "Yönetici");
        String[] room = new String[2];
        // The poster url is built from the content id.
        host.createRoom(id, type, title, "https://img.service.example/p" + id + ".jpg", new WatchRoomManager.RoomCreateCallback() {
            @Override public void onRoomCreated(String roomId, String roomCode) { room[0] = roomId; room[1] = roomCode; }
            @Override public void onError(String error) { throw new AssertionError(error); }
        });
        idle();
        return room;
    }

    /** The logged-in user the managers read at call time. */
    public static void user(Context ctx, String id, String name) {
        // Stores the id and name under ID_USER and NAME_USER, the keys the managers read at call
        // time.
        PreferenceStore prefs = new PreferenceStore(ctx);
        prefs.putString("ID_USER", id);
        prefs.putString("NAME_USER", name);
    }


    private static String joinError(WatchRoomManager guest, String code) {
        String[] error = new String[1];
        guest.joinRoom(code, new WatchRoomManager.RoomJoinCallback() {
            @Override public void onRoomJoined(String roomId, WatchRoom room) { error[0] = "joined"; }
            @Override public void onError(String e) { error[0] = e; }
        });
        idle();
        return error[0];
    }

    private static boolean exists(WatchRoomManager m, String roomId) {
        // Stays false if the snapshot is empty or the read is cancelled.
        boolean[] exists = new boolean[1];
        m.getRoomInfo(roomId, new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { exists[0] = s.exists(); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        idle();
        return exists[0];
    }

    /** Users arrive in key order, which is the random uids' order. */
    private static List<String> sorted(List<String> items) {
        List<String> list = new ArrayList<>(items);
        Collections.sort(list);
        return list;
    }

    /** What one side's callbacks heard, in order. */
    private static class Events implements WatchRoomManager.WatchRoomCallback {
        /**
         * Each callback appends one line; take copies the log and clears it, so the next take
         * starts empty.
         */
        private final List<String> log = new ArrayList<>();

        List<String> take() { List<String> out = new ArrayList<>(log); log.clear(); return out; }

        @Override public void onPlaybackStateChanged(PlaybackState s) { log.add("play " + s.position + " " + s.isPlaying + " " + s.speed); }
        @Override public void onChannelChanged(int channelId) { log.add("channel " + channelId); }
        /**
         * Host users get a trailing host tag and mod messages a (mod) tag, so assertions can check
         * those flags in the string.
         */
        @Override public void onUserJoined(RoomUser u) { log.add("joined " + u.name + (u.isHost ? " host" : "")); }
        @Override public void onUserLeft(String userId) { log.add("left " + userId); }
        @Override public void onMessageReceived(RoomMessage m) { log.add("msg " + m.userName + (m.isMod ? " (mod)" : "") + ": " + m.text); }
        @Override public void onRoomStatusChanged(String status) { log.add("status " + status); }
        @Override public void onError(String error) { log.add("error " + error); }
    }
}
