/*
 * Packs two unrelated two-argument callbacks into one Function2 and picks the body by kind. The
 * primary constructor is private, so only kinds 0 and 1 exist, each set by one public constructor.
 * Kind 0 passes the stored value and block to ComposeSupport.invokeContent, with the composer
 * taken from the first argument, and returns Unit. Kind 1 treats its arguments as one fold step (a
 * Unit accumulator and a context element) and forwards them, together with the stored array and
 * IntRef, to CombinedContext.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.generated

import content.ContentBlock
import kotlin.Unit
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class CombinedInvokeLambda private constructor(val kind: Int, val first: Any, val second: Any) : Function2<Any?, Any?, Any?> {
    constructor(p0: ContentValue, p1: ContentBlock, p2: Int) : this(0, p0, p1)
    constructor(p0: Array<CoroutineContext?>, p1: Ref.IntRef) : this(1, p0, p1)
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val composer = p1 as GroupComposer
            val changed = ComposeSupport.changedFlags(57)
            val target = second as ContentBlock
            ComposeSupport.invokeContent(first as ContentValue, target, composer, changed)
            Unit
        }
        else -> {
            val acc = p1 as Unit
            val element = p2 as CoroutineContext.Element
            CombinedContext.a(first as Array<CoroutineContext?>, second as Ref.IntRef, acc, element)
        }
    }
}
