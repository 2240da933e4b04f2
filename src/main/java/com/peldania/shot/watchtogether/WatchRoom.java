/*
 * Metadata for one watch-together room, mapped to Firebase Realtime Database by its public fields;
 * Firebase uses the empty constructor, so maxUsers and status come only from stored data there.
 */
package com.peldania.shot.watchtogether;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Room meta data model
 */
@IgnoreExtraProperties
@Keep
public class WatchRoom {
    public String roomCode;
    public String roomId;
    public String hostUserId;
    public String hostUserName;
    public String hostFirebaseUid; // Firebase UID of host
    public int contentId;
    public String contentType;
    public String contentTitle;
    public String contentImage;
    public long createdAt;
    public long lastActivity; // Timestamp of last activity in room
    public String status; // starts as "waiting"
    public int maxUsers;

    public WatchRoom() {
        // Required empty constructor for Firebase
    }

    /**
     * roomId, createdAt and lastActivity are left null or 0 here; a new room always starts with
     * capacity 10 and status "waiting", while the empty constructor leaves 0 and null.
     */
    public WatchRoom(String roomCode, String hostUserId, String hostUserName, 
                    String hostFirebaseUid, int contentId, String contentType, 
                    String contentTitle, String contentImage) {
        this.roomCode = roomCode;
        this.hostUserId = hostUserId;
        this.hostUserName = hostUserName;
        this.hostFirebaseUid = hostFirebaseUid;
        this.contentId = contentId;
        this.contentType = contentType;
        this.contentTitle = contentTitle;
        this.contentImage = contentImage;
        this.maxUsers = 10;
        this.status = "waiting";
    }
}
