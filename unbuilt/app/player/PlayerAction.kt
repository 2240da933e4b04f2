/*
 * Runs one of three actions on its Coordinator when called as a no-argument function, chosen by
 * id: 0 yields a size-based value, 1 reapplies the layer block and any other id invalidates the
 * wrapping layer.
 */
package app.player

import androidx.datastore.preferences.protobuf.p0_2

import layout.Coordinator

import sizing.SizeConversions

class PlayerAction(
    @JvmField val owner: Coordinator,
    @JvmField val id: Int
) : Function0<Any?> {

    override fun invoke(): Any? =
        when (id) {
            // Yields null while the tail node is detached; otherwise the owner's size goes through
            // SizeConversions.toSize first.
            0 -> {
                if (!owner.tailNode().isAttached) null
                else p0_2.d(0L, SizeConversions.toSize(owner.size))
            }

            1 -> {
                // The !! throws when no layer block is set.
                val block = owner.layerBlock!!
                owner.updateLayerBlock(block, owner.forceLayerUpdate)
                Unit
            }

            else -> {
                owner.wrappedBy?.invalidateLayer()
                Unit
            }
        }
}
