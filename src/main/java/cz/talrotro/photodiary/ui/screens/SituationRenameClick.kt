/*
 * Turns on the rename flag after filling the rename text with the current title.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

internal class SituationRenameClick(
    private val liveTitle: MutableState<String>,
    private val renameValue: MutableState<String>,
    private val showRename: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The text is filled before the flag is set, so the rename text starts from the current
        // title rather than an earlier edit.
        renameValue.value = liveTitle.value
        showRename.value = true
    }
}
