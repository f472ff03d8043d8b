/*
 * Copies each edited light field value into its MutableState unchanged, keeping its text and
 * selection together.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class LightChange(
    private val light: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        light.value = value
    }
}
