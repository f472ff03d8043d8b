/*
 * Confirms an active rename. With no id set it does nothing; otherwise it normalizes the typed
 * text, saves a non-blank result in the background and clears the rename state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import cz.talrotro.photodiary.data.Repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class ConfirmRenameClick(private val scope: CoroutineScope, private val renameIdState: MutableState<Long?>, private val renameValueState: MutableState<String>, private val repo: Repository, private val focus: FocusManager, private val keyboard: SoftwareKeyboardController?) : () -> Unit  {
    override fun invoke() {
        val id = renameIdState.value
        if (id != null) {
            val newTitle = normalizeTitle(renameValueState.value)
            // A blank title is not saved, but the rename still ends.
            if (!newTitle.isBlank()) {
                // The repository write runs on Dispatchers.IO in the given scope, so invoke
                // returns before it completes.
                scope.launch(Dispatchers.IO, block = RenameSituationFromDialog(repo, id, newTitle))
            }
            // The id is cleared without waiting for the save to finish.
            renameIdState.value = null
            clearIme(focus, keyboard)
        }
    }
}
