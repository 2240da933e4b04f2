package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The home feed: slides, then genre rows with their posters. */
public class HomeData {
    @SerializedName("slides") @Expose private List<Slide> slides;
    /**
     * Each genre here carries its own posters and becomes one row of the feed.
     */
    @SerializedName("genres") @Expose private List<Genre> genres;

    public List<Slide> getSlides() { return slides; }
    public List<Genre> getGenres() { return genres; }
}
