/*
 * Suspending pointer-input block for stepping through photos: each tap on the scope moves the
 * shared MutableState index one photo back or forward.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** pointerInput blok — detekuje kliknutí pro fullscreen listování. */
internal class DetectFullscreenTaps(
    private val photos: List<String>,
    private val fullscreenIndex: MutableState<Int>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures { offset ->
            val w = scope.size.width.toFloat()
            if (w <= 0f) return@detectTapGestures
            // Width 1080 px: a tap at x 300 is below 540, so the index drops by one, never below
            // 0.
            if (offset.x < w / 2f) {
                fullscreenIndex.value = (fullscreenIndex.value - 1).coerceAtLeast(0)
            } else {
                fullscreenIndex.value = (fullscreenIndex.value + 1).coerceAtMost(photos.lastIndex)
            }
        }
    }
}
