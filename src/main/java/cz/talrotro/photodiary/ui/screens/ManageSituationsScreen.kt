/*
 * Shows the situations stored in the repository and lets the user add, rename and delete them. The
 * list comes from a repository flow collected as Compose state, and every change is launched on
 * the IO dispatcher, so the screen only sees its own edits when that flow emits again. The rename
 * and delete dialogs are each driven by a nullable id: a non-null id shows the dialog and setting
 * it back to null closes it. Every title goes through normalizeTitle before saving, and a result
 * that is blank is never saved.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ManageSituationsScreen(repo: Repository) {
    // The initial empty list means the "nothing here yet" text shows until the flow emits for the
    // first time, even if situations already exist.
    val situations by repo.observeSituations().collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current

    var newSituation by remember { mutableStateOf("") }
    // Holds the id waiting for delete confirmation and also decides whether the delete dialog is
    // shown.
    var confirmDeleteId by remember { mutableStateOf<Long?>(null) }

    // A non-null renameId shows the rename dialog; renameValue is the editable text, filled from
    // the row's current title when the dialog opens.
    var renameId by remember { mutableStateOf<Long?>(null) }
    var renameValue by remember { mutableStateOf("") }

    // Called after every action so the soft keyboard does not stay open over a dialog or the list;
    // keyboard can be null, hence the safe call.
    fun clearIme() {
        focusManager.clearFocus(force = true)
        keyboard?.hide()
    }

    // Shared by the Done key and the button. For example, "  Ranní   káva " becomes "Ranní káva".
    // If the result is blank, the method returns early and the typed text stays in the field.
    fun addSituation() {
        val name = normalizeTitle(newSituation)
        if (name.isBlank()) return
        // The coroutine runs on the remembered scope, so it is cancelled if the screen leaves
        // composition. The field below is cleared right away, without waiting for the insert to
        // finish.
        scope.launch(Dispatchers.IO) { repo.addSituation(name) }
        newSituation = ""
        clearIme()
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        OutlinedTextField(
            value = newSituation,
            onValueChange = { newSituation = it },
            label = { Text("Nová situace") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { addSituation() })
        )

        FilledTonalButton(
            onClick = { addSituation() },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Přidat situaci") }

        Spacer(Modifier.padding(top = 2.dp))

        Text("Situace", style = MaterialTheme.typography.titleSmall)

        if (situations.isEmpty()) {
            Text("Zatím tu nic není.", style = MaterialTheme.typography.bodyLarge)
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying rows by id keeps each row's composition tied to its situation when items
                // are added, removed or reordered.
                items(
                    items = situations,
                    key = { it.id }
                ) { s ->
                    ManagedTagRow(
                        title = s.title,
                        renameContentDescription = "Přejmenovat situaci",
                        deleteContentDescription = "Smazat situaci",
                        onRename = {
                            renameValue = s.title
                            renameId = s.id
                            clearIme()
                        },
                        onDelete = {
                            confirmDeleteId = s.id
                            clearIme()
                        }
                    )
                }
            }
        }
    }

    // Confirming with the button or with the Done key runs the same steps. A blank name closes the
    // dialog without saving, and the dialog closes in either case.
    if (renameId != null) {
        AlertDialog(
            onDismissRequest = { renameId = null },
            confirmButton = {
                FilledTonalButton(onClick = {
                    val id = renameId
                    val name = normalizeTitle(renameValue)
                    if (id != null && name.isNotBlank()) {
                        scope.launch(Dispatchers.IO) { repo.renameSituation(id, name) }
                    }
                    renameId = null
                    clearIme()
                }) { Text("Přejmenovat") }
            },
            dismissButton = {
                FilledTonalButton(onClick = {
                    renameId = null
                }) { Text("Zrušit") }
            },
            title = { Text("Přejmenovat situaci") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(
                        value = renameValue,
                        onValueChange = { renameValue = it },
                        label = { Text("Název") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            val id = renameId
                            val name = normalizeTitle(renameValue)
                            if (id != null && name.isNotBlank()) {
                                // Same rename path as the confirm button, so a change to one
                                // should be made to the other too.
                                scope.launch(Dispatchers.IO) { repo.renameSituation(id, name) }
                            }
                            renameId = null
                            clearIme()
                        })
                    )
                    // This hint describes what normalizeTitle does to the entered name.
                    Text(
                        "Tip: název se automaticky ořízne (bez dvojitých mezer).",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        )
    }

    if (confirmDeleteId != null) {
        AlertDialog(
            onDismissRequest = { confirmDeleteId = null },
            confirmButton = {
                FilledTonalButton(onClick = {
                    val id = confirmDeleteId
                    confirmDeleteId = null
                    if (id != null) scope.launch(Dispatchers.IO) { repo.deleteSituation(id) }
                    clearIme()
                }) { Text("Smazat") }
            },
            dismissButton = {
                FilledTonalButton(onClick = {
                    confirmDeleteId = null
                }) { Text("Zrušit") }
            },
            title = { Text("Smazat situaci?") },
            text = { Text("Situace bude odstraněna.") }
        )
    }
}

// Trims the title and collapses runs of whitespace into a single space
internal fun normalizeTitle(raw: String): String =
    raw.trim().replace(Regex("\\s+"), " ")
