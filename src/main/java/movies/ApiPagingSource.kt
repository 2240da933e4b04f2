package movies

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData

/** Walks a list endpoint page by page, from page 0 on; an empty page ends the list. */
class ApiPagingSource<T : Any>(private val fetch: suspend (page: Int) -> List<T>) : PagingSource<Int, T>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = try {
        // No key means the first load, so page numbers start at 0.
        val page = params.key ?: 0
        val items = fetch(page)
        // Paging only goes forward, so prevKey is always null. An empty page sets nextKey to null
        // and ends the list. A short page that is not empty still asks for one more.
        LoadResult.Page(items, null, if (items.isEmpty()) null else page + 1)
    } catch (e: Exception) {
        // Any failure, including an HTTP error thrown by awaitBody, becomes an Error load state
        // for the adapter.
        LoadResult.Error(e)
    }

    // A refresh starts again from the first page.
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
}

/**
 * pageSize only sets how many items Paging asks for. It is never passed to fetch, so the API
 * decides each page's length.
 */
fun <T : Any> pagedList(fetch: suspend (page: Int) -> List<T>): LiveData<PagingData<T>> =
    Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) { ApiPagingSource(fetch) }.liveData
