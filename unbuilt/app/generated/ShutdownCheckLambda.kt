/*
 * A suspendable predicate that reports whether a scheduler state equals ShutDown. Each invoke
 * builds a fresh instance that holds the state as its receiver and runs it at once. Because it
 * never returns COROUTINE_SUSPENDED, the Boolean comes straight back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.generated

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class ShutdownCheckLambda(arity: Int, completion: Continuation<Any?>?) : SuspendLambda(arity, completion), Function2<Any?, Any?, Any?> {
    var receiver: Any? = null
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        ShutdownCheckLambda(2, completion as Continuation<Any?>).also { it.receiver = value }
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as SchedulerState, p2 as Continuation<*>) as ShutdownCheckLambda).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        return (receiver as SchedulerState) == SchedulerState.ShutDown
    }
}
