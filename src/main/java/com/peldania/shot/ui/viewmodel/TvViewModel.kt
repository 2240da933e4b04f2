/*
 * Loads TV channel categories from the repository into a LiveData of UiState and exposes paged
 * channels for the selected category id. Callers run getChannelCategories to fill state and
 * setCategoryId to choose a category. channels emits nothing until setCategoryId is first called,
 * because switchMap has no source value before then.
 */
package com.peldania.shot.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.peldania.shot.entity.Category
import kotlinx.coroutines.launch
import model.TvChannel
import repository.TvRepository
import resource.Resource

class TvViewModel(
    private val tvRepo: TvRepository,
) : ViewModel() {
    private val mutableState = MutableLiveData<UiState>()
    val state: LiveData<UiState> = mutableState

    private val categoryId = MutableLiveData<Int>()
    /**
     * distinctUntilChanged skips a new query when the same id is set again. switchMap drops the
     * previous category's paging stream, and cachedIn keeps the loaded pages for the life of the
     * ViewModel.
     */
    val channels: LiveData<PagingData<TvChannel>> =
        categoryId.distinctUntilChanged().switchMap { id ->
            tvRepo.getChannels(id).cachedIn(viewModelScope)
        }

    /**
     * Returns the launched Job, and each call posts one state for the result's status.
     */
    fun getChannelCategories() =
        viewModelScope.launch {
            tvRepo.getCategories()
                .let {
                    when (it.status) {
                        Resource.Status.SUCCESS -> {
                            // SUCCESS with null data posts nothing, so state keeps its previous
                            // value.
                            it.data?.let { categories ->
                                val list: MutableList<Category> = ArrayList()
                                // Leading "all" entry with id 0 ahead of the loaded categories
                                val allFilter = Category().apply {
                                    id = 0
                                    name = "Tüm"
                                }
                                list.add(allFilter)
                                list.addAll(categories)
                                mutableState.postValue(UiState.Success(list))
                            }
                        }
                        Resource.Status.ERROR -> {
                            // A null message falls back to a fixed text.
                            mutableState.postValue(
                                UiState.Error(
                                    it.message ?: "Hoop! Birşeyler yanlış gitti...!",
                                ),
                            )
                        }
                        Resource.Status.PINNING_ERROR -> mutableState.postValue(UiState.PinningError)
                        Resource.Status.LOADING -> mutableState.postValue(UiState.Loading)
                    }
                }
        }

    fun setCategoryId(id: Int) {
        // Setting value must happen on the main thread. Calling this from another thread throws.
        categoryId.value = id
    }

    sealed class UiState {
        data class Success(
            val categoryList: List<Category>,
        ) : UiState()

        data class Error(
            val errorMessage: String,
        ) : UiState()

        object PinningError : UiState()

        object Loading : UiState()
    }
}
