/*
 * Suspends while the timeline store, cast as a FloatAnimator, animates to the stored amount with
 * the given animation settings; the scope goes unused.
 */
package app.ripple.coroutines

import anim.AnimationConfig
import anim.FloatAnimator
import scope.LaunchScope

class SetFloatLambda(
    val timeline: CoroutineHost,
    val amount: Float,
    val property: AnimationConfig
) : suspend (LaunchScope) -> Unit {

    override suspend fun invoke(scope: LaunchScope) {
        val store = timeline.timelineStore
        FloatAnimator.animateTo(store as FloatAnimator?, amount, property)
    }
}
