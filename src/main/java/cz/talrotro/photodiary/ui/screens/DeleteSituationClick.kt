/*
 * Starts a delete by storing the situation's id in the shared confirm-delete state, without
 * deleting anything itself.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

import cz.talrotro.photodiary.data.db.SituationEntity

internal class DeleteSituationClick(private val situation: SituationEntity,  private val confirmDeleteIdState: MutableState<Long?>) : () -> Unit  {
    override fun invoke() {
        confirmDeleteIdState.value = situation.id
    }
}
