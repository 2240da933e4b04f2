/*
 * Holds the state of a movie list screen: a genre list loaded on each getGenreList call and
 * published as a UiState, and a paged poster list keyed by the selected genre and sort key. The
 * screen sets genreId and sortIndex on the main thread, and each change leads pagedMovies to ask
 * movieRepo for a new paged stream. The refreshing flag is separate and is only relayed from
 * setRefreshing to observers.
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

class MovieViewModel (private val movieRepo: MovieRepository) : ViewModel() {
    private val mutableState = MutableLiveData<UiState>()
    private val state = mutableState

    private val mutableLoading = MutableLiveData<Boolean>()

    /**
     * Maps a sort index to the key passed to the repository; an index outside 0 to 5 finds no
     * entry, and pagedMovies then falls back to "created".
     */
    private val sortOptions = linkedMapOf(
        0 to "created",
        1 to "rating",
        2 to "imdb",
        3 to "title",
        4 to "year",
        5 to "views"
    )

    private val genreId = MutableLiveData(0)
    private val sortIndex = MutableLiveData(0)

    fun getState(): LiveData<UiState> {
        return state
    }
    /**
     * Returns the launched Job. On SUCCESS with null data nothing is posted, so observers keep the
     * previous state.
     */
    fun getGenreList() = viewModelScope.launch {
        val resource = movieRepo.getGenres()
        when (resource.status) {
            Resource.Status.SUCCESS -> resource.data?.let { genres ->
                val updatedGenreList = mutableListOf<Genre>()

                // A synthetic entry with id 0 is put first, so the list always offers an
                // all-genres choice ahead of the repository's genres; id 0 is also the initial
                // genreId.
                val firstGenre = Genre().apply {
                    id = 0
                    name = "Tüm Türler"
                }
                updatedGenreList.add(firstGenre)
                updatedGenreList.addAll(genres)
                mutableState.postValue(
                    UiState.Success(updatedGenreList)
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
    /**
     * Only genreId is observed. sortIndex is read when genreId emits, so a sort change alone never
     * reloads. Each emission builds a new cached flow.
     */
    val pagedMovies: LiveData<PagingData<Poster>> =
        genreId.switchMap { selectedGenreId ->
            val sortParam = sortOptions[sortIndex.value ?: 0] ?: "created"
            movieRepo.getMovies(selectedGenreId, sortParam)
                .cachedIn(viewModelScope)
        }

    val isRefreshingLiveData: LiveData<Boolean> = mutableLoading

    val currentGenreId: Int?
        get() = genreId.value

    val currentSortIndex: Int?
        get() = sortIndex.value

    fun setGenreId(value: Int) {
        // Uses setValue, so it must be called on the main thread; setting the same id again still
        // emits and reloads the list.
        genreId.value = value
    }

    fun setSortIndex(index: Int) {
        // Must be set before genreId is re-emitted, because the switchMap reads it at that moment.
        sortIndex.value = index
        // Re-emit the current genre so the list reloads with the new sort order
        genreId.value = genreId.value
    }

    /**
     * postValue lets this be called from any thread; the value reaches observers later on the main
     * thread.
     */
    fun setRefreshing(isRefreshing: Boolean) {
        mutableLoading.postValue(isRefreshing)
    }

    sealed class UiState {
        data class Success(val genreList: List<Genre>) : UiState()
        data class Error(val errorMessage: String) : UiState()
        object PinningErrorState : UiState()
        object LoadingState : UiState()
    }

}
