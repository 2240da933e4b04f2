package com.moloco.sdk.internal.publisher.nativead.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Watermark
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.WatermarkedContainer

/**
 * A [RelativeLayout] that contains a [ComposeView] with content layout.
 * Renders a combination of native image and watermark.
 *
 * @param context The context of the [NativeImageWatermarkView].
 * @param imageUri The uri of the image.
 * @param watermark [Watermark] view for compose used to display watermark over the Ad.
 * @param onClick Click handler for the image.
 */
@SuppressLint("AppCompatCustomView", "ViewConstructor")
internal class NativeImageWatermarkView(
    context: Context,
    imageUri: Uri,
    watermark: Watermark,
    onClick: (() -> Unit)?,
) : RelativeLayout(context) {

    init {
        // The ComposeView gets no explicit layout params, so RelativeLayout's defaults apply.
        addView(
            ComposeView(context).apply {
                setContent {
                    // The image and its watermark are both rendered inside the watermark's content
                    // scope.
                    watermark.Content {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            // The ImageView is built inside the composable body, so every
                            // recomposition creates and loads a new one, though AndroidView only
                            // calls its factory once.
                            val imageView = ImageView(context).apply {
                                setImageURI(imageUri)
                                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                // The listener is remembered per onClick value, so the same lambda
                                // is reused across recompositions; a null onClick still makes the
                                // image clickable but does nothing.
                                setOnClickListener(remember(onClick) { { _: View -> onClick?.invoke() } })
                            }
                            AndroidView(
                                factory = { imageView },
                                modifier = Modifier.fillMaxSize(),
                            )
                            // Drawn after the image inside the Box, so the watermark sits on top,
                            // anchored to the bottom-start corner with an 8dp inset.
                            WatermarkedContainer(modifier = Modifier.align(Alignment.BottomStart).padding(8.dp))
                        }
                    }
                }
            },
        )
    }
}
