/*
 * Submits the trimmed text of a new-item field through onAdd and then clears the field, as a
 * no-argument click handler.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class AddNewItem(
    private val onAdd: (String) -> Unit,
    private val newItem: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        val t = newItem.value.text.trim()
        // Whitespace-only input is ignored and left in the field; input such as "  x  " reaches
        // onAdd as "x".
        if (t.isNotBlank()) {
            onAdd(t)
            newItem.value = TextFieldValue("")
        }
    }
}
