package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A video file of a poster or episode; kind "both"/"play" can be played, "download" only downloaded. */
public class Source implements Serializable {
    /**
     * Serializable so that a poster's sources go with it in an Intent extra.
     */
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("kind") @Expose private String kind;
    @SerializedName("url") @Expose private String url;
    @SerializedName("type") @Expose private String type;
    @SerializedName("quality") @Expose private String quality;
    /**
     * size is display text as sent, not a byte count to calculate with.
     */
    @SerializedName("size") @Expose private String size;

    public Integer getId() { return id; }
    public String getKind() { return kind; }
    public String getUrl() { return url; }
    public String getType() { return type; }
    public String getSize() { return size; }
}
