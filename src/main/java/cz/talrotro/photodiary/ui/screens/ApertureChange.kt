/*
 * Writes each edited aperture field value into the shared state as is, keeping its text, selection
 * and composition together.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class ApertureChange(
    private val aperture: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        aperture.value = value
    }
}
