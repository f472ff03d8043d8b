/*
 * Composable content for a fullscreen photo inside BoxWithConstraints: it sizes a box to the
 * photo's aspect ratio within most of the available space, shows the Coil request fitted in it,
 * and steps the shared photo index on taps, left half back and right half forward.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.request.ImageRequest

/** BoxWithConstraintsScope kontent — sizer Box + AsyncImage. */
internal class FullscreenPhotoContent(
    private val aspectRatio: Float?,
    private val photos: List<String>,
    private val fullscreenIndex: MutableState<Int>,
    private val request: ImageRequest,
) {
    @Composable
    fun BoxWithConstraintsScope.invoke() {
        // The box may use 98 % of the width and 80 % of the height the parent allows.
        val maxW = maxWidth * 0.98f
        val maxH = maxHeight * 0.8f
        // Aspect is width over height; without a known ratio 0.75 is assumed.
        val aspectForBox = (aspectRatio ?: 0.75f)
        // Šířka se odvodí z maximální výšky; pokud se nevejde, výška se odvodí z maximální šířky.
        var boxW = maxW
        var boxH = maxH
        val widthForHeight = boxH * aspectForBox
        // Example: 400×800 dp gives maxW 392 and maxH 640; 640×0.75 = 480 exceeds 392, so the
        // height becomes 392/0.75 ≈ 523 dp.
        if (widthForHeight > boxW) { boxH = boxW / aspectForBox } else { boxW = widthForHeight }

        Box(
            modifier = Modifier
                .size(boxW, boxH)
                .pointerInput(fullscreenIndex.value, photos.size) {
                    detectTapGestures { offset ->
                        val w = size.width.toFloat()
                        if (w <= 0f) return@detectTapGestures
                        if (offset.x < w / 2f) {
                            fullscreenIndex.value = (fullscreenIndex.value - 1).coerceAtLeast(0)
                        } else {
                            fullscreenIndex.value = (fullscreenIndex.value + 1).coerceAtMost(photos.lastIndex)
                        }
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }

}
