/*
 * Stores each edited TextFieldValue of the notes input, with its text, cursor and selection, into
 * shared Compose state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class NotesChanged(private val notes: MutableState<TextFieldValue>) : Function1<TextFieldValue, Unit> {
  override fun invoke(it: TextFieldValue) {
    notes.value = it
  }
}
