package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A movie (type "movie") or a series (type "serie"); passed between screens as an Intent extra. */
public class Poster implements Serializable {
    /**
     * Every object reached from a Poster must be Serializable for the Intent extra; Source and
     * Genre are.
     */
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("image") @Expose private String image;
    @SerializedName("cover") @Expose private String cover;
    @SerializedName("type") @Expose private String type;
    /**
     * rating, imdb, year and views are primitives: a missing value reads as 0, not null.
     */
    @SerializedName("rating") @Expose private float rating;
    @SerializedName("imdb") @Expose private float imdb;
    @SerializedName("year") @Expose private int year;
    @SerializedName("views") @Expose private int views;
    @SerializedName("created") @Expose private String created;
    @SerializedName("description") @Expose private String description;
    @SerializedName("sources") @Expose private List<Source> sources;
    @SerializedName("genres") @Expose private List<Genre> genres;
    // The list cell kind this poster is shown with; set by the screen, not sent by the API.
    private int typeView;

    public Integer getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getType() { return type; }
    public List<Source> getSources() { return sources; }
    public void setTypeView(int typeView) { this.typeView = typeView; }
}
