/*
 * Handles the keyboard action of the rename field by normalizing the typed title and starting the
 * rename on the IO dispatcher only when the result isn't blank. It then closes the field by
 * nulling the rename id and clears the input method. The save runs in the background, so closing
 * the field does not wait for it to finish.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class RenameKeyboardAction(
    private val scope: CoroutineScope,
    private val renameIdState: MutableState<Long?>,
    private val renameValueState: MutableState<String>,
    private val repo: Repository,
    private val focus: FocusManager,
    private val keyboard: SoftwareKeyboardController?
) : ((KeyboardActionScope) -> Unit) {
    override fun invoke(keyboardScope: KeyboardActionScope) {
        // With no id being renamed, the action does nothing.
        val id = renameIdState.value ?: return
        val normalized = normalizeTitle(renameValueState.value)
        // A blank title is not saved, but the rename field is closed either way.
        if (!normalized.isBlank()) {
            scope.launch(
                Dispatchers.IO,
                block = RenameSituationFromList(
                    repo = repo,
                    id = id,
                    newTitle = normalized,
                ),
            )
        }
        renameIdState.value = null
        clearIme(focus = focus, keyboard = keyboard)
    }
}
