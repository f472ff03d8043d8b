/*
 * Callable that sets a shared Compose boolean state to false when invoked.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class HideFullscreenAction(
    private val showFullscreen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFullscreen.value = false
    }
}
