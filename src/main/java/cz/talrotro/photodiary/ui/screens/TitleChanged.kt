/*
 * Stores each edited TextFieldValue of the title input, with its text, cursor and selection, into
 * shared Compose state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class TitleChanged(private val title: MutableState<TextFieldValue>) : Function1<TextFieldValue, Unit> {
  override fun invoke(it: TextFieldValue) {
    title.value = it
  }
}
