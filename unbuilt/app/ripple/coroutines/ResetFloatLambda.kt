/*
 * Suspends while the timeline store, cast as a FloatAnimator, animates to 0f with the given
 * animation settings; the scope argument goes unused.
 */
package app.ripple.coroutines

import anim.AnimationConfig
import anim.FloatAnimator
import scope.LaunchScope

class ResetFloatLambda(
    val timeline: CoroutineHost,
    val property: AnimationConfig
) : suspend (LaunchScope) -> Unit {

    override suspend fun invoke(scope: LaunchScope) {
        val store = timeline.timelineStore
        FloatAnimator.animateTo(store as FloatAnimator?, 0f, property)
    }
}
