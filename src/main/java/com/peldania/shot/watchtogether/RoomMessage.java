/*
 * Chat message in a watch-together room, mapped to and from Firebase Realtime Database through its
 * public fields and empty constructor; unknown stored keys are skipped.
 */
package com.peldania.shot.watchtogether;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Chat message model for watch together
 */
@IgnoreExtraProperties
@Keep
public class RoomMessage {
    public String messageId;
    public String userId;
    public String userName;
    public String userImage;
    public String text;
    public long timestamp;
    public int userPoints;
    public boolean isAdmin;
    public boolean isMod;

    public RoomMessage() {
        // Required empty constructor for Firebase
    }

    /**
     * messageId, timestamp, userPoints and the admin and mod flags keep their defaults (null, 0,
     * false) for the caller to fill.
     */
    public RoomMessage(String userId, String userName, String userImage, String text) {
        this.userId = userId;
        this.userName = userName;
        this.userImage = userImage;
        this.text = text;
    }
}
