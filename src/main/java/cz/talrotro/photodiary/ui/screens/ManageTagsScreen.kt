/*
 * Lets the user add, rename and delete the tags kept in TagStore. The list is read from the
 * store's tags flow as Compose state, and every write goes to TagStore on the IO dispatcher, so
 * the list updates only when the flow emits again. A rename opens a dialog whenever editOld is
 * non-null; saving adds the new name and then removes the old one. ManagedTagRow draws each tag
 * and hands its two icon clicks back to this screen as callbacks.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import cz.talrotro.photodiary.data.TagStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ManageTagsScreen(tagStore: TagStore) {
    // The list stays empty until the flow's first emission.
    val tags by tagStore.tags.collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    var newTag by remember { mutableStateOf("") }
    // A non-null value both opens the rename dialog and records which tag is being renamed;
    // editValue holds the dialog's text.
    var editOld by remember { mutableStateOf<String?>(null) }
    var editValue by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Focus is cleared with force, and the keyboard controller may be null, so hiding the keyboard
    // is skipped when it is absent.
    fun clearIme() {
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }
    // Trims the ends and collapses inner runs of whitespace, for example "  summer   trip "
    // becomes "summer trip".
    fun strip(v: String) = v.trim().replace("\\s+".toRegex(), " ")

    fun addTag() {
        // On blank input the function returns before the field is cleared, so the typed whitespace
        // stays.
        val v = strip(newTag); if (v.isBlank()) return
        scope.launch(Dispatchers.IO) { tagStore.add(v) }
        // The field is cleared right away, without waiting for the launched store write to finish.
        newTag = ""; clearIme()
    }

    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The keyboard's Done action and the button below both call addTag, so the two paths
        // behave the same.
        OutlinedTextField(
            value = newTag, onValueChange = { newTag = it }, singleLine = true,
            label = { Text("Nový štítek") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { addTag() }),
            modifier = Modifier.fillMaxWidth()
        )

        FilledTonalButton(onClick = { addTag() }, modifier = Modifier.fillMaxWidth()) {
            Text("Přidat")
        }

        Spacer(Modifier.height(4.dp))
        Text("Štítky", style = MaterialTheme.typography.titleSmall)

        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            // Each tag string is used as its own item key, and Compose needs lazy keys to be
            // unique, so the list depends on each tag appearing only once.
            items(tags, key = { it }) { t ->
                ManagedTagRow(
                    title = t,
                    renameContentDescription = "Upravit",
                    deleteContentDescription = "Smazat",
                    onRename = { editOld = t; editValue = t; clearIme() },
                    onDelete = { scope.launch(Dispatchers.IO) { tagStore.remove(t) } }
                )
            }
        }
    }

    // old is captured when the dialog is composed, so a save removes the tag the dialog was opened
    // for.
    editOld?.let { old ->
        AlertDialog(
            onDismissRequest = { editOld = null },
            confirmButton = {
                FilledTonalButton(onClick = {
                    val new = strip(editValue); if (new.isBlank()) return@FilledTonalButton
                    scope.launch {
                        // Rename: add the new name first, then drop the old one
                        withContext(Dispatchers.IO) { if (new != old) { tagStore.add(new); tagStore.remove(old) } }
                        // The dialog closes only after the IO work returns. If the stripped text
                        // equals the old name, for example " Léto " for "Léto", nothing is written
                        // but the dialog still closes.
                        editOld = null; clearIme()
                    }
                }) { Text("Uložit") }
            },
            dismissButton = {
                FilledTonalButton(onClick = { editOld = null }) { Text("Zrušit") }
            },
            title = { Text("Upravit štítek") },
            text = {
                OutlinedTextField(
                    value = editValue, onValueChange = { editValue = it },
                    singleLine = true,
                    label = { Text("Název štítku") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        val new = strip(editValue); if (new.isBlank()) return@KeyboardActions
                        scope.launch {
                            // The same save logic as the confirm button, so pressing Done in the
                            // field renames exactly as the button does.
                            withContext(Dispatchers.IO) { if (new != old) { tagStore.add(new); tagStore.remove(old) } }
                            editOld = null; clearIme()
                        }
                    }),
                    modifier = Modifier.fillMaxWidth()
                )
            },
            properties = DialogProperties(dismissOnClickOutside = true)
        )
    }
}

/**
 * One managed row: the title, at most two lines with an ellipsis, then an Edit and a Delete icon
 * button carrying the given descriptions.
 */
@Composable
internal fun ManagedTagRow(
    title: String,
    renameContentDescription: String,
    deleteContentDescription: String,
    onRename: () -> Unit,
    onDelete: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the title all width the icons leave, so a long title wraps to two lines
        // and then ends in an ellipsis instead of pushing the buttons off the row.
        Text(
            title,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        // The buttons add no logic of their own; each one just invokes the callback it was given.
        Row(verticalAlignment = Alignment.Top) {
            IconButton(onClick = onRename) {
                Icon(Icons.Filled.Edit, contentDescription = renameContentDescription)
            }

            IconButton(onClick = onDelete) {
                Icon(Icons.Filled.Delete, contentDescription = deleteContentDescription)
            }
        }
    }
}
