package cz.talrotro.photodiary.ui.screens

/**
 * Clears the busy flag. A null message shows as "Chyba: null".
 */
internal fun showImportError(
    e: Throwable,
    running: androidx.compose.runtime.MutableState<Boolean>,
    status: androidx.compose.runtime.MutableState<String>
) {
    running.value = false
    status.value = "Chyba: ${e.message}"
}

/**
 * Success counterpart of showImportError: clears the busy flag and the status, then hands the
 * situation, the copied paths and the text to the card editor.
 */
internal fun openCardEdit(
    onOpenCardEdit: (Long, List<String>, String) -> Unit,
    sid: Long,
    finalPaths: List<String>,
    cleanText: String,
    running: androidx.compose.runtime.MutableState<Boolean>,
    status: androidx.compose.runtime.MutableState<String>
) {
    running.value = false
    status.value = ""
    onOpenCardEdit(sid, finalPaths, cleanText)
}
