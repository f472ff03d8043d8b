/*
 * Tap callback: it compares the tap's x with half the bound scope's width and moves the shared
 * index one photo back or forward.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** onTap handler: tap do levé poloviny = předchozí fotka, do pravé = další. */
internal class FullscreenTapHandler(
    private val scope: PointerInputScope,
    private val photos: List<String>,
    private val fullscreenIndex: MutableState<Int>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val w = scope.size.width.toFloat()
        // With zero width there is no half to compare against, so the tap is ignored.
        if (w <= 0f) return
        if (offset.x < w / 2f) {
            fullscreenIndex.value = (fullscreenIndex.value - 1).coerceAtLeast(0)
        } else {
            fullscreenIndex.value = (fullscreenIndex.value + 1).coerceAtMost(photos.lastIndex)
        }
    }
}
