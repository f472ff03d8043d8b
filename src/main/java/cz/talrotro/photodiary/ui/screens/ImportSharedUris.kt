/*
 * Runs copySharedUrisToInternal on the calling scope's thread, then on the main dispatcher opens
 * the card editor with the resulting paths or reports the caught error.
 */
package cz.talrotro.photodiary.ui.screens

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun CoroutineScope.importSharedUris(
    cleanUris: List<String>,
    context: Context,
    onOpenCardEdit: (Long, List<String>, String) -> Unit,
    sid: Long,
    cleanText: String,
    running: androidx.compose.runtime.MutableState<Boolean>,
    status: androidx.compose.runtime.MutableState<String>
) {
    try {
        // An empty URI list skips the copy, so the editor gets an empty path list.
        val finalPaths =
            if (cleanUris.isNotEmpty()) copySharedUrisToInternal(context, cleanUris) else emptyList()

        launch(Dispatchers.Main) {
            openCardEdit(onOpenCardEdit, sid, finalPaths, cleanText, running, status)
        }
    } catch (e: Throwable) {
        launch(Dispatchers.Main) { showImportError(e, running, status) }
    }
}
