/*
 * Text-field change handler that stores each new TextFieldValue, including text and selection, in
 * the shared new-tag state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class SetNewTagAction(private val newTagState: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) { newTagState.value = it }
}
