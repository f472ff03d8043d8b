/*
 * Opens the move dialog with its selection seeded from the current situation id, set before the
 * dialog becomes visible.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenMoveDialog(private val currentSituationId: MutableState<Long>, private val moveSelectedId: MutableState<Long>, private val showMoveDialog: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    moveSelectedId.value = currentSituationId.value
    showMoveDialog.value = true
  }
}
