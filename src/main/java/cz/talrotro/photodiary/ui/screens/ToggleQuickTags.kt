/*
 * Click handler that inverts the shared quick-tags visibility flag on every call.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleQuickTags(private val showQuickTags: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    showQuickTags.value = !showQuickTags.value
  }
}
