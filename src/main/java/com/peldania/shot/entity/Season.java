/*
 * Maps one season of a series from JSON together with its episodes, as getSeasonsBySerie returns
 * them. episodes is null when the key is missing.
 */
package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One season of a series with its episodes. */
public class Season {
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("episodes") @Expose private List<Episode> episodes;

    public Integer getId() { return id; }
    public String getTitle() { return title; }
    public List<Episode> getEpisodes() { return episodes; }
}
