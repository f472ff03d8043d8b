/*
 * Callable that opens the delete confirmation dialog by setting its shared flag.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class ShowDeleteDialogAction(private val confirmDelete: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    confirmDelete.value = true
  }
}
