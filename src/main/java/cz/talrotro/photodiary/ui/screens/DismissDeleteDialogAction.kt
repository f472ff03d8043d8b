/*
 * Callable that closes the delete confirmation dialog by clearing its shared flag.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class DismissDeleteDialogAction(private val confirmDelete: MutableState<Boolean>) :
  () -> Unit {
  override fun invoke() {
    confirmDelete.value = false
  }
}
