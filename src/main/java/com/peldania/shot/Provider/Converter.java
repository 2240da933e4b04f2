/*
 * Converts episode lists and string lists to and from JSON text with Gson, making a new Gson on
 * every call. Episodes are encoded twice. Each Episode first becomes its own JSON text, and the
 * result is a JSON array of those strings. So parseEpisodes reads only text in the shape that
 * serializeEpisodes writes. String lists are plain JSON arrays.
 */
package com.peldania.shot.Provider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldania.shot.entity.Episode;

import java.util.ArrayList;
import java.util.List;

public class Converter {

    // Convert JSON string to List<Episode>
    public List<Episode> parseEpisodes(String json) {
        Gson gson = new Gson();
        List<String> episodeStrings = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
        List<Episode> episodes = new ArrayList<>();
        for (String episodeJson : episodeStrings) {
            // Each array element is JSON text in its own right, parsed a second time into an
            // Episode.
            episodes.add(gson.fromJson(episodeJson, Episode.class));
        }
        return episodes;
    }

    // Convert List<Episode> to JSON string
    public String serializeEpisodes(List<Episode> episodes) {
        Gson gson = new Gson();
        List<String> episodeStrings = new ArrayList<>();
        for (Episode episode : episodes) {
            // The Episode's JSON is stored as a string element, not a nested object.
            episodeStrings.add(gson.toJson(episode));
        }
        return gson.toJson(episodeStrings);
    }

    // Convert JSON string to List<String>
    public List<String> parseStringList(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
    }

    // Convert List<String> to JSON string
    public String serializeStringList(List<String> strings) {
        Gson gson = new Gson();
        return gson.toJson(strings);
    }
}
