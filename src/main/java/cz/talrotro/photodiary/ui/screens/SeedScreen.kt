package cz.talrotro.photodiary.ui.screens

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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.seed.SeedImporter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen for importing seed data into the database.
 *
 * Provides a user interface to import predefined seed data for testing and demo purposes.
 * This screen manually triggers the import of sample Situations and Cards without any
 * photos attached.
 *
 * The import process runs on a background thread (IO dispatcher) to avoid blocking the UI.
 * A success dialog confirms completion.
 *
 * @param repo Repository instance for database access
 */
@Composable
fun SeedScreen(repo: Repository) {
    var running by remember { mutableStateOf(false) }
    var done by remember { mutableStateOf(false) }
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Import ukázkových dat", style = MaterialTheme.typography.titleMedium)
        Text("Vloží do databáze několik situací a karet (bez fotek) jako ukázku – např. portrét, pár, skupiny, svatba.\nSpouští se jen ručně a je určený hlavně pro testování.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        // The running check makes taps during an import no-ops. It is set before launching, so a
        // second tap cannot start a parallel import.
        FilledTonalButton(onClick = {
            if (running) return@FilledTonalButton; running = true
            CoroutineScope(Dispatchers.IO).launch {
                // The scope is created here and not tied to this composable, so leaving the screen
                // does not cancel the import.
                // A failure is caught, so it cannot crash the app. running is cleared either way,
                // first so the button label resets as the dialog appears; only an import that
                // returned normally shows the dialog.
                val ok = runCatching { SeedImporter.import(repo) }.isSuccess
                running = false; done = ok
            }
        }, modifier = Modifier.fillMaxWidth()) { Text(if (running) "Importuji…" else "Spustit import ukázky") }
    }
    // Dismissing the dialog and pressing OK both clear done, which hides it.
    if (done) {
        AlertDialog(
            onDismissRequest = { done = false },
            confirmButton = { FilledTonalButton(onClick = { done = false }) { Text("OK") } },
            title = { Text("Import dokončen") },
            text = { Text("Ukázková data byla vložena do aplikace.") }
        )
    }
}
