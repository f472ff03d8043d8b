/*
 * Stores each edit of the shutter field in its MutableState as is, so the field stays a controlled
 * input.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class ShutterChange(
    private val shutter: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        shutter.value = value
    }
}
