/*
 * Draws a cancel text button that hides the rename UI by writing false into the shared visibility
 * state, without touching any typed rename text.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

@Composable
private fun SituationRenameCancelButton(
    showRenameState: MutableState<Boolean>
) {
    var showRename by showRenameState
    TextButton(
        onClick = {
            showRename = false
        }
    ) { Text("Zrušit") }

}
