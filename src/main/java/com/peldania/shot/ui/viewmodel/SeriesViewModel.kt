/*
 * Holds the state of a series list screen: genres come from movieRepo with some ids removed, while
 * the paged posters come from seriesRepo for the selected genre and sort key. getGenreList
 * publishes its outcome through UiState. setGenreId and setSortIndex drive pagedSeries, and
 * setRefreshing feeds the loading flag that is read through getLoading.
 */
package com.peldania.shot.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.peldania.shot.entity.Genre
import com.peldania.shot.entity.Poster
import kotlinx.coroutines.launch
import movies.MovieRepository
import resource.Resource
import series.SeriesRepository

class SeriesViewModel(private val movieRepo: MovieRepository, private val seriesRepo: SeriesRepository) : ViewModel() {

    private val mutableState = MutableLiveData<UiState>()
    private val state = mutableState

    private val mutableLoading= MutableLiveData<Boolean>()

    /**
     * An index with no entry here, such as 6, yields null, and pagedSeries then uses "created".
     */
    private val sortedOption = linkedMapOf(
        0 to "created",
        1 to "rating",
        2 to "imdb",
        3 to "title",
        4 to "year",
        5 to "views")

    private val currentGenreId = MutableLiveData(0)
    private val currentSortIndex = MutableLiveData(0)
    /**
     * Same object as mutableLoading, so setRefreshing and getLoading act on one LiveData.
     */
    private val loading = mutableLoading

    fun getState(): LiveData<UiState> {
        return state
    }
    /**
     * Returns the launched Job; each call fetches the genres again and posts one state, or none
     * when SUCCESS carries null data.
     */
    fun getGenreList() = viewModelScope.launch {
        val resource = movieRepo.getGenres()
        when (resource.status) {
            Resource.Status.SUCCESS -> resource.data?.let { genres ->
                val updatedGenreList = mutableListOf<Genre>()
                val firstGenre = Genre().apply {
                    id = 0
                    name = "Tüm Türler"
                }
                updatedGenreList.add(firstGenre)
                updatedGenreList.addAll(genres)
                // Keep only genres with an id, leaving out ids 26 and 27
                val excludeList = listOf(26, 27)
                // The prepended entry has id 0, so it passes this filter and stays first; a
                // repository list with ids [3, 26, 5] gives [0, 3, 5].
                val filteredGenreList = updatedGenreList.filter { it.id != null && it.id !in excludeList }
                mutableState.postValue(
                    UiState.Success(filteredGenreList)
                )
            }

            Resource.Status.ERROR -> {
                mutableState.postValue(
                    UiState.Error(
                        resource.message ?: "Hoop! Birşeyler yanlış gitti...!"
                    )
                )
            }

            Resource.Status.LOADING -> {
                mutableState.postValue(UiState.LoadingState)
            }

            Resource.Status.PINNING_ERROR -> {
                mutableState.postValue(UiState.PinningErrorState)
            }
        }
    }
    fun getCurrentGenreId(): Int? {
        return currentGenreId.value
    }
    fun setGenreId(value: Int) {
        // setValue requires the main thread; each call emits, even with an unchanged id, and so
        // rebuilds pagedSeries.
        currentGenreId.value = value
    }

    /**
     * Only currentGenreId is observed. The sort index is read when currentGenreId emits, so a sort
     * change alone never reloads.
     */
    val pagedSeries : LiveData<PagingData<Poster>> = currentGenreId.switchMap {
        // Read at emission time: a null sort index is treated as 0, which gives "created".
        val sortParam = sortedOption[currentSortIndex.value ?: 0] ?: "created"
        seriesRepo.getSeries(it, sortParam).cachedIn(viewModelScope)
    }

    fun getCurrentSortIndex(): Int? {
        return currentSortIndex.value
    }
    fun setSortIndex(index: Int) {
        // Must be set before currentGenreId is re-emitted, because the switchMap reads it at that
        // moment.
        currentSortIndex.value = index
        // Re-emit the current genre so the list reloads with the new sort order
        currentGenreId.value = currentGenreId.value
    }

    /**
     * Exposes the flag as read-only LiveData; it holds no value until setRefreshing is first
     * called.
     */
    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun setRefreshing(isRefreshing: Boolean) {
        loading.postValue(isRefreshing)
    }


    sealed class UiState {
        data class Success(val genreList: List<Genre>) : UiState()
        data class Error(val errorMessage: String) : UiState()
        object PinningErrorState : UiState()
        object LoadingState : UiState()
    }


}
