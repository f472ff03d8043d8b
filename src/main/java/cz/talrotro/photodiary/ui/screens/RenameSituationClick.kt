/*
 * Starts renaming one situation. It stores the situation's id as the one under rename and copies
 * its current title into the edit text, so editing begins from the existing title. It then calls
 * clearIme with the focus manager and keyboard.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import cz.talrotro.photodiary.data.db.SituationEntity

internal class RenameSituationClick(private val situation: SituationEntity,  private val renameIdState: MutableState<Long?>,  private val renameValueState: MutableState<String>,  private val focus: FocusManager,  private val keyboard: SoftwareKeyboardController?) : () -> Unit  {
    override fun invoke() {
        renameIdState.value = situation.id
        renameValueState.value = situation.title
        clearIme(focus, keyboard)
    }
}
