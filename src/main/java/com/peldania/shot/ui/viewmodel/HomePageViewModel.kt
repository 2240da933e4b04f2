/*
 * Builds the home screen as an ordered list of HomeView rows and exposes it as a UiState through
 * LiveData. getHomeData posts Loading, starts the history fetch alongside the home fetch, then on
 * success assembles header, slides, history and genre rows, or else posts an Error.
 * refreshHistoryData acts only when a Success is held: it swaps in or inserts the history row and
 * keeps the other rows.
 */
package com.peldania.shot.ui.viewmodel

import ad.HomeView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import lc.Resource
import oc.HomeRepository

class HomePageViewModel(private val homeRepo: HomeRepository): ViewModel() {

    /**
     * Written with postValue while loading and with value on refresh; observers read it through
     * uiState.
     */
    private val mutableState = MutableLiveData<UiState>()

    val uiState: LiveData<UiState>
        get() = mutableState

    sealed class UiState {
        data class Success(val homeViews: List<HomeView>): UiState()
        data class Error(val errorMessage: String): UiState()
        object Loading: UiState()
    }

    /**
     * The async history fetch runs inside the same launch and is awaited only on the success path.
     */
    fun getHomeData() = viewModelScope.launch {
        mutableState.postValue(UiState.Loading)

        // Watch history is loaded concurrently with the home data
        val historyDeferred = async { homeRepo.getHistoryPosterList() }

        val result = homeRepo.getHomeData()
        when (result.status) {

            Resource.Status.SUCCESS -> {
                // With null data nothing more is posted, so the state stays Loading.
                val data = result.data ?: return@launch
                val homeViewData: MutableList<HomeView> = mutableListOf()
                homeViewData.add(HomeView.Header)

                if (!data.slides.isNullOrEmpty()) {
                    homeViewData.add(HomeView.SlideList(data.slides))
                }

                // Awaiting here, after the slides, keeps the row order Header, slides, history,
                // genres.
                val history = historyDeferred.await()
                if (history.isNotEmpty()) {
                    homeViewData.add(HomeView.HistoryList(history))
                }

                if (!data.genres.isNullOrEmpty()) {
                    val landscapeGenreTitle = "\u015earj Bitiren \u0130\u00E7erikler"
                    // Each named genre is picked by its title, and a genre with no posters adds no
                    // row. This title is compared untrimmed; the next two are trimmed.
                    data.genres.find { it.title == landscapeGenreTitle }?.let {
                        if (it.posters.isNotEmpty()) homeViewData.add(HomeView.GenreRow(it, isLandscape = true))
                    }
                }

                if (!data.genres.isNullOrEmpty()) {
                    val popularGenreTitle = "Pop\u00FCler \u0130\u00E7erikler"
                    data.genres.find { it.title.trim() == popularGenreTitle }?.let {
                        if (it.posters.isNotEmpty()) homeViewData.add(HomeView.GenreRow(it))
                    }
                }

                if (!data.genres.isNullOrEmpty()) {
                    val likedGenreTitle = "Be\u011fenilen \u0130\u00E7erikler"
                    data.genres.find { it.title.trim() == likedGenreTitle }?.let {
                        if (it.posters.isNotEmpty()) homeViewData.add(HomeView.GenreRow(it))
                    }
                }

                if (!data.genres.isNullOrEmpty()) {
                    val excludeTitles = setOf(
                        "Be\u011fenilen \u0130\u00E7erikler ",
                        "Pop\u00FCler \u0130\u00E7erikler",
                        "\u015earj Bitiren \u0130\u00E7erikler"
                    )
                    // Genres whose title exactly equals an entry, with no trimming, are left out
                    // of the remaining rows.
                    homeViewData.add(HomeView.RemainingGenres(data.genres.filter { it.title !in excludeTitles }))
                }

                mutableState.postValue(UiState.Success(homeViewData))
            }

            Resource.Status.ERROR -> {
                mutableState.postValue(
                    UiState.Error(
                        result.message ?: "Oops, Something went wrong...!"
                    )
                )
            }

            Resource.Status.LOADING -> {
                mutableState.postValue(UiState.Loading)
            }
        }
    }

    fun refreshHistoryData() = viewModelScope.launch {
        val current = mutableState.value ?: return@launch
        if (current !is UiState.Success) return@launch

        // Each HistoryList row is rebuilt from a fresh fetch; the other rows keep their existing
        // instances.
        val updated = current.homeViews.map { view ->
            if (view is HomeView.HistoryList) {
                val newHistory = homeRepo.getHistoryPosterList()
                HomeView.HistoryList(newHistory)
            } else view
        }.toMutableList()

        // No history row yet: insert one if there is history now
        if (!updated.any { it is HomeView.HistoryList }) {
            val newHistory = homeRepo.getHistoryPosterList()
            // Inserts after the last Header or SlideList. With Header at 0 and SlideList at 1, the
            // index is 2; with neither present, -1 + 1 gives 0.
            if (newHistory.isNotEmpty()) updated.add(updated.indexOfLast { it is HomeView.Header || it is HomeView.SlideList } + 1, HomeView.HistoryList(newHistory))
        }

        // viewModelScope runs on the main thread, so value can be set directly here and the update
        // is seen at once.
        mutableState.value = UiState.Success(updated)
    }
}
