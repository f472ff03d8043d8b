/*
 * Cancels a pending delete by resetting the shared confirm-delete id to null.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class CancelDeleteAction(
    private val confirmDeleteIdState: MutableState<Long?>
) : (() -> Unit) {
    override fun invoke() {
        confirmDeleteIdState.value = null
    }
}
