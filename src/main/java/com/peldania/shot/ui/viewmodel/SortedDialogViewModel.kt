/*
 * Keeps a sort dialog's order and filter choices as plain integers that start at 0 and last as
 * long as the ViewModel; no value is checked or observed.
 */
package com.peldania.shot.ui.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel

class SortedDialogViewModel : ViewModel() {

    private var selectedOrder = 0
    private var selectedFilter = 0
    fun getSelectedOrder(): Int {
        return selectedOrder
    }
    fun getSelectedFilter(): Int {
        return selectedFilter
    }

    fun setSelectedOrder(order: Int) {
        Log.d("kkk", "set selected order callled")
        selectedOrder = order
    }
    fun setSelectedFilter(filter: Int) {
        selectedFilter = filter
    }
}
