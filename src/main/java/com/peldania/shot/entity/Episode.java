/*
 * Maps one episode from JSON, including the sources it is played or downloaded from. description
 * is read but has no getter here, and id is a boxed Integer that stays null when the key is
 * missing.
 */
package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One episode of a season. */
public class Episode {
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("image") @Expose private String image;
    @SerializedName("duration") @Expose private String duration;
    @SerializedName("description") @Expose private String description;
    /**
     * The episode's own sources, separate from those of its poster.
     */
    @SerializedName("sources") @Expose private List<Source> sources;

    public Integer getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getDuration() { return duration; }
    public List<Source> getSources() { return sources; }
}
