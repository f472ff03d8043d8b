/*
 * Stores each edit of the new-item field in its MutableState unchanged, so the field stays a
 * controlled input.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class NewItemChange(
    private val newItem: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        newItem.value = value
    }
}
