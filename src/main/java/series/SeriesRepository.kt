package series

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.peldania.shot.api.apiRest
import com.peldania.shot.entity.Poster
import movies.pagedList
import network.ApiClient
import resource.awaitBody

class SeriesRepository {
    /** [genreId] is the view model's genre selection (0 = all genres); the pager walks the API's pages. */
    fun getSeries(genreId: Int, sort: String): LiveData<PagingData<Poster>> = pagedList {
        // The client is fetched on each page load, so a rebuilt ApiClient applies from the next
        // page.
        ApiClient.getClient().create(apiRest::class.java).getSeriesByFiltres(genreId, sort, it).awaitBody()
    }
}
