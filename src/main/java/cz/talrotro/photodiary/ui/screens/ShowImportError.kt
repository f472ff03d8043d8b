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
