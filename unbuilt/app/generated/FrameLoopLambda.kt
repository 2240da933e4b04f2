/*
 * A suspend block that runs a ScopedBlock with a LaunchScope receiver and a FrameAction, driven by
 * a two-state machine. invoke makes a copy holding the receiver in value and starts it. If the
 * inner call suspends, this object is the continuation, and a later resume enters state 1, which
 * rethrows any failure or returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.generated

import coroutines.LaunchScope
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class FrameLoopLambda(val scope: ScopedBlock, val action: FrameAction, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var state: Int = 0
    var value: Any? = null
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        FrameLoopLambda(scope, action, completion as Continuation<Any?>).also { it.value = value }
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as LaunchScope, p2 as Continuation<*>) as FrameLoopLambda).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (state) {
            0 -> {
                result.getOrThrow()
                val scope = value as LaunchScope
                // state is set before the call, so a resume after suspension takes the state-1
                // branch instead of running the block again.
                state = 1
                if (this.scope.invoke(scope, action, this) === suspended) {
                    return suspended
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
