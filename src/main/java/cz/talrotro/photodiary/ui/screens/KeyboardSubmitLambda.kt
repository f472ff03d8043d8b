/*
 * A keyboard-action callback that normalizes the edited text and, if the result is not blank,
 * launches a coroutine. On the IO dispatcher it adds the new name to the filter store and removes
 * the old one, then clears the edit state and passes focus and keyboard to clearIme.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import cz.talrotro.photodiary.data.QuickFilterStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class KeyboardSubmitLambda(
    private val scope: CoroutineScope,
    private val editValue: MutableState<String>,
    private val oldName: String,
    private val filterStore: QuickFilterStore,
    private val editOld: MutableState<String?>,
    private val focus: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
) : (KeyboardActionScope) -> Unit {
            override fun invoke(actionScope: KeyboardActionScope) {
                        // Trims both ends and collapses each run of whitespace to a single space,
                        // so "  a \t b " becomes "a b".
                        val newName = editValue.value.trim().replace("\\s+".toRegex(), " ")
                        // Blank input returns early, so the edit stays open and nothing is
                        // launched.
                        if (newName.isBlank()) return
                        scope.launch {
                          withContext(Dispatchers.IO) {
                            // An unchanged name skips both store writes, but the edit state below
                            // is still cleared.
                            if (newName == oldName) return@withContext
                            filterStore.add(newName)
                            filterStore.remove(oldName)
                          }
                          // Runs only after the IO block finishes.
                          editOld.value = null
                          clearIme(focus, keyboard)
                        }
            }
}
