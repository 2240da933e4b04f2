package resource

import javax.net.ssl.SSLPeerUnverifiedException
import retrofit2.Call
import retrofit2.await

/**
 * Outcome of a repository call: data on SUCCESS, a message on ERROR; PINNING_ERROR when the
 * server's certificate did not match the pinned one.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    enum class Status { SUCCESS, ERROR, LOADING, PINNING_ERROR }
}

/** Runs one API request and wraps its result or failure. */
suspend fun <T> resourceOf(request: suspend () -> T): Resource<T> = try {
    Resource(Resource.Status.SUCCESS, request(), null)
} catch (e: SSLPeerUnverifiedException) {
    // This must stay before the Exception catch, because SSLPeerUnverifiedException is also an
    // Exception and would otherwise become plain ERROR.
    Resource(Resource.Status.PINNING_ERROR, null, e.message)
} catch (e: Exception) {
    Resource(Resource.Status.ERROR, null, e.message)
}

/** The body of a successful response; an HTTP error or a missing body throws. */
suspend fun <T : Any> Call<T>.awaitBody(): T = await()
