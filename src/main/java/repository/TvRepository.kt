/*
 * Serves the Live TV tab: the channels of one category as paged data, and the category list as a
 * Resource.
 */
package repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.peldania.shot.api.apiRest
import com.peldania.shot.entity.Category
import model.TvChannel
import movies.pagedList
import network.ApiClient
import resource.Resource
import resource.awaitBody
import resource.resourceOf

class TvRepository {
    /**
     * This is a getter, so each request uses ApiClient's current Retrofit, which ApiClient
     * rebuilds when the API URL or the protection setting changes.
     */
    private val api: apiRest get() = ApiClient.getClient().create(apiRest::class.java)

    /** Category 0 stands for all channels. */
    fun getChannels(categoryId: Int): LiveData<PagingData<TvChannel>> =
        pagedList { api.getChannelsByFiltres(categoryId, it).awaitBody() }

    suspend fun getCategories(): Resource<List<Category>> = resourceOf { api.getCategoriesList().awaitBody() }
}
