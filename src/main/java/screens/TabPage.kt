package screens

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldania.shot.R
import com.peldania.shot.ui.viewmodel.SortedDialogViewModel

/** The views of fragment_tab, shared by the list tabs. */
class TabPage(root: View) {
    val list: RecyclerView = root.findViewById(R.id.recycler_view_tab)
    private val chipScroll: View = root.findViewById(R.id.scroll_view_tab_chips)
    private val chipRow: LinearLayout = root.findViewById(R.id.linear_layout_tab_chips)
    private val sortButton: Button = root.findViewById(R.id.button_tab_sort)
    private val progress: View = root.findViewById(R.id.progress_bar_tab)
    private val errorText: TextView = root.findViewById(R.id.text_view_tab_error)
    /**
     * Keeps one error per source in insertion order. The state error and the list error can show
     * together, and clearing one leaves the other.
     */
    private val errors = linkedMapOf<String, String>()

    fun showLoading(loading: Boolean) {
        progress.isVisible = loading
    }

    /** Shows or (with null) clears the error of one source: the tab's state or its paged list. */
    fun showError(source: String, message: String?) {
        if (message == null) errors.remove(source) else errors[source] = message
        // distinct() shows a message once when both sources carry the same text.
        errorText.text = errors.values.distinct().joinToString("\n")
        errorText.isVisible = errors.isNotEmpty()
    }

    /** A tab's state: loading shows the spinner; its error, or a pinning failure, shows in the error line. */
    fun showState(loading: Boolean, error: String?, pinningFailed: Boolean) {
        // Only turns the spinner on, so a finished state can't hide a list that is still loading.
        if (loading) showLoading(true)
        showError("state", if (pinningFailed) errorText.context.getString(R.string.tabs_pinning_error) else error)
    }

    /** One chip per (id, label); the chip of [selected] is marked, a tap passes its id to [pick]. */
    fun showChips(chips: List<Pair<Int, String?>>, selected: Int?, pick: (Int) -> Unit) {
        chipScroll.isVisible = true
        // The row is emptied first, so each Success rebuilds the chips instead of adding
        // duplicates.
        chipRow.removeAllViews()
        for ((id, label) in chips) {
            val chip = LayoutInflater.from(chipRow.context).inflate(R.layout.item_tab_chip, chipRow, false) as TextView
            chip.text = label
            // A null selection marks no chip.
            chip.isSelected = id == selected
            chip.setOnClickListener {
                pick(id)
                // The tapped chip is marked at once, without waiting for a new state to rebuild
                // the row.
                for (i in 0 until chipRow.childCount) chipRow.getChildAt(i).isSelected = chipRow.getChildAt(i) === chip
            }
            chipRow.addView(chip)
        }
    }

    /** The sort button: a dialog of the six sort keys; [sorted] remembers the choice. */
    fun enableSort(sorted: SortedDialogViewModel, apply: (Int) -> Unit) {
        sortButton.isVisible = true
        sortButton.setOnClickListener {
            AlertDialog.Builder(it.context)
                .setTitle(R.string.tabs_sort)
                .setSingleChoiceItems(R.array.tabs_sort_keys, sorted.getSelectedOrder()) { dialog, which ->
                    sorted.setSelectedOrder(which)
                    // apply gets the position in tabs_sort_keys, not the key's text.
                    apply(which)
                    dialog.dismiss()
                }
                .show()
        }
    }

    /** A three-column grid of [adapter]; its first-page loading and failure drive [loading] and the error line. */
    fun showGrid(adapter: PagingDataAdapter<*, *>, loading: (Boolean) -> Unit) {
        list.layoutManager = GridLayoutManager(list.context, 3)
        list.adapter = adapter
        adapter.addLoadStateListener { states ->
            loading(states.refresh is LoadState.Loading)
            // Only first-page (refresh) failures show. Append failures leave the grid as it is,
            // and a null message falls back to tabs_error.
            showError("list", (states.refresh as? LoadState.Error)?.error?.let {
                it.message ?: list.context.getString(R.string.tabs_error)
            })
        }
    }
}

/** Paged grid cells showing each item's title. */
class TitleAdapter<T : Any>(private val title: (T) -> String?, key: (T) -> Any?) :
    PagingDataAdapter<T, TitleAdapter.Holder>(object : DiffUtil.ItemCallback<T>() {
        /**
         * An equal key means the same item, so DiffUtil moves it instead of replacing it. Equal
         * titles mean nothing needs redrawing.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T) = key(oldItem) == key(newItem)
        override fun areContentsTheSame(oldItem: T, newItem: T) = title(oldItem) == title(newItem)
    }) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab_poster, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * A null item leaves the cell's text empty.
         */
        holder.text.text = getItem(position)?.let(title)
    }
}
