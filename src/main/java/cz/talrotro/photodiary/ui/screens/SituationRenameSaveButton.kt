/*
 * Saves a rename. The button cleans up the typed text, stores it through the repository on an
 * IO-dispatcher coroutine, copies it into the shown title and hides the rename UI.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
private fun SituationRenameSaveButton(
    renameValueState: MutableState<String>,
    repo: Repository,
    situationId: Long,
    liveTitleState: MutableState<String>,
    showRenameState: MutableState<Boolean>
) {
    val renameValue by renameValueState
    var liveTitle by liveTitleState
    var showRename by showRenameState
    // Trimming and then collapsing whitespace turns "  My   trip " into "My trip"; blank input
    // skips the save but still closes the editor.
    TextButton(
        onClick = {
            val trimmed = renameValue.trim()
            val collapsedWhitespace = trimmed.replace(Regex("\\s+"), " ")
            if (collapsedWhitespace.isNotBlank()) {
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch {
                    repo.renameSituation(situationId, collapsedWhitespace)
                }
                // The title state changes at once, without waiting for the database write to
                // finish.
                liveTitle = collapsedWhitespace
            }
            showRename = false
        }
    ) { Text("Uložit") }

}
