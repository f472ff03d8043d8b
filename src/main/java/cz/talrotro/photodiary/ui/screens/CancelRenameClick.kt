/*
 * Ends a rename by setting the shared rename id back to null.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class CancelRenameClick(val renameIdState: MutableState<Long?>) : () -> Unit  {
    override fun invoke() {
        renameIdState.value = null
    }
}
