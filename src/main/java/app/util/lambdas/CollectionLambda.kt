/*
 * Offers two shared one-argument callbacks picked by kind: LIST_CALLBACK only casts its argument
 * to a nullable list, while THROW_CALLBACK and any other kind throw NullPointerException.
 */
package app.util.lambdas

class CollectionLambda(val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            AS_LIST_CALLBACK -> {
                // A non-null argument that is not a List makes this cast throw ClassCastException;
                // null passes.
                val items = p1 as List<*>?
            }

            else -> {
                // The call always ends by throwing.
                throw NullPointerException()
            }
        }
    }

    companion object {

        private const val AS_LIST_CALLBACK = 0

        private const val THROW = 1

        val LIST_CALLBACK = CollectionLambda(AS_LIST_CALLBACK)

        val THROW_CALLBACK = CollectionLambda(THROW)
    }
}
