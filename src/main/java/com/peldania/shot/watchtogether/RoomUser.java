/*
 * Member of a watch-together room as stored in Firebase Realtime Database, with extra stored keys
 * ignored on read.
 */
package com.peldania.shot.watchtogether;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * User in room model
 */
@IgnoreExtraProperties
@Keep
public class RoomUser {
    public String userId;
    public String odaId;
    public String name;
    public String image;
    public boolean isHost;
    public long joinedAt;

    public RoomUser() {
        // Required empty constructor for Firebase
    }

    /**
     * odaId and joinedAt stay null and 0 until set by the caller.
     */
    public RoomUser(String userId, String name, String image, boolean isHost) {
        this.userId = userId;
        this.name = name;
        this.image = image;
        this.isHost = isHost;
    }
}
