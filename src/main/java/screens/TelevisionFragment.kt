/*
 * Builds the Live TV tab: a paged channel grid and category chips. The chosen category is kept in
 * the fragment's categoryId and handed to the view model on every view creation, so the grid and
 * the marked chip follow the last tap.
 */
package screens

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.peldania.shot.R
import com.peldania.shot.ui.viewmodel.TvViewModel
import com.peldania.shot.ui.viewmodel.TvViewModel.UiState
import model.TvChannel
import repository.TvRepository

/** Live TV: category chips ("Tüm" first) and the paged channels of the chosen category. */
class TelevisionFragment : Fragment(R.layout.fragment_tab) {
    /**
     * Not saved in the instance state, so a new fragment instance starts again at 0, all channels.
     */
    private var categoryId = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this, viewModelFactory {
            initializer { TvViewModel(TvRepository()) }
        })[TvViewModel::class.java]
        val page = TabPage(view)
        val channels = TitleAdapter<TvChannel>({ it.title }, { it.id })
        // Here the grid's first-page loading drives the spinner directly.
        page.showGrid(channels, page::showLoading)
        viewModel.channels.observe(viewLifecycleOwner) { channels.submitData(viewLifecycleOwner.lifecycle, it) }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is UiState.Success) page.showChips(state.categoryList.map { it.id to it.name }, categoryId) {
                categoryId = it
                viewModel.setCategoryId(it)
            }
            page.showState(state is UiState.Loading, (state as? UiState.Error)?.errorMessage, state == UiState.PinningError)
        }
        if (viewModel.state.value == null) viewModel.getChannelCategories()
        // Runs on every view creation, even when the view model already holds this category.
        viewModel.setCategoryId(categoryId)
    }
}
