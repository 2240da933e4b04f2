package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A home-feed slide: opens its poster, or its url when it has no poster. */
public class Slide {
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("image") @Expose private String image;
    @SerializedName("type") @Expose private String type;
    /**
     * poster is null for a slide that only links to url; check it before opening.
     */
    @SerializedName("poster") @Expose private Poster poster;
    @SerializedName("url") @Expose private String url;

    public String getTitle() { return title; }
}
