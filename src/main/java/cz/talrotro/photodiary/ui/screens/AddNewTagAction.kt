/*
 * Commits the typed tag: it trims the field text, passes it to onAdd, then clears the field.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class AddNewTagAction(
    private val onAdd: (String) -> Unit,
    private val newTagState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        val newTag = newTagState.value.text.trim()
        // Whitespace-only input adds nothing and stays in the field.
        if (newTag.isNotBlank()) {
            onAdd(newTag)
            newTagState.value = TextFieldValue("")
        }
    }
}
