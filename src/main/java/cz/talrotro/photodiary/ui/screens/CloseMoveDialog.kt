/*
 * A no-argument handler that hides the move dialog by setting its visibility flag to false.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseMoveDialog(
    private val showMoveDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMoveDialog.value = false
    }
}
