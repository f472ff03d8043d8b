package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Same effect as DismissFullscreenFirst: sets showFullscreen to false.
 */
internal class DismissFullscreenThird(
    private val showFullscreen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFullscreen.value = false
    }
}
