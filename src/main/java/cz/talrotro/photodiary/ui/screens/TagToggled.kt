/*
 * Replaces the tags field with toggleTagCsv's result for the tapped tag, discarding the previous
 * cursor and selection.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class TagToggled(private val tags: MutableState<TextFieldValue>) : Function1<String, Unit> {
  override fun invoke(t: String) {
    tags.value = TextFieldValue(text = toggleTagCsv(tags.value.text, t))
  }
}
