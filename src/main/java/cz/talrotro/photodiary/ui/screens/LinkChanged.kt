/*
 * Stores each edited TextFieldValue of the link input, with its text, cursor and selection, into
 * shared Compose state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class LinkChanged(private val link: MutableState<TextFieldValue>) : Function1<TextFieldValue, Unit> {
  override fun invoke(it: TextFieldValue) {
    link.value = it
  }
}
