/*
 * Holds one season's data: its title, poster id, index, episode list and episode titles, plus one
 * episode kept as a raw JSON string. getHistoryEpisode turns that string into an Episode on every
 * call, while the other accessors only store and return fields as given.
 */
package com.peldania.shot.entity;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class Series {
    private String episode;
    private List<Episode> episodeList;
    private List<String> episodeTitles;
    private int index;
    private int posterId;
    private String seasonTitle;

    public String getEpisode() {
        return this.episode;
    }

    public List<Episode> getEpisodeList() {
        return this.episodeList;
    }

    public List<String> getEpisodeTitles() {
        return this.episodeTitles;
    }

    public Episode getHistoryEpisode() {
        // The anonymous TypeToken subclass captures Episode as Gson's target type; because Episode
        // is not generic, this matches Episode.class.
        Type type = new TypeToken<Episode>() {
        }.getType();
        // Parses anew with a fresh Gson on each call, so edits through setEpisode show up on the
        // next read; a null string gives null, and malformed JSON throws Gson's
        // JsonSyntaxException.
        return new Gson().fromJson(this.episode, type);
    }

    public int getIndex() {
        return this.index;
    }

    public int getPosterId() {
        return this.posterId;
    }

    public String getSeasonTitle() {
        return this.seasonTitle;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setEpisodeList(List<Episode> episodeList) {
        this.episodeList = episodeList;
    }

    public void setEpisodeTitles(List<String> episodeTitles) {
        this.episodeTitles = episodeTitles;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }
}
