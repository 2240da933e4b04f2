/*
 * Supplies the home tab's watch history from the local database and its feed from the API.
 */
package oc

import com.google.gson.Gson
import com.peldania.shot.api.apiRest
import com.peldania.shot.entity.HomeData
import com.peldania.shot.entity.Poster
import dao.HistoryDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lc.Resource
import network.ApiClient
import resource.awaitBody

class HomeRepository(private val historyDao: HistoryDao) {
    private val gson = Gson()

    /** The watched posters, most recent first, read from the history table (stored as JSON). */
    suspend fun getHistoryPosterList(): List<Poster> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher because the DAO read blocks. Rows whose JSON yields null are
        // dropped, and malformed JSON throws.
        historyDao.getAll().mapNotNull { gson.fromJson(it.poster, Poster::class.java) }
    }

    suspend fun getHomeData(): Resource<HomeData> = try {
        Resource(Resource.Status.SUCCESS, ApiClient.getClient().create(apiRest::class.java).getHomeData().awaitBody(), null)
    } catch (e: Exception) {
        // Any exception becomes ERROR with its message, a certificate mismatch included, because
        // this Resource has no pinning status.
        Resource(Resource.Status.ERROR, null, e.message)
    }
}
