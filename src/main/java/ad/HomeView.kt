package ad

import com.peldania.shot.entity.Genre
import com.peldania.shot.entity.Poster
import com.peldania.shot.entity.Slide

/** One row of the home feed, in the order HomePageViewModel builds them. */
sealed class HomeView {
    object Header : HomeView()
    data class SlideList(val slides: List<Slide>) : HomeView()
    data class HistoryList(val history: List<Poster>) : HomeView()
    /**
     * isLandscape defaults to false, so a genre row is portrait unless its builder asks otherwise.
     */
    data class GenreRow(val genre: Genre, val isLandscape: Boolean = false) : HomeView()
    data class RemainingGenres(val genres: List<Genre>) : HomeView()
}
