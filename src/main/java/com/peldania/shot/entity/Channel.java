/*
 * Maps a live channel from JSON. Its Integer id can be null, so callers must check for null before
 * comparing it, and its source list may be absent too.
 */
package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A live TV channel with its stream sources. */
public class Channel {
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("image") @Expose private String image;
    /**
     * Kept in server order; the watch-together player plays the first source here that has a
     * non-empty url.
     */
    @SerializedName("sources") @Expose private List<Source> sources;

    public Integer getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public List<Source> getSources() { return sources; }
}
