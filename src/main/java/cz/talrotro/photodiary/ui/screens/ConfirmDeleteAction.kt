/*
 * Confirms a pending delete: it starts the repository delete for the stored id on the IO
 * dispatcher, then clears the id and the input method without waiting for the delete to finish.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class ConfirmDeleteAction(
    private val scope: CoroutineScope,
    private val confirmDeleteIdState: MutableState<Long?>,
    private val repo: Repository,
    private val focus: FocusManager,
    private val keyboard: SoftwareKeyboardController?
) : (() -> Unit) {
    override fun invoke() {
        // With no pending id, the action does nothing, not even clearing focus.
        val id = confirmDeleteIdState.value ?: return
        scope.launch(Dispatchers.IO) {
            repo.deleteSituation(id)
        }
        confirmDeleteIdState.value = null
        clearIme(focus = focus, keyboard = keyboard)
    }
}
