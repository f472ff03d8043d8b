/*
 * Stores each edit of the rename field into the shared rename text state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class RenameValueChange(
    private val renameValueState: MutableState<String>
) : ((String) -> Unit) {
    override fun invoke(next: String) {
        renameValueState.value = next
    }
}
