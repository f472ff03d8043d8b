/*
 * Applies a newly created situation's id on the UI side: selects it, empties the title, hides the
 * prompt and clears running.
 */
package cz.talrotro.photodiary.ui.screens

internal fun finishNewSituation(
    id: Long,
    selectedSituationId: androidx.compose.runtime.MutableState<Long>,
    newSituationTitle: androidx.compose.runtime.MutableState<String>,
    showNewSituation: androidx.compose.runtime.MutableState<Boolean>,
    running: androidx.compose.runtime.MutableState<Boolean>
) {
    selectedSituationId.value = id
    newSituationTitle.value = ""
    showNewSituation.value = false
    running.value = false
}
