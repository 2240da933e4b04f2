/*
 * Declares a fetch that takes a Kotlin coroutine continuation and returns an untyped result.
 */
package app.fetch;

import kotlin.coroutines.Continuation;

public interface Fetcher {

    Object fetch(Continuation continuation);

}
