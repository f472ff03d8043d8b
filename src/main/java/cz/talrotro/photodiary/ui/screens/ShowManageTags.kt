/*
 * Click handler that sets the tag-management flag to true and never clears it.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowManageTags(private val manageTags: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    manageTags.value = true
  }
}
