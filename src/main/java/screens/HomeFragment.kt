/*
 * Shows the home tab as a vertical list of rows, each a heading over a horizontal strip of item
 * titles. The view model's UiState drives the spinner, the error line and the rows. Each HomeView
 * becomes one row, except RemainingGenres, which yields one row per genre. The feed is requested
 * only while the view model has no state, but the history row is refreshed on each resume.
 */
package screens

import ad.HomeView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldania.shot.R
import com.peldania.shot.base.MyDatabase
import com.peldania.shot.ui.viewmodel.HomePageViewModel
import com.peldania.shot.ui.viewmodel.HomePageViewModel.UiState
import oc.HomeRepository

/** Home: the view model's rows in its order, each a title and the titles of its items. */
class HomeFragment : Fragment(R.layout.fragment_tab) {
    /**
     * Lazy because requireContext needs an attached fragment. The initializer, and with it the
     * repository and the database DAO, runs only when no HomePageViewModel is stored for this
     * fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory {
            initializer { HomePageViewModel(HomeRepository(MyDatabase.getDatabase(requireContext()).getDao())) }
        })[HomePageViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val page = TabPage(view)
        val rows = HomeRowsAdapter()
        page.list.layoutManager = LinearLayoutManager(context)
        page.list.adapter = rows
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            page.showLoading(state is UiState.Loading)
            // A state that is not an error passes null, which clears the error kept under the
            // "state" key.
            page.showError("state", (state as? UiState.Error)?.errorMessage)
            // flatMap is needed because one RemainingGenres view expands into several rows.
            if (state is UiState.Success) rows.submit(state.homeViews.flatMap(::toRows))
        }
        // After a configuration change the view model still holds its state, so the feed is not
        // fetched again.
        if (viewModel.uiState.value == null) viewModel.getHomeData()
    }

    // Back on the tab (e.g. after watching something): only the history row is reloaded.
    override fun onResume() {
        super.onResume()
        viewModel.refreshHistoryData()
    }

    private fun toRows(view: HomeView): List<HomeRowsAdapter.Row> = when (view) {
        HomeView.Header -> listOf(HomeRowsAdapter.Row(getString(R.string.tabs_home_header), emptyList()))
        is HomeView.SlideList -> listOf(HomeRowsAdapter.Row(getString(R.string.tabs_home_slides), view.slides.map { it.title }))
        is HomeView.HistoryList -> listOf(HomeRowsAdapter.Row(getString(R.string.tabs_home_history), view.history.map { it.title }))
        is HomeView.GenreRow -> listOf(HomeRowsAdapter.Row(view.genre.title, view.genre.posters.map { it.title }, view.isLandscape))
        is HomeView.RemainingGenres -> view.genres.map { g -> HomeRowsAdapter.Row(g.title, g.posters.orEmpty().map { it.title }) }
    }
}

/** Rows of a title and a horizontal strip of item titles (wide items for a landscape row). */
class HomeRowsAdapter : RecyclerView.Adapter<HomeRowsAdapter.Holder>() {
    class Row(val title: String?, val items: List<String?>, val landscape: Boolean = false)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.text_view_home_row_title)
        val items: LinearLayout = view.findViewById(R.id.linear_layout_home_row_items)
    }

    private var rows: List<Row> = emptyList()

    fun submit(newRows: List<Row>) {
        rows = newRows
        // No diff is computed, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        // Holders are recycled, so the previous row's cells are removed before this row's cells
        // are added.
        holder.items.removeAllViews()
        // Converts the cell width from dp to pixels: at density 2.0 a landscape cell is 180 × 2 =
        // 360 px and a portrait one is 110 × 2 = 220 px.
        val width = ((if (row.landscape) 180 else 110) * holder.items.resources.displayMetrics.density).toInt()
        for (item in row.items) {
            val cell = LayoutInflater.from(holder.items.context).inflate(R.layout.item_tab_poster, holder.items, false) as TextView
            cell.text = item
            cell.layoutParams.width = width
            holder.items.addView(cell)
        }
    }
}
