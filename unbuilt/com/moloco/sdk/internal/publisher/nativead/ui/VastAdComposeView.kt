package com.moloco.sdk.internal.publisher.nativead.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.moloco.sdk.internal.ViewLifecycleOwner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Watermark
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastClickHandlers
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastPlayerContainer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.overlayContent

/**
 * A [FrameLayout] that contains a [ComposeView] with content layout.
 * This is used to display Vast Ad.
 *
 * @param context The context of the [VastAdComposeView].
 * @param vastAdController [VastAdController] for the current VastCompose view.
 * @param viewVisibilityTracker [ViewVisibilityTracker] used to track the visibility of the view.
 * @param viewLifecycleOwner [ViewLifecycleOwner] that is attached to this view.
 * @param watermark [Watermark] view for compose used to display watermark over the Ad.
 * @param onClick Click handler for the Ad.
 */
@SuppressLint("ViewConstructor")
internal class VastAdComposeView(
    context: Context,
    vastAdController: VastAdController,
    viewVisibilityTracker: ViewVisibilityTracker,
    viewLifecycleOwner: ViewLifecycleOwner,
    watermark: Watermark,
    onClick: (() -> Unit)?,
) : FrameLayout(context) {
    /**
     * Kept only so dispose can tear down its composition; null after dispose.
     */
    private var composeView: ComposeView? = null

    init {
        // Attached before the ComposeView is created and added, so the view tree already has a
        // lifecycle owner when composition starts.
        viewLifecycleOwner.attachTo(this)

        composeView = ComposeViewFactory.create(
            context = context,
            content = { modifier ->
                watermark.Content {
                    VastPlayerContainer(
                        vastAdController,
                        modifier,
                        Color.Transparent,
                        nativeVideoPlayer(),
                        null,
                        null,
                        null,
                        VastClickHandlers(onClick, onClick, onClick),
                        null,
                        overlay = overlayContent(nativeOverlayOptions()),
                        viewVisibilityTracker = viewVisibilityTracker,
                    )
                }
            },
        )
        addView(
            composeView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            ),
        )
    }

    /**
     * Views are detached before the composition is disposed; the field is then cleared so a second
     * call does nothing and the ComposeView can be released.
     */
    fun dispose() {
        removeAllViews()
        composeView?.disposeComposition()
        composeView = null
    }
}
