/*
 * Callback that closes the fullscreen preview by setting the shared MutableState flag to false.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

/** Lambda `{ showFullscreen = false }` – zavře fullscreen náhled. */
internal class DismissFullscreen(
    private val showFullscreen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFullscreen.value = false
    }
}
