package network

/**
 * Outcome of a live TV request: data on SUCCESS, a message on ERROR; PINNING_ERROR when the
 * server's certificate did not match the pinned one. (Kotlin reaches no nested Status through a
 * typealias, so this repeats resource.Resource.)
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    enum class Status { SUCCESS, ERROR, LOADING, PINNING_ERROR }
}
