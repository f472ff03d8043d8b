/*
 * Shows one photo from a prebuilt image request in a box that fits the parent constraints at a
 * given aspect ratio. Taps on the box step a caller-held index through the photo list. The tap
 * handler is keyed on that index and the list size, so it restarts when either one changes.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.request.ImageRequest

private class PhotoBoxContent(
    private val aspectRatio: Float?,
    private val photos: List<String>,
    private val fullscreenIndex: MutableState<Int>,
    private val request: ImageRequest
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val maxWidth = scope.maxWidth
        val maxHeight = scope.maxHeight
        // Leave margins: only 98% of the width and 80% of the height are used.
        val safeWidth = maxWidth * 0.98f
        val safeHeight = maxHeight * 0.8f
        // Ratio is width over height, and 0.75 is used when none is given.
        val ratio = aspectRatio ?: 0.75f
        var boxWidth = safeWidth
        var boxHeight = safeHeight
        // Fit the box into the available area while keeping the aspect ratio
        if (boxHeight * ratio > boxWidth) {
            // Example: a 400×800 area gives 392×640, and 640×0.75 = 480 exceeds 392, so the height
            // becomes 392/0.75 ≈ 523.
            boxHeight = boxWidth / ratio
        } else {
            boxWidth = boxHeight * ratio
        }
        Box(
            modifier = Modifier
                .size(boxWidth, boxHeight)
                .pointerInput(fullscreenIndex.value, photos.size) {
                    // Tap on the left half shows the previous photo, on the right half the next one
                    detectTapGestures { offset ->
                        val w = size.width.toFloat()
                        // Before the box is measured its width is zero and its halves are
                        // undefined, so the tap is ignored.
                        if (w <= 0f) return@detectTapGestures
                        if (offset.x < w / 2f) {
                            // Both steps are clamped, so taps at either end leave the index at 0
                            // or at lastIndex.
                            fullscreenIndex.value = (fullscreenIndex.value - 1).coerceAtLeast(0)
                        } else {
                            fullscreenIndex.value = (fullscreenIndex.value + 1).coerceAtMost(photos.lastIndex)
                        }
                    }
                }
        ) {
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
