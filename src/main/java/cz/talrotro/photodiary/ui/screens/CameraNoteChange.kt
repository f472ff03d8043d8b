/*
 * Stores each edit of the camera note field in its MutableState unchanged, so the field stays a
 * controlled input.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class CameraNoteChange(
    private val cameraNote: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        cameraNote.value = value
    }
}
