/*
 * Renders the card editor's top bar action buttons. The delete button shows only for a saved card
 * and just raises a confirmation flag. The save button reads the caller-owned form state holders
 * into a CardEntity, writes the card and its photo list on the IO dispatcher, and then calls
 * onDone. This function only reads the state holders, except that it sets confirmDeleteState.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Akce v top baru: maz (jen pro existujici kartu) + ulozit.
 */
@Composable
internal fun RowScope.CardEditTopAppBarActions(
    cardId: Long,
    confirmDeleteState: androidx.compose.runtime.MutableState<Boolean>,
    scope: kotlinx.coroutines.CoroutineScope,
    titleState: androidx.compose.runtime.MutableState<TextFieldValue>,
    repo: Repository,
    currentSituationIdState: androidx.compose.runtime.MutableState<Long>,
    apertureState: androidx.compose.runtime.MutableState<TextFieldValue>,
    shutterState: androidx.compose.runtime.MutableState<TextFieldValue>,
    isoState: androidx.compose.runtime.MutableState<TextFieldValue>,
    cameraNoteState: androidx.compose.runtime.MutableState<TextFieldValue>,
    lightState: androidx.compose.runtime.MutableState<TextFieldValue>,
    posesState: androidx.compose.runtime.MutableState<TextFieldValue>,
    phrasesState: androidx.compose.runtime.MutableState<TextFieldValue>,
    notesState: androidx.compose.runtime.MutableState<TextFieldValue>,
    tagsState: androidx.compose.runtime.MutableState<TextFieldValue>,
    linkState: androidx.compose.runtime.MutableState<TextFieldValue>,
    indoorState: androidx.compose.runtime.MutableState<Boolean>,
    outdoorState: androidx.compose.runtime.MutableState<Boolean>,
    motionState: androidx.compose.runtime.MutableState<Boolean>,
    photoUrisState: androidx.compose.runtime.MutableState<List<String>>,
    finishAfterSave: Boolean,
    onDone: () -> Unit,
) {
    // Mazani jen u karty, ktera uz je ulozena; samotne potvrzeni resi dialog.
    if (cardId != 0L) {
        // The lambda is remembered without keys, so every recomposition reuses the first
        // confirmDeleteState holder it captured.
        androidx.compose.material3.IconButton(onClick = remember { { confirmDeleteState.value = true } }) {
            Icon(Icons.Filled.Delete, contentDescription = "Smazat kartu")
        }
    }
    // The title is read and trimmed on the click itself. Blank input falls back to a default, so "
    // " saves as "Bez názvu" and " Svatba " saves as "Svatba".
    androidx.compose.material3.IconButton(onClick = {
        val title = titleState.value.text.trim().ifBlank { "Bez názvu" }
        scope.launch {
            // The database writes run off the main thread. The block's last expression, newId,
            // becomes savedId.
            val savedId = withContext(Dispatchers.IO) {
                // Unlike the title, these holder values are read when the IO block runs, not at
                // the moment of the click.
                val situationId = currentSituationIdState.value
                // The four camera field holders are merged by buildCameraSettingsText into the
                // single cameraSettings value.
                val cameraSettingsText = buildCameraSettingsText(
                    apertureState, shutterState, isoState, cameraNoteState,
                )
                // Here id = cardId, so 0 marks an unsaved card, matching the delete-button check.
                // The id that upsertCard returns, not cardId, keys replacePhotos, so a card saved
                // with id 0 gets its photos under the returned id.
                val newId = repo.upsertCard(
                    CardEntity(
                        id = cardId,
                        situationId = situationId,
                        title = title,
                        cameraSettings = cameraSettingsText,
                        light = lightState.value.text.trim(),
                        poses = posesState.value.text.trim(),
                        phrases = phrasesState.value.text.trim(),
                        url = linkState.value.text.trim(),
                        notes = notesState.value.text.trim(),
                        tagsCsv = tagsState.value.text.trim(),
                        isIndoor = indoorState.value,
                        isOutdoor = outdoorState.value,
                        isMotion = motionState.value,
                    )
                )
                // Fotky karty se nahradi aktualnim seznamem.
                repo.replacePhotos(newId, photoUrisState.value)
                newId
            }
            // This runs only after withContext returns, so both the card write and the photo
            // replacement have finished before onDone is called.
            if (finishAfterSave) onDone()
            else onDone()
        }
    }) {
        Icon(Icons.Filled.Done, contentDescription = "Uložit kartu")
    }
}
