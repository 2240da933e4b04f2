package lc

/** Outcome of the home-feed request: data on SUCCESS, a message on ERROR (no pinning state here). */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    /**
     * Unlike resource.Resource there is no PINNING_ERROR here, so a certificate mismatch arrives
     * as ERROR.
     */
    enum class Status { SUCCESS, ERROR, LOADING }
}
