/*
 * Defines a closed set of home entries, each tagged with a fixed integer viewType; object cases
 * carry no data, while data-class cases carry the list or genre they show.
 */
package com.peldania.shot.entity

/**
 * viewType values run 1 to 13 with no repeats, so each number maps back to exactly one case.
 */
sealed class HomeView(val viewType: Int) {
    object LastestEpisode : HomeView(1)
    object FutureContent : HomeView(4)
    object DrainingContent : HomeView(5)
    object NativeAds : HomeView(11)
    object EmptyView : HomeView(9)

    data class ImageSlides(val slides: List<Slide>) : HomeView(2)
    data class Channels(val channels: List<Channel>) : HomeView(3)
    data class ContinueWatching(val history: List<Poster>) : HomeView(6)
    data class Genres(val genres: List<Genre>) : HomeView(7)
    data class Actors(val actors: List<Actor>) : HomeView(8)
    data class UpcomingContent(val genre: Genre, val isBatteryDraining: Boolean = false) : HomeView(10)
    /**
     * Unlike the other list cases, episodes may be null.
     */
    data class LatestEpisodes(val episodes: List<Episode>?) : HomeView(12)
    data class Recommendations(val recommendations: List<RecommendedItem>) : HomeView(13)
}
