/*
 * A no-argument submit callback that follows the keyboard-action variant step by step. It
 * normalizes the text, ignores blank input, and on the IO dispatcher adds the new name and removes
 * the old one unless they match. Afterwards it clears the edit state and the IME.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import cz.talrotro.photodiary.data.QuickFilterStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class SubmitEditFilterLambda(
    private val scope: CoroutineScope,
    private val editValue: MutableState<String>,
    private val oldName: String,
    private val filterStore: QuickFilterStore,
    private val editOld: MutableState<String?>,
    private val focus: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
) : () -> Unit {
        override fun invoke() {
                val newName = editValue.value.trim().replace("\\s+".toRegex(), " ")
                // Whitespace-only input never reaches the store.
                if (newName.isBlank()) return
                scope.launch {
                    withContext(Dispatchers.IO) {
                        if (newName == oldName) return@withContext
                        // The new name is added before the old one is removed.
                        filterStore.add(newName)
                        filterStore.remove(oldName)
                    }
                    // Runs after the IO block, whether or not the store was written.
                    editOld.value = null
                    clearIme(focus, keyboard)
                }
        }
}
