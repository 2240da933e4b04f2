/*
 * Sets the radius of the given RippleDrawable to the supplied value.
 */
package app.ripple.coroutines

import android.graphics.drawable.RippleDrawable

object RippleHelper {

    fun setRippleRadius(ripple: RippleDrawable, radius: Int) {
        ripple.radius = radius
    }
}
