/*
 * A one-argument callback that writes each text value it receives into the shared string state,
 * replacing the previous value.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class EditValueChangedLambda(
    private val editValue: MutableState<String>,
) : (String) -> Unit {
        override fun invoke(newValue: String) {
                editValue.value = newValue
        }
}
