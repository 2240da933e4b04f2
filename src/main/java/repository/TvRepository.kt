package repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.peldania.shot.api.apiRest
import com.peldania.shot.entity.Category
import model.TvChannel
import movies.pagedList
import network.ApiClient
import network.Resource
import resource.awaitBody
import resource.resourceOf

class TvRepository {
    private val api: apiRest get() = ApiClient.getClient().create(apiRest::class.java)

    /** Category 0 stands for all channels. */
    fun getChannels(categoryId: Int): LiveData<PagingData<TvChannel>> =
        pagedList { api.getChannelsByFiltres(categoryId, it).awaitBody() }

    // Same outcome as the movie calls, in this package's Resource (same statuses).
    suspend fun getCategories(): Resource<List<Category>> = resourceOf { api.getCategoriesList().awaitBody() }
        .let { Resource(Resource.Status.valueOf(it.status.name), it.data, it.message) }
}
