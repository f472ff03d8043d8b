/*
 * Confirms the move dialog: it moves the card to the situation chosen in moveSelectedId, makes
 * that situation current and closes the dialog.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class MoveCardConfirm(
    private val cardId: Long,
    private val scope: CoroutineScope,
    private val moveSelectedId: MutableState<Long?>,
    private val repo: Repository,
    private val currentSituationId: MutableState<Long?>,
    private val showMoveDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val to = moveSelectedId.value
        if (to != null) {
            // The repository call runs on the IO dispatcher and is not awaited, so the current
            // situation switches before the move is stored; a cardId of 0 skips the write but
            // still switches.
            if (cardId != 0L) scope.launch(Dispatchers.IO) { repo.moveCardToSituation(cardId, to) }
            currentSituationId.value = to
        }
        // The dialog closes even when no target was chosen.
        showMoveDialog.value = false
    }
}
