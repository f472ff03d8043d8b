/*
 * Binds an outlined text field both ways to a caller-owned string state: each edit is written into
 * the state, which then recomposes the field with the new text.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

@Composable
private fun SituationRenameField(
    renameValueState: MutableState<String>
) {
    var renameValue by renameValueState
    OutlinedTextField(
        value = renameValue,
        onValueChange = { renameValue = it }
    )

}
