/*
 * Checks that Converter stores episode lists as a JSON array of per-episode JSON strings and reads
 * them back, that string lists round-trip, and that Series reads its stored episode string. The
 * base class supplies the Robolectric runner and the start-up providers.
 */
package com.peldania.shot.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.entity.Episode;
import com.peldania.shot.entity.Series;

import org.junit.Test;

import java.util.List;

public class ConverterTest extends AppTestSupport {

    private static final String E711 = "{\"id\":711,\"title\":\"1. Bölüm\",\"duration\":\"45 dk\","
            + "\"sources\":[{\"id\":7111,\"kind\":\"both\",\"url\":\"https://stream.service.example/e711.m3u8\"}]}";
    private static final String E712 = "{\"id\":712,\"title\":\"2. Bölüm\",\"duration\":\"47 dk\"}";

    /** Episode lists are stored as a JSON array of strings, each one episode's JSON object. */
    @Test
    public void episodeListsAreDoubleEncodedAndTheStoredEpisodeReadsBack() {
        Converter converter = new Converter();
        Gson gson = new Gson();
        // Serializing a list of JSON strings gives an array whose elements are escaped JSON
        // objects, which is the double-encoded form.
        String stored = gson.toJson(List.of(E711, E712));

        List<Episode> episodes = converter.parseEpisodes(stored);
        assertEquals(2, episodes.size());
        assertEquals(Integer.valueOf(711), episodes.get(0).getId());
        assertEquals("https://stream.service.example/e711.m3u8", episodes.get(0).getSources().get(0).getUrl());
        assertEquals("47 dk", episodes.get(1).getDuration());

        String written = converter.serializeEpisodes(episodes);
        // Parsing the written form as a list of strings shows that serializeEpisodes keeps the
        // double encoding.
        List<String> elements = gson.fromJson(written, new TypeToken<List<String>>() {}.getType());
        assertEquals(2, elements.size());
        assertEquals("2. Bölüm", gson.fromJson(elements.get(1), Episode.class).getTitle());
        assertEquals(Integer.valueOf(711), converter.parseEpisodes(written).get(0).getId());
        assertEquals(List.of("1. Sezon", "2. Sezon"),
                converter.parseStringList(converter.serializeStringList(List.of("1. Sezon", "2. Sezon"))));

        Series series = new Series();
        // A fresh Series has no stored episode, so the getter returns null.
        assertNull(series.getHistoryEpisode());
        // setEpisode takes one element string, and getHistoryEpisode parses it back, sources
        // included.
        series.setEpisode(elements.get(0));
        Episode last = series.getHistoryEpisode();
        assertEquals(Integer.valueOf(711), last.getId());
        assertEquals("both", last.getSources().get(0).getKind());
    }
}
