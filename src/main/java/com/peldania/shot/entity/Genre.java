/*
 * Maps a genre from JSON and, being Serializable, can travel in an Intent or Bundle. In the home
 * feed the same object also carries a row title and the posters of that row.
 */
package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A genre; in the home feed also a titled row with its posters. */
public class Genre implements Serializable {
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("name") @Expose private String name;
    /**
     * Starts as an empty list, so a genre whose JSON has no "posters" key still returns a non-null
     * list from getPosters.
     */
    @SerializedName("posters") @Expose private List<Poster> posters = new ArrayList<>();

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<Poster> getPosters() { return posters; }
}
