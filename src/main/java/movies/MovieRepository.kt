package movies

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.peldania.shot.api.apiRest
import com.peldania.shot.entity.Genre
import com.peldania.shot.entity.Poster
import network.ApiClient
import resource.awaitBody
import resource.Resource
import resource.resourceOf

class MovieRepository {
    /**
     * This is a getter, not a field. Each use takes ApiClient's current Retrofit, so a changed
     * base URL or protection setting applies from the next request.
     */
    private val api: apiRest get() = ApiClient.getClient().create(apiRest::class.java)

    suspend fun getGenres(): Resource<List<Genre>> = resourceOf { api.getGenreList().awaitBody() }

    /** [genreId] is the view model's genre selection (0 = all genres); the pager walks the API's pages. */
    fun getMovies(genreId: Int, sort: String): LiveData<PagingData<Poster>> =
        pagedList { api.getMoviesByFiltres(genreId, sort, it).awaitBody() }
}
