/*
 * Builds the TV shows tab the same way as the movies tab: a paged series grid, genre chips and a
 * sort dialog. SeriesViewModel is given both the movie and the series repositories. Its getLoading
 * drives the spinner and is fed by the grid's first-page loading through setRefreshing.
 */
package screens

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.peldania.shot.R
import com.peldania.shot.ui.viewmodel.SeriesViewModel
import com.peldania.shot.ui.viewmodel.SeriesViewModel.UiState
import com.peldania.shot.ui.viewmodel.SortedDialogViewModel
import movies.MovieRepository
import series.SeriesRepository

/** TV shows: genre chips ("Tüm Türler" first, 26 and 27 left out), the sort dialog and the paged series grid. */
class TvShowsFragment : Fragment(R.layout.fragment_tab) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this, viewModelFactory {
            initializer { SeriesViewModel(MovieRepository(), SeriesRepository()) }
        })[SeriesViewModel::class.java]
        val page = TabPage(view)
        val series = posterAdapter()
        page.showGrid(series, viewModel::setRefreshing)
        viewModel.getLoading().observe(viewLifecycleOwner, page::showLoading)
        // The paging work is tied to the view's lifecycle, not the fragment's.
        viewModel.pagedSeries.observe(viewLifecycleOwner) { series.submitData(viewLifecycleOwner.lifecycle, it) }
        // Genre id 0 stands for all genres.
        viewModel.getState().observe(viewLifecycleOwner) { state ->
            if (state is UiState.Success) page.showChips(genreChips(state.genreList), viewModel.getCurrentGenreId(), viewModel::setGenreId)
            // A loading state only shows the spinner; hiding it is left to getLoading.
            page.showState(state is UiState.LoadingState, (state as? UiState.Error)?.errorMessage, state == UiState.PinningErrorState)
        }
        // The sort choice is remembered in a SortedDialogViewModel scoped to this fragment.
        page.enableSort(ViewModelProvider(this)[SortedDialogViewModel::class.java], viewModel::setSortIndex)
        // Only the first view fetches genres, because a retained view model keeps its state.
        if (viewModel.getState().value == null) viewModel.getGenreList()
    }
}
