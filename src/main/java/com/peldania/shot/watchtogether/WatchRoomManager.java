/*
 * Runs a shared viewing room on Firebase Realtime Database: anonymous sign-in gives a uid, a host
 * creates a room under watch-rooms/<id> with metadata, users and playback children plus a
 * room-codes/<code> entry pointing at it, and guests join by typing that code. After that, the
 * host writes playback, channel, status and episode changes, and may broadcast the player position
 * on a timer, while every participant attaches listeners that turn snapshots into callback
 * objects. All methods share four fields: currentRoomId, currentRoomCode, isHost and firebaseUid.
 * signInFirebase must succeed before createRoom or joinRoom, and the room-scoped writers and
 * listeners do nothing until a room is set. Listeners are detached by cleanup, which has to run
 * while currentRoomId is still set.
 */
package com.peldania.shot.watchtogether;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldania.shot.Provider.PreferenceStore;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Holds the state of one room at a time: createRoom and joinRoom overwrite the room fields, and
 * leaveRoom clears the id and code.
 */
public class WatchRoomManager {

    private static final String TAG = "WatchRoomManager";
    /**
     * Used when Remote Config throws or returns no value for the database URL key.
     */
    private static final String DB_URL_FALLBACK = "https://watch-app-default-rtdb.example";
    /**
     * Written into each new room's metadata as maxUsers, and used again by joinRoom when a room's
     * metadata has no maxUsers.
     */
    private static final int MAX_USERS_DEFAULT = 10;
    /**
     * Delay in milliseconds passed to Handler.postDelayed between host position writes, and also
     * before the first write.
     */
    private static final int POSITION_BROADCAST_INTERVAL = 5000; // 5 seconds

    // Callbacks
    public interface RoomCreateCallback {
        /**
         * roomId is the push key under watch-rooms; roomCode is the six-character code that guests
         * pass to joinRoom.
         */
        void onRoomCreated(String roomId, String roomCode);
        void onError(String error);
    }

    public interface RoomJoinCallback {
        /**
         * Called only after this user's entry has been written; room is filled from the metadata
         * snapshot read during the join.
         */
        void onRoomJoined(String roomId, WatchRoom room);
        void onError(String error);
    }

    /**
     * Each start*Listener method drives only part of this interface, so one implementation can be
     * shared by several listeners.
     */
    public interface WatchRoomCallback {
        void onPlaybackStateChanged(PlaybackState state);
        void onChannelChanged(int channelId);
        void onUserJoined(RoomUser user);
        void onUserLeft(String userId);
        void onMessageReceived(RoomMessage message);
        void onRoomStatusChanged(String status);
        void onError(String error);
    }

    public interface FirebaseAuthCallback {
        /**
         * The same uid is stored in firebaseUid before this is called, and it becomes this user's
         * key under the room's users node.
         */
        void onSuccess(String uid);
        void onError(String error);
    }

    public interface MetadataCallback {
        /**
         * Receives the raw snapshot value, or null when there is no room, the node is missing, or
         * the read was cancelled.
         */
        void onValue(Object value);
    }

    /**
     * When this is an Activity, the sign-in completion listener is bound to its lifecycle.
     */
    private final Context context;
    private final PreferenceStore prefs;
    /**
     * Chosen once in the constructor; every read and write in this class goes through this
     * instance and the two references below.
     */
    private final FirebaseDatabase database;
    private final DatabaseReference roomsRef;
    private final DatabaseReference codesRef;
    /**
     * Bound to the main looper, so the broadcast runnable and the delayed room deletion run on the
     * UI thread.
     */
    private final Handler handler;

    /**
     * Set only after a successful create or join write, or through setCurrentRoomId; room-scoped
     * methods return early while it is null.
     */
    private String currentRoomId;
    private String currentRoomCode;
    /**
     * Gates every host-only write; set to true by createRoom, false by joinRoom, or directly by
     * setHost.
     */
    private boolean isHost;
    /**
     * Null until signInFirebase succeeds; createRoom, joinRoom, leaveRoom and sendMessage refuse
     * to run without it.
     */
    private String firebaseUid;

    // Listeners
    private ValueEventListener playbackListener;
    /**
     * Each listener reference is kept so its stop method can detach it from the same path it was
     * added to; null means it is not attached.
     */
    private ValueEventListener statusListener;
    private ValueEventListener channelChangeListener;
    private ChildEventListener usersListener;
    private ChildEventListener messagesListener;

    // Position broadcast
    private Runnable positionBroadcastRunnable;

    /**
     * Resolves the database URL from Remote Config at construction, so a URL fetched and activated
     * later only takes effect in a new instance.
     */
    public WatchRoomManager(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
        this.handler = new Handler(Looper.getMainLooper());

        // Starts empty so that an exception thrown below falls through to the fallback check.
        String dbUrl = "";
        try {
            dbUrl = FirebaseRemoteConfig.getInstance().getString("reference_url");
            Log.d(TAG, "Remote Config reference_url=" + dbUrl);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get Remote Config reference_url", e);
        }
        // A missing or empty Remote Config value, or an exception above, selects DB_URL_FALLBACK.
        if (dbUrl == null || dbUrl.isEmpty()) {
            dbUrl = DB_URL_FALLBACK;
            Log.w(TAG, "Using fallback DB URL: " + dbUrl);
        }
        // FirebaseDatabase.getInstance(url) returns the instance for that URL, so managers built
        // with the same URL share one database client.
        this.database = FirebaseDatabase.getInstance(dbUrl);
        this.roomsRef = database.getReference("watch-rooms");
        this.codesRef = database.getReference("room-codes");
        Log.d(TAG, "WatchRoomManager initialized with DB: " + dbUrl);
    }

    // ─── Firebase Anonymous Auth ─────────────────────────────────────

    public void signInFirebase(FirebaseAuthCallback callback) {
        // If a Firebase user already exists, this calls back synchronously before returning;
        // otherwise it starts anonymous sign-in and calls back when the task completes. Either way
        // firebaseUid is set before onSuccess.
        Log.d(TAG, "signInFirebase: starting...");
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            Log.d(TAG, "signInFirebase: FirebaseAuth instance obtained, app=" + auth.getApp().getName());

            FirebaseUser currentUser = auth.getCurrentUser();
            // Reuses the persisted session, so repeated calls keep the same uid instead of
            // creating a new anonymous account.
            if (currentUser != null) {
                firebaseUid = currentUser.getUid();
                Log.d(TAG, "signInFirebase: already signed in, uid=" + firebaseUid);
                callback.onSuccess(firebaseUid);
                return;
            }

            Log.d(TAG, "signInFirebase: no current user, calling signInAnonymously...");
            Task<AuthResult> task = auth.signInAnonymously();
            Log.d(TAG, "signInFirebase: signInAnonymously() called, task=" + task);

            // Use Activity context if available, otherwise use default executor
            if (context instanceof Activity) {
                // Firebase removes an Activity-bound listener when that Activity stops, so the
                // callback may never fire if the Activity stops before sign-in completes.
                Log.d(TAG, "signInFirebase: using Activity-bound listener");
                task.addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInFirebase: onComplete called, success=" + task.isSuccessful());
                        // Success needs a result and a user; any other outcome reports the
                        // exception message, or a fixed text when there is no exception.
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getUser() != null) {
                            firebaseUid = task.getResult().getUser().getUid();
                            Log.d(TAG, "signInFirebase: SUCCESS uid=" + firebaseUid);
                            callback.onSuccess(firebaseUid);
                        } else {
                            String err = task.getException() != null
                                    ? task.getException().getMessage() : "Bilinmeyen hata";
                            Log.e(TAG, "signInFirebase: FAILED: " + err, task.getException());
                            callback.onError("Auth hatası: " + err);
                        }
                    }
                });
            } else {
                // Without an Activity, the listener runs on the Task API's default executor, which
                // is the main thread.
                Log.d(TAG, "signInFirebase: using default executor listener");
                task.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInFirebase: onComplete (default) called, success=" + task.isSuccessful());
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getUser() != null) {
                            firebaseUid = task.getResult().getUser().getUid();
                            Log.d(TAG, "signInFirebase: SUCCESS uid=" + firebaseUid);
                            callback.onSuccess(firebaseUid);
                        } else {
                            String err = task.getException() != null
                                    ? task.getException().getMessage() : "Bilinmeyen hata";
                            Log.e(TAG, "signInFirebase: FAILED: " + err, task.getException());
                            callback.onError("Auth hatası: " + err);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Catches only exceptions thrown while setting up sign-in; failures during the task
            // arrive through the listener instead.
            Log.e(TAG, "signInFirebase: EXCEPTION: " + e.getMessage(), e);
            callback.onError("Firebase hata: " + e.getMessage());
        }
    }

    // ─── Room Code Generation ────────────────────────────────────────

    private String generateRoomCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        // nextInt(32) returns 0 to 31, one uniformly chosen index into chars for each position.
        Random rnd = new SecureRandom();
        StringBuilder code = new StringBuilder();
        // Exactly six characters, the length joinRoom requires after normalizing its input.
        for (int i = 0; i < 6; i++) {
            code.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return code.toString();
    }

    // ─── Create Room ─────────────────────────────────────────────────

    public void createRoom(int contentId, String contentType, String contentTitle,
                           String contentImage, RoomCreateCallback callback) {
        // Requires signInFirebase first. Writes metadata, the host's user entry and the code
        // mapping in one multi-path update, then writes playback in a second write. The room
        // fields are set only once that second write finishes, whether it succeeds or fails.
        Log.d(TAG, "createRoom: firebaseUid=" + firebaseUid + " contentId=" + contentId);
        if (firebaseUid == null) {
            Log.e(TAG, "createRoom: firebaseUid is null!");
            callback.onError("Firebase auth required");
            return;
        }

        String roomCode = generateRoomCode();
        // Identity comes from PreferenceStore; only the image is replaced by an empty string when
        // it is null.
        String userId = prefs.getString("ID_USER");
        String userName = prefs.getString("NAME_USER");
        String userImage = prefs.getString("IMAGE_USER");
        Log.d(TAG, "createRoom: hostUserId=" + userId + " hostUserName=" + userName + " code=" + roomCode);

        // push() creates the key on the client without a network round trip; the null check guards
        // the String return type.
        String roomId = roomsRef.push().getKey();
        if (roomId == null) {
            Log.e(TAG, "createRoom: roomId is null!");
            callback.onError("Failed to generate room ID");
            return;
        }
        Log.d(TAG, "createRoom: roomId=" + roomId);

        // Build metadata
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("roomCode", roomCode);
        metadata.put("hostUserId", userId);
        metadata.put("hostUserName", userName);
        metadata.put("hostFirebaseUid", firebaseUid);
        metadata.put("contentId", contentId);
        metadata.put("contentType", contentType);
        metadata.put("contentTitle", contentTitle);
        metadata.put("contentImage", contentImage != null ? contentImage : "");
        // Stored in each room so that joinRoom enforces the limit the room was created with.
        metadata.put("maxUsers", MAX_USERS_DEFAULT);
        // ServerValue.TIMESTAMP is a placeholder that the server replaces with its own time in
        // milliseconds; one map is reused for every timestamp field.
        Map<String, String> serverTime = ServerValue.TIMESTAMP;
        metadata.put("createdAt", serverTime);
        metadata.put("lastActivity", serverTime);
        // A new room starts as waiting; joinRoom turns people away only when status is ended.
        metadata.put("status", "waiting");

        // Build host user entry
        Map<String, Object> hostUser = new HashMap<>();
        hostUser.put("userId", userId);
        hostUser.put("name", userName);
        hostUser.put("image", userImage != null ? userImage : "");
        hostUser.put("joinedAt", serverTime);
        // snapshotToRoomUser reads this flag back when the host's entry reaches a users listener.
        hostUser.put("isHost", true);

        // Build playback state
        Map<String, Object> playback = new HashMap<>();
        // Initial state: position 0 ms, paused, speed 1.0, under the same keys that
        // startPlaybackListener parses.
        playback.put("position", 0);
        playback.put("isPlaying", false);
        playback.put("speed", 1.0);
        playback.put("lastUpdate", serverTime);

        // Write metadata, host user and code mapping in one update
        Map<String, Object> updates = new HashMap<>();
        // Paths are relative to the database root; updateChildren applies all three together, so
        // the code mapping never points at a room that has no metadata or host entry.
        updates.put("watch-rooms/" + roomId + "/metadata", metadata);
        // Keyed by firebaseUid rather than the app user id; leaveRoom removes the same key.
        updates.put("watch-rooms/" + roomId + "/users/" + firebaseUid, hostUser);
        updates.put("room-codes/" + roomCode, roomId);

        Log.d(TAG, "createRoom: writing to Firebase...");
        database.getReference().updateChildren(updates)
                .addOnSuccessListener(aVoid -> {
                    Log.d(TAG, "createRoom: metadata+user written OK, writing playback...");
                    // Written only after the first update succeeds, so a failed room write never
                    // leaves a stray playback node.
                    roomsRef.child(roomId).child("playback").setValue(playback)
                            .addOnSuccessListener(v -> {
                                Log.d(TAG, "createRoom: playback written OK, room complete!");
                                currentRoomId = roomId;
                                currentRoomCode = roomCode;
                                isHost = true;
                                callback.onRoomCreated(roomId, roomCode);
                            })
                            .addOnFailureListener(e -> {
                                // The room is treated as created anyway; the playback node stays
                                // missing until the host calls updatePlayback, and
                                // startPlaybackListener ignores a missing node.
                                Log.e(TAG, "createRoom: playback write failed (room still usable)", e);
                                // Room is still created, just playback not set
                                currentRoomId = roomId;
                                currentRoomCode = roomCode;
                                isHost = true;
                                callback.onRoomCreated(roomId, roomCode);
                            });
                })
                .addOnFailureListener(e -> {
                    // No room fields are changed, so any room this manager was already in stays
                    // current.
                    Log.e(TAG, "createRoom: FAILED to write room: " + e.getMessage(), e);
                    callback.onError("Oda oluşturulamadı: " + e.getMessage());
                });
    }

    // ─── Join Room ───────────────────────────────────────────────────

    public void joinRoom(String roomCode, RoomJoinCallback callback) {
        // Chains three single reads, code to roomId, then metadata, then users, before writing
        // this user's own entry. Any failure along the way calls onError and leaves the room
        // fields unchanged.
        Log.d(TAG, "joinRoom: firebaseUid=" + firebaseUid + " code=" + roomCode);
        if (firebaseUid == null) {
            Log.e(TAG, "joinRoom: firebaseUid is null!");
            callback.onError("Firebase auth required");
            return;
        }

        // Uppercases and trims before checking the length, so " ab3cde " becomes "AB3CDE" and
        // passes, while "AB3CD" fails before any database read.
        String normalizedCode = roomCode.toUpperCase().trim();
        if (normalizedCode.length() != 6) {
            callback.onError("Geçersiz oda kodu");
            return;
        }

        Log.d(TAG, "joinRoom: looking up room code=" + normalizedCode);
        // A single read of the code mapping that createRoom wrote; leaveRoom removes it as soon as
        // the host leaves.
        codesRef.child(normalizedCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e(TAG, "joinRoom: code lookup CANCELLED: " + error.getMessage());
                callback.onError("Hata: " + error.getMessage());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.d(TAG, "joinRoom: code lookup result exists=" + snapshot.exists());
                if (!snapshot.exists()) {
                    callback.onError("Oda bulunamadı");
                    return;
                }

                // The mapping's value is the room's push key, stored as a string.
                String roomId = snapshot.getValue(String.class);
                Log.d(TAG, "joinRoom: roomId=" + roomId);
                if (roomId == null) {
                    callback.onError("Oda bulunamadı");
                    return;
                }

                Log.d(TAG, "joinRoom: getting metadata for room " + roomId);
                roomsRef.child(roomId).child("metadata").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.e(TAG, "joinRoom: metadata query CANCELLED: " + error.getMessage());
                        callback.onError("Hata: " + error.getMessage());
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot metaSnapshot) {
                        Log.d(TAG, "joinRoom: metadata exists=" + metaSnapshot.exists());
                        // Covers a code entry whose room node no longer exists.
                        if (!metaSnapshot.exists()) {
                            callback.onError("Oda mevcut değil");
                            return;
                        }

                        String status = metaSnapshot.child("status").getValue(String.class);
                        Log.d(TAG, "joinRoom: room status=" + status);
                        // Only ended blocks a join; waiting or any other status is allowed.
                        if ("ended".equals(status)) {
                            callback.onError("Bu oda sona ermiş");
                            return;
                        }

                        // Check user count
                        roomsRef.child(roomId).child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(@NonNull DatabaseError userError) {
                                Log.e(TAG, "joinRoom: users query CANCELLED: " + userError.getMessage());
                                callback.onError("Hata: " + userError.getMessage());
                            }

                            @Override
                            public void onDataChange(@NonNull DataSnapshot usersSnapshot) {
                                // Numbers come back from the database as Long; a missing maxUsers
                                // falls back to 10.
                                Long maxUsersL = metaSnapshot.child("maxUsers").getValue(Long.class);
                                int maxUsers = maxUsersL != null ? maxUsersL.intValue() : MAX_USERS_DEFAULT;
                                // Counts every entry under users, including the host and anyone
                                // whose entry is still present from an earlier join.
                                long userCount = usersSnapshot.getChildrenCount();
                                Log.d(TAG, "joinRoom: users=" + userCount + "/" + maxUsers);

                                // With maxUsers 10, nine existing entries let the join through and
                                // make ten, while ten existing entries reject it.
                                if (userCount >= maxUsers) {
                                    callback.onError("Oda dolu (max " + maxUsers + " kişi)");
                                    return;
                                }

                                String userId = prefs.getString("ID_USER");
                                String userName = prefs.getString("NAME_USER");
                                String userImage = prefs.getString("IMAGE_USER");
                                Log.d(TAG, "joinRoom: adding user uid=" + firebaseUid + " userId=" + userId);

                                // Add user
                                Map<String, Object> userData = new HashMap<>();
                                userData.put("userId", userId);
                                userData.put("name", userName);
                                userData.put("image", userImage != null ? userImage : "");
                                userData.put("joinedAt", ServerValue.TIMESTAMP);
                                // Guests are written with isHost false; only createRoom writes
                                // true.
                                userData.put("isHost", false);

                                // setValue replaces any earlier entry under this uid, so rejoining
                                // never produces a duplicate user.
                                roomsRef.child(roomId).child("users").child(firebaseUid)
                                        .setValue(userData)
                                        .addOnSuccessListener(aVoid -> {
                                            Log.d(TAG, "joinRoom: user added SUCCESS");
                                            // The room fields are set only here, after the user
                                            // entry is stored.
                                            currentRoomId = roomId;
                                            currentRoomCode = normalizedCode;
                                            isHost = false;

                                            // Built from the metadata read earlier in the join, so
                                            // status reflects that earlier read, not the moment of
                                            // the write.
                                            WatchRoom room = new WatchRoom();
                                            room.roomId = roomId;
                                            room.roomCode = normalizedCode;
                                            room.hostUserId = metaSnapshot.child("hostUserId").getValue(String.class);
                                            room.hostUserName = metaSnapshot.child("hostUserName").getValue(String.class);
                                            Long cid = metaSnapshot.child("contentId").getValue(Long.class);
                                            // contentId was written as an int and comes back as
                                            // Long; a missing value becomes 0.
                                            room.contentId = cid != null ? cid.intValue() : 0;
                                            room.contentType = metaSnapshot.child("contentType").getValue(String.class);
                                            room.contentTitle = metaSnapshot.child("contentTitle").getValue(String.class);
                                            room.contentImage = metaSnapshot.child("contentImage").getValue(String.class);
                                            room.status = status;

                                            callback.onRoomJoined(roomId, room);
                                        })
                                        .addOnFailureListener(e -> {
                                            Log.e(TAG, "joinRoom: user add FAILED: " + e.getMessage(), e);
                                            callback.onError("Odaya katılınamadı: " + e.getMessage());
                                        });
                            }
                        });
                    }
                });
            }
        });
    }

    // ─── Leave Room ──────────────────────────────────────────────────

    public void leaveRoom() {
        // Does nothing when not in a room or not signed in.
        if (currentRoomId == null || firebaseUid == null) return;

        // Copied to locals so the delayed deletion targets this room even after the fields are
        // cleared below.
        String roomId = currentRoomId;
        String roomCode = currentRoomCode;

        // Remove self from users
        roomsRef.child(roomId).child("users").child(firebaseUid).removeValue();

        // If host, mark room as ended
        if (isHost) {
            // Setting status to ended fires every guest's status listener and makes joinRoom
            // reject this room.
            roomsRef.child(currentRoomId).child("metadata").child("status").setValue("ended");
            if (currentRoomCode != null) {
                // The code entry is removed right away so that new join attempts fail at the code
                // lookup; deleteRoomData removes it again later.
                codesRef.child(currentRoomCode).removeValue();
            }
            // Delete the room data after 10 seconds
            handler.postDelayed(() -> deleteRoomData(roomId, roomCode), 10000);
        }

        // Must run before currentRoomId is cleared, because each stop method builds its path from
        // it and does nothing while it is null.
        cleanup();
        // isHost is not reset here; it keeps its value until the next create, join or setHost.
        currentRoomId = null;
        currentRoomCode = null;
    }

    /**
     * Runs ten seconds after the host leaves and removes the whole room subtree plus the code
     * entry. A guest's users listener gets onChildRemoved for each entry, while its playback and
     * status listeners ignore the now-missing values.
     */
    private void deleteRoomData(String roomId, String roomCode) {
        if (roomId != null) {
            roomsRef.child(roomId).removeValue()
                    .addOnSuccessListener(aVoid -> Log.d(TAG, "Room data deleted: " + roomId))
                    .addOnFailureListener(e -> Log.e(TAG, "Failed to delete room: " + e.getMessage()));
        }
        if (roomCode != null) {
            codesRef.child(roomCode).removeValue();
        }
    }

    // ─── Playback Sync ───────────────────────────────────────────────

    public void updatePlayback(long positionMs, boolean isPlaying, float speed) {
        // Host only. updateChildren changes just these four fields, then lastActivity is bumped in
        // a separate write. For example, 125000 ms, playing, speed 1.5 makes guests' playback
        // listeners report position 125000, isPlaying true and speed 1.5.
        if (!isHost || currentRoomId == null) return;

        Map<String, Object> updates = new HashMap<>();
        updates.put("position", positionMs);
        updates.put("isPlaying", isPlaying);
        updates.put("speed", speed);
        updates.put("lastUpdate", ServerValue.TIMESTAMP);

        roomsRef.child(currentRoomId).child("playback").updateChildren(updates);
        roomsRef.child(currentRoomId).child("metadata").child("lastActivity").setValue(ServerValue.TIMESTAMP);
    }

    /**
     * Reuses metadata/contentId, the same field createRoom wrote, so writing 42 makes each guest's
     * channel listener call onChannelChanged(42).
     */
    public void updateChannel(int channelId) {
        if (currentRoomId == null || !isHost) return;
        Log.d(TAG, "updateChannel: channelId=" + channelId);
        roomsRef.child(currentRoomId).child("metadata").child("contentId").setValue(channelId);
    }

    /**
     * Host only; the value reaches startStatusListener on every client, and ended also blocks
     * joins.
     */
    public void setRoomStatus(String status) {
        if (!isHost || currentRoomId == null) return;
        roomsRef.child(currentRoomId).child("metadata").child("status").setValue(status);
    }

    /**
     * Writes both fields in one update, so a client that reads episodeId in response to the status
     * change sees the new value.
     */
    public void setRoomStatusWithEpisode(String status, int episodeId) {
        if (!isHost || currentRoomId == null) return;
        Map<String, Object> updates = new HashMap<>();
        updates.put("status", status);
        updates.put("episodeId", episodeId);
        roomsRef.child(currentRoomId).child("metadata").updateChildren(updates)
                .addOnSuccessListener(v -> Log.d(TAG, "setRoomStatusWithEpisode OK: status=" + status + " episodeId=" + episodeId))
                .addOnFailureListener(e -> Log.e(TAG, "setRoomStatusWithEpisode FAILED: " + e.getMessage()));
    }

    // ─── Host Periodic Broadcast ─────────────────────────────────────

    public void startPositionBroadcast(SimpleExoPlayer player) {
        // Host only. It stops any earlier chain first, so at most one runnable is posted at a
        // time.
        if (!isHost) return;
        stopPositionBroadcast();
        // The runnable reposts itself after every run, so writes continue until
        // stopPositionBroadcast removes it, with the first write one interval after the start.
        positionBroadcastRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the write while there is no room but keeps rescheduling; getPlayWhenReady
                // is what is sent as isPlaying.
                if (player != null && currentRoomId != null) {
                    updatePlayback(player.getCurrentPosition(), player.getPlayWhenReady(),
                            player.getPlaybackParameters().speed);
                }
                handler.postDelayed(this, POSITION_BROADCAST_INTERVAL);
            }
        };
        handler.postDelayed(positionBroadcastRunnable, POSITION_BROADCAST_INTERVAL);
    }

    public void stopPositionBroadcast() {
        if (positionBroadcastRunnable != null) {
            // Removes the pending post, and clearing the field lets cleanup and later calls skip
            // it.
            handler.removeCallbacks(positionBroadcastRunnable);
            positionBroadcastRunnable = null;
        }
    }

    // ─── Listeners ───────────────────────────────────────────────────

    public void startPlaybackListener(WatchRoomCallback callback) {
        // Removes any earlier playback listener first, so repeated calls don't stack listeners. A
        // value listener fires once with the current value and then on each change.
        if (currentRoomId == null) return;
        stopPlaybackListener();

        playbackListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing playback node produces no callback.
                if (!snapshot.exists()) return;
                PlaybackState state = new PlaybackState();
                // Each field has its own default when missing: position 0, not playing, speed 1.0,
                // lastUpdate 0.
                Long pos = snapshot.child("position").getValue(Long.class);
                state.position = pos != null ? pos : 0;
                Boolean playing = snapshot.child("isPlaying").getValue(Boolean.class);
                state.isPlaying = playing != null ? playing : false;
                Double spd = snapshot.child("speed").getValue(Double.class);
                state.speed = spd != null ? spd.floatValue() : 1.0f;
                Long lu = snapshot.child("lastUpdate").getValue(Long.class);
                state.lastUpdate = lu != null ? lu : 0;
                callback.onPlaybackStateChanged(state);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callback.onError("Playback listener error: " + error.getMessage());
            }
        };
        roomsRef.child(currentRoomId).child("playback").addValueEventListener(playbackListener);
    }

    public void startChannelChangeListener(WatchRoomCallback callback) {
        if (currentRoomId == null) return;
        stopChannelChangeListener();

        // Watches metadata/contentId, so it also fires once on attach with the room's current
        // content id.
        channelChangeListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()) return;
                Long channelId = snapshot.getValue(Long.class);
                if (channelId != null) {
                    int id = channelId.intValue();
                    Log.d(TAG, "Channel changed to: " + id);
                    callback.onChannelChanged(id);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Unlike the other listeners, a cancellation here is only logged and never reaches
                // callback.onError.
                Log.e(TAG, "Channel change listener cancelled: " + error.getMessage());
            }
        };
        roomsRef.child(currentRoomId).child("metadata").child("contentId").addValueEventListener(channelChangeListener);
    }

    public void startStatusListener(WatchRoomCallback callback) {
        if (currentRoomId == null) return;
        stopStatusListener();

        statusListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A null status, such as after deleteRoomData removes the room, is ignored.
                String status = snapshot.getValue(String.class);
                if (status != null) {
                    callback.onRoomStatusChanged(status);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callback.onError("Status listener error: " + error.getMessage());
            }
        };
        roomsRef.child(currentRoomId).child("metadata").child("status").addValueEventListener(statusListener);
    }

    public void startUserListener(WatchRoomCallback callback) {
        if (currentRoomId == null) return;
        stopUserListener();

        // onChildAdded fires first for every user already present and then for each new one, so
        // the callback also learns the current members. Changes to existing entries are not
        // reported.
        usersListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String prev) {
                // snapshotToRoomUser always returns an object, so every added entry reaches
                // onUserJoined.
                RoomUser user = snapshotToRoomUser(snapshot);
                if (user != null) callback.onUserJoined(user);
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                // The key passed on is the firebaseUid that the entry was stored under.
                callback.onUserLeft(snapshot.getKey());
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String prev) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String prev) {}

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callback.onError("Users listener error: " + error.getMessage());
            }
        };
        roomsRef.child(currentRoomId).child("users").addChildEventListener(usersListener);
    }

    public void startMessageListener(WatchRoomCallback callback) {
        if (currentRoomId == null) {
            Log.e(TAG, "startMessageListener: currentRoomId is null!");
            return;
        }
        stopMessageListener();
        Log.d(TAG, "startMessageListener: listening on room " + currentRoomId);

        // Each message is parsed field by field, and missing fields become null strings, 0 or
        // false.
        messagesListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String prev) {
                Log.d(TAG, "Message onChildAdded: key=" + snapshot.getKey());
                RoomMessage msg = new RoomMessage();
                msg.messageId = snapshot.getKey();
                msg.userId = snapshot.child("userId").getValue(String.class);
                msg.userName = snapshot.child("userName").getValue(String.class);
                msg.userImage = snapshot.child("userImage").getValue(String.class);
                msg.text = snapshot.child("text").getValue(String.class);
                Long ts = snapshot.child("timestamp").getValue(Long.class);
                msg.timestamp = ts != null ? ts : 0;
                Boolean admin = snapshot.child("isAdmin").getValue(Boolean.class);
                msg.isAdmin = admin != null ? admin : false;
                Boolean mod = snapshot.child("isMod").getValue(Boolean.class);
                msg.isMod = mod != null ? mod : false;
                Long points = snapshot.child("userPoints").getValue(Long.class);
                msg.userPoints = points != null ? points.intValue() : 0;
                Log.d(TAG, "Message parsed: user=" + msg.userName + " text=" + msg.text
                        + " admin=" + msg.isAdmin + " mod=" + msg.isMod);
                callback.onMessageReceived(msg);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String prev) {}
            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {}
            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String prev) {}
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e(TAG, "Messages listener CANCELLED: " + error.getMessage() + " code=" + error.getCode());
                callback.onError("Messages listener error: " + error.getMessage());
            }
        };
        // limitToLast(50) means attaching delivers at most the 50 newest existing messages, then
        // each new one.
        roomsRef.child(currentRoomId).child("messages").limitToLast(50).addChildEventListener(messagesListener);
    }

    // ─── Send Message ────────────────────────────────────────────────

    public void sendMessage(String text) {
        // Requires both a room and a signed-in uid; otherwise the call only logs.
        if (currentRoomId == null || firebaseUid == null) {
            Log.e(TAG, "sendMessage: currentRoomId=" + currentRoomId + " firebaseUid=" + firebaseUid);
            return;
        }
        // Trimmed text must be 1 to 200 characters: "  hi  " is sent as "hi", while blank text or
        // 201 characters is dropped without any callback.
        text = text.trim();
        if (text.isEmpty() || text.length() > 200) return;

        String userId = prefs.getString("ID_USER");
        String userName = prefs.getString("NAME_USER");
        String userImage = prefs.getString("IMAGE_USER");

        // Determine admin/mod from local data
        boolean isAdmin = "TRUE".equals(prefs.getString("IS_ADMIN_" + userId));
        // isAdmin holds when the stored IS_ADMIN_<userId> preference is exactly TRUE; isMod simply
        // mirrors whether this client hosts the room.
        boolean isMod = this.isHost;

        int points = 0;
        // Any exception from the points lookup is swallowed and points stays 0.
        try {
            points = prefs.getInt("USER_POINTS_" + userId);
        } catch (Exception e) { /* ignore */ }

        Map<String, Object> msg = new HashMap<>();
        // Null identity values are stored as empty strings, so message entries always carry these
        // keys.
        msg.put("userId", userId != null ? userId : "");
        msg.put("userName", userName != null ? userName : "");
        msg.put("userImage", userImage != null ? userImage : "");
        msg.put("text", text);
        msg.put("timestamp", ServerValue.TIMESTAMP);
        msg.put("isAdmin", isAdmin);
        msg.put("isMod", isMod);
        msg.put("userPoints", points);

        Log.d(TAG, "sendMessage: roomId=" + currentRoomId + " text=" + text);
        // push() keys sort by creation time, which is the order that limitToLast(50) in the
        // message listener selects on.
        roomsRef.child(currentRoomId).child("messages").push().setValue(msg)
                .addOnSuccessListener(aVoid -> Log.d(TAG, "Message sent successfully"))
                .addOnFailureListener(e -> Log.e(TAG, "Message send FAILED: " + e.getMessage()));
    }

    // ─── Set Episode ID ──────────────────────────────────────────────

    public void setEpisodeId(int episodeId) {
        // Host only; writes just episodeId, leaving status untouched.
        if (!isHost || currentRoomId == null) return;
        roomsRef.child(currentRoomId).child("metadata").child("episodeId").setValue(episodeId)
                .addOnSuccessListener(v -> Log.d(TAG, "setEpisodeId OK: " + episodeId))
                .addOnFailureListener(e -> Log.e(TAG, "setEpisodeId FAILED: " + e.getMessage()));
    }

    // ─── Metadata Read Helpers (for Activity) ────────────────────────

    public DatabaseReference getMetadataRef(String key) {
        // Builds the path from currentRoomId, so it is meant for use while in a room; the caller
        // attaches and removes its own listeners.
        return roomsRef.child(currentRoomId).child("metadata").child(key);
    }

    /**
     * Calls back once in every case, but a null value can mean no room, a missing key or a
     * cancelled read, with no way to tell which.
     */
    public void getMetadataValue(String key, MetadataCallback callback) {
        if (currentRoomId == null) {
            callback.onValue(null);
            return;
        }
        roomsRef.child(currentRoomId).child("metadata").child(key)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        callback.onValue(snapshot.getValue());
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        callback.onValue(null);
                    }
                });
    }

    /**
     * Reads any room's metadata once by its id, independent of currentRoomId, and hands the
     * snapshot straight to the caller's listener.
     */
    public void getRoomInfo(String roomId, ValueEventListener listener) {
        roomsRef.child(roomId).child("metadata").addListenerForSingleValueEvent(listener);
    }

    // ─── Helpers ─────────────────────────────────────────────────────

    private RoomUser snapshotToRoomUser(DataSnapshot snapshot) {
        // The entry's key, which is the member's firebaseUid, goes into odaId; missing fields
        // become null strings, 0 or false.
        RoomUser user = new RoomUser();
        user.odaId = snapshot.getKey();
        user.userId = snapshot.child("userId").getValue(String.class);
        user.name = snapshot.child("name").getValue(String.class);
        user.image = snapshot.child("image").getValue(String.class);
        Long jt = snapshot.child("joinedAt").getValue(Long.class);
        user.joinedAt = jt != null ? jt : 0;
        Boolean host = snapshot.child("isHost").getValue(Boolean.class);
        user.isHost = host != null ? host : false;
        return user;
    }

    /**
     * Like the other stop methods, this needs currentRoomId to rebuild the path; while it is null
     * the method does nothing and keeps the field.
     */
    private void stopPlaybackListener() {
        if (playbackListener != null && currentRoomId != null) {
            roomsRef.child(currentRoomId).child("playback").removeEventListener(playbackListener);
            playbackListener = null;
        }
    }

    private void stopChannelChangeListener() {
        if (channelChangeListener != null && currentRoomId != null) {
            roomsRef.child(currentRoomId).child("metadata").child("contentId").removeEventListener(channelChangeListener);
            channelChangeListener = null;
        }
    }

    private void stopStatusListener() {
        if (statusListener != null && currentRoomId != null) {
            roomsRef.child(currentRoomId).child("metadata").child("status").removeEventListener(statusListener);
            statusListener = null;
        }
    }

    private void stopUserListener() {
        if (usersListener != null && currentRoomId != null) {
            roomsRef.child(currentRoomId).child("users").removeEventListener(usersListener);
            usersListener = null;
        }
    }

    private void stopMessageListener() {
        if (messagesListener != null && currentRoomId != null) {
            roomsRef.child(currentRoomId).child("messages").removeEventListener(messagesListener);
            messagesListener = null;
        }
    }

    /**
     * Detaches all five listeners and stops the broadcast, but neither removes the user entry nor
     * clears the room fields; leaveRoom does those around this call.
     */
    public void cleanup() {
        stopPlaybackListener();
        stopStatusListener();
        stopChannelChangeListener();
        stopUserListener();
        stopMessageListener();
        stopPositionBroadcast();
    }

    public String getCurrentRoomId() { return currentRoomId; }
    public String getCurrentRoomCode() { return currentRoomCode; }
    public boolean isHost() { return isHost; }
    public String getFirebaseUid() { return firebaseUid; }

    /**
     * Setting these directly makes room-scoped methods act on that room without the create or join
     * writes, and setHost(true) enables the host-only writes.
     */
    public void setCurrentRoomId(String roomId) { this.currentRoomId = roomId; }
    public void setCurrentRoomCode(String roomCode) { this.currentRoomCode = roomCode; }
    public void setHost(boolean host) { this.isHost = host; }
}
