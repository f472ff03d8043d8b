/*
 * Runs a situation export to a chosen Uri on the IO dispatcher and reports progress through
 * Compose state. running stays true for the whole call, and finally clears it even when the export
 * throws. status shows a progress message, then a success or an error message.
 */
package cz.talrotro.photodiary.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.transfer.FixshotTransfer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportToUri(
    running: MutableState<Boolean>,
    status: MutableState<String?>,
    ctx: Context,
    repo: Repository,
    destUri: Uri,
    chosenSituations: List<Long>,
    prefix: String,
    includePhotos: MutableState<Boolean>,
    prefixState: MutableState<String>,
) {
    running.value = true
    status.value = "Exportuji…"
    try {
        withContext(Dispatchers.IO) {
            FixshotTransfer.exportToUri(
                ctx,
                repo,
                destUri,
                chosenSituations,
                includePhotos.value,
                prefix
            )
        }
        status.value = "Hotovo: export uložen."
        // Form fields are reset only after a successful export, so a failure keeps them for a
        // retry.
        prefixState.value = ""
        includePhotos.value = true // zpět na „vše“
    } catch (ex: Throwable) {
        status.value = "Chyba exportu: ${ex.message ?: "neznámá"}"
    } finally {
        running.value = false
    }
}
