/*
 * Copies each edited poses field value into its MutableState unchanged, keeping its text and
 * selection together.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class PosesChange(
    private val poses: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        poses.value = value
    }
}
