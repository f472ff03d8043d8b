/*
 * A no-argument callback that saves a situation under the trimmed title. It sets the shared
 * running flag, calls repo.addSituation on the IO dispatcher, then passes the returned id to
 * finishNewSituation on the main dispatcher, which resets the form.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.Repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class CreateSituationAction(
    private val scope: CoroutineScope,
    private val newSituationTitle: androidx.compose.runtime.MutableState<String>,
    private val running: androidx.compose.runtime.MutableState<Boolean>,
    private val repo: Repository,
    private val selectedSituationId: androidx.compose.runtime.MutableState<Long>,
    private val showNewSituation: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val title = newSituationTitle.value.trim()
        // A blank title, such as "   ", returns before running is set, so nothing is saved.
        if (title.isBlank()) return

        running.value = true
        scope.launch(Dispatchers.IO) {
            val id = repo.addSituation(title)
            // The state updates are posted back to the main dispatcher instead of being made from
            // the IO thread.
            launch(Dispatchers.Main) {
                finishNewSituation(
                    id = id,
                    selectedSituationId = selectedSituationId,
                    newSituationTitle = newSituationTitle,
                    showNewSituation = showNewSituation,
                    running = running
                )
            }
        }
    }
}
