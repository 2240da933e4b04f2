package com.peldania.shot.watchtogether;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Playback state for syncing video position across users
 */
@IgnoreExtraProperties
@Keep
public class PlaybackState {
    /**
     * Field names are the database keys, so renaming one changes what is read and written.
     */
    public long position; // Current playback position
    public boolean isPlaying; // Whether video is playing
    public long lastUpdate; // Timestamp of last update
    public float speed; // Playback speed

    public PlaybackState() {}

    /**
     * lastUpdate stays 0 here.
     */
    public PlaybackState(long position, boolean isPlaying, float speed) {
        this.position = position;
        this.isPlaying = isPlaying;
        this.speed = speed;
    }
}
