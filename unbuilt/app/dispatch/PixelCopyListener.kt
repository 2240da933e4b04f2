/*
 * Forwards each PixelCopy result code, with the shared flag and logger, to a static handler on C9.
 */
package app.dispatch

import android.view.PixelCopy

import com.inmobi.media.C9

import kotlin.jvm.internal.Ref

class PixelCopyListener(val flag: Ref.BooleanRef, val logger: C9) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        C9.a(flag, logger, copyResult)
    }
}
