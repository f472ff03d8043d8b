/*
 * Lets the user pick a .fixshot package, previews its contents and imports it into the repository
 * once confirmed. The document picker callback checks the file's display name, then reads a
 * summary on the IO dispatcher. Compose state links the steps: a non-null summary together with a
 * picked URI opens the confirmation dialog. Confirming runs the import, again off the main thread.
 * Both coroutines report progress and errors through the status text shown under the button.
 */
package cz.talrotro.photodiary.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.transfer.FixshotTransfer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ImportScreen(repo: Repository) {
    val scope = rememberCoroutineScope()

    // Both this and summary must be non-null for the dialog to appear.
    var pickedUri by remember { mutableStateOf<Uri?>(null) }
    var summary by remember { mutableStateOf<FixshotTransfer.ImportSummary?>(null) }
    // This flag switches the button label and keeps a second import from starting.
    var running by remember { mutableStateOf(false) }
    var status by remember { mutableStateOf<String?>(null) }

    val ctx = LocalContext.current
    // The picker returns null when the user cancels, and then nothing changes.
    val openDoc = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // Accept only documents whose display name ends with .fixshot
            val ok = run {
    // The name is lowercased before the check, so "Zaloha.FIXSHOT" becomes "zaloha.fixshot" and
    // passes. A failed query, a missing column or an empty cursor gives an empty string, which is
    // rejected.
    val full = ctx.contentResolver.query(uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { c -> val i = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME); if (i >= 0 && c.moveToFirst()) c.getString(i) else null }
        ?.lowercase().orEmpty()
    (full.endsWith(".fixshot"))
}
            // Clearing both fields hides any dialog left open from an earlier pick.
            if (!ok) {
                pickedUri = null
                summary = null
                status = "Vybraný soubor není .fixshot. Zkus vybrat správný export FixShot."
                return@rememberLauncherForActivityResult
            }
            pickedUri = uri
            // The inspection runs on the screen's coroutine scope, so it is cancelled if the
            // screen leaves composition.
            scope.launch {
                running = true
                status = "Načítám soubor…"
                try {
                    // Reading the package can block, so it runs on IO. Any exception skips the
                    // summary assignment and shows its message instead.
                    val s = withContext(Dispatchers.IO) { FixshotTransfer.inspectImport(ctx, uri) }
                    summary = s
                    status = null
                } catch (t: Throwable) {
                    status = "Chyba: ${t.message}"
                } finally {
                    running = false
                }
            }
        }
    }

    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("Import dat", style = MaterialTheme.typography.titleMedium)
        Text("Vyber soubor .fixshot. Import přidá data jako nové (nepřepisuje).",
            color = MaterialTheme.colorScheme.onSurfaceVariant)

        FilledTonalButton(
            onClick = {
                status = null
                openDoc.launch(arrayOf("*/*"))
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text(if (running) "Načítám…" else "Vybrat soubor .fixshot") }

        // A null status draws nothing.
        status?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }

    // Local copies let the null checks smart-cast the values, which the delegated state properties
    // do not allow.
    val s = summary
    val uri = pickedUri
    if (s != null && uri != null) {
        AlertDialog(
            onDismissRequest = { summary = null },
            confirmButton = {
                FilledTonalButton(onClick = {
                    // Set before launching, so a second tap cannot start a parallel import.
                    if (running) return@FilledTonalButton; running = true
                    scope.launch {
                        try {
                            // The import writes through repo on the IO dispatcher.
                            withContext(Dispatchers.IO) {
                                FixshotTransfer.importFromUri(ctx, repo, uri)
                            }
                            status = "Import hotový."
                        } catch (t: Throwable) {
                            status = "Chyba importu: ${t.message}"
                        } finally {
                            running = false
                            // Clearing summary here closes the dialog whether the import succeeded
                            // or failed, leaving the outcome in the status text.
                            summary = null
                        }
                    }
                }) { Text("Importovat") }
            },
            dismissButton = {
                FilledTonalButton(onClick = { summary = null }) { Text("Zrušit") }
            },
            title = { Text("Import balíčku") },
            text = {
                Text(
                    "Situace: ${s.situations}\nKarty: ${s.cards}\nFotky: ${s.photos}\nObsahuje fotky: ${if (s.includePhotos) "ano" else "ne"}"
                )
            }
        )
    }
}
