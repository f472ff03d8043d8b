/*
 * Copies each edited ISO field value into its MutableState as is, with its text and selection
 * together.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class IsoChange(
    private val iso: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        iso.value = value
    }
}
