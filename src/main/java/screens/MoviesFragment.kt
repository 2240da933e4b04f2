/*
 * Builds the movies tab on the shared TabPage views: a paged poster grid, genre chips and a sort
 * dialog. The grid's first-page loading goes to the view model through setRefreshing and comes
 * back through isRefreshingLiveData to drive the spinner. Chips appear once the genre state is
 * Success, and a tap passes the genre id to setGenreId.
 */
package screens

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.peldania.shot.R
import com.peldania.shot.entity.Genre
import com.peldania.shot.entity.Poster
import com.peldania.shot.ui.viewmodel.MovieViewModel
import com.peldania.shot.ui.viewmodel.MovieViewModel.UiState
import com.peldania.shot.ui.viewmodel.SortedDialogViewModel
import movies.MovieRepository

/** Movies: genre chips ("Tüm Türler" first), the sort dialog and the paged movie grid. */
class MoviesFragment : Fragment(R.layout.fragment_tab) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this, viewModelFactory {
            initializer { MovieViewModel(MovieRepository()) }
        })[MovieViewModel::class.java]
        val page = TabPage(view)
        val movies = posterAdapter()
        page.showGrid(movies, viewModel::setRefreshing)
        viewModel.isRefreshingLiveData.observe(viewLifecycleOwner, page::showLoading)
        // Submitting with the view's lifecycle ties the paging work to the view, not the fragment.
        viewModel.pagedMovies.observe(viewLifecycleOwner) { movies.submitData(viewLifecycleOwner.lifecycle, it) }
        // Genre id 0 stands for all genres.
        viewModel.getState().observe(viewLifecycleOwner) { state ->
            if (state is UiState.Success) page.showChips(genreChips(state.genreList), viewModel.currentGenreId, viewModel::setGenreId)
            // A loading state only turns the spinner on; turning it off is left to the refreshing
            // flag.
            page.showState(state is UiState.LoadingState, (state as? UiState.Error)?.errorMessage, state == UiState.PinningErrorState)
        }
        page.enableSort(ViewModelProvider(this)[SortedDialogViewModel::class.java], viewModel::setSortIndex)
        // Genres are fetched only on the first view, because a retained view model already has a
        // state.
        if (viewModel.getState().value == null) viewModel.getGenreList()
    }
}

/**
 * Keyed by poster id, so DiffUtil treats two items with the same id as the same cell.
 */
internal fun posterAdapter() = TitleAdapter<Poster>({ it.title }, { it.id })

/** Chips for genres with an id; the "all genres" placeholder carries only a name. */
internal fun genreChips(genres: List<Genre>) = genres.mapNotNull { g -> g.id?.let { it to (g.name ?: g.title) } }
