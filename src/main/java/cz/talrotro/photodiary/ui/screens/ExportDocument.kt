package cz.talrotro.photodiary.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.transfer.FixshotTransfer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun exportDocument(
    runningState: MutableState<Boolean>,
    statusState: MutableState<String>,
    ctx: Context,
    repo: Repository,
    uri: Uri,
    ids: List<Long>,
    normPrefix: String,
    includePhotosState: MutableState<Boolean>,
    prefixState: MutableState<String>,
) {
    // The flag is cleared in finally, so it resets after success or failure.
    runningState.value = true
    statusState.value = "Exportuji…"
    try {
        // Only the transfer runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            FixshotTransfer.exportToUri(
                ctx,
                repo,
                uri,
                ids,
                includePhotosState.value,
                normPrefix
            )
        }
        statusState.value = "Hotovo: export uložen."
        // Prefix and photo option reset only after a successful export.
        prefixState.value = ""
        includePhotosState.value = true // zpět na „vše“
    } catch (ex: Throwable) {
        statusState.value = "Chyba exportu: ${ex.message ?: "neznámá"}"
    } finally {
        runningState.value = false
    }
}
