/*
 * Compose screen for maintaining the list of quick filter names kept in QuickFilterStore, letting
 * the user add, rename and delete them. The shown list comes from the store's filters flow, and
 * each change is written to the store on an IO coroutine, so the list updates only when the flow
 * emits again. While editOld is non-null, a rename dialog is shown and editValue holds its text.
 * Text is normalized before it is added or used to rename a filter.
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
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.window.DialogProperties
import cz.talrotro.photodiary.data.QuickFilterStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ManageFiltersScreen(filterStore: QuickFilterStore) {
    // The list starts empty and stays empty on screen until the store's flow emits its first
    // value.
    val filters by filterStore.filters.collectAsState(initial = emptyList())
    var newItem by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // A null value means no dialog is shown. Setting it to a filter name opens the rename dialog
    // for that name, and setting it back to null closes the dialog.
    var editOld by remember { mutableStateOf<String?>(null) }
    var editValue by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current

    // Forces focus off the text field and hides the soft keyboard. The keyboard controller can be
    // null, in which case only the focus is cleared.
    fun clearIme() {
        focusManager.clearFocus(force = true)
        keyboard?.hide()
    }

    // Trims the text and collapses each run of whitespace into one space, so "  red   car "
    // becomes "red car". Blank input returns early and leaves the field as typed. The field is
    // cleared right away, without waiting for the store write to finish.
    fun addFilter() {
        val clean = newItem.trim().replace("\\s+".toRegex(), " ")
        if (clean.isBlank()) return
        scope.launch(Dispatchers.IO) { filterStore.add(clean) }
        newItem = ""
        clearIme()
    }

    // při prvním otevření zajistí inicializaci úložiště
    LaunchedEffect(Unit) { filterStore.ensureInitialized() }

    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        OutlinedTextField(
            value = newItem,
            onValueChange = { newItem = it },
            label = { Text("Nový přepínač") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { addFilter() })
        )
        FilledTonalButton(onClick = { addFilter() }, modifier = Modifier.fillMaxWidth()) {
            Text("Přidat")
        }

        Spacer(Modifier.height(4.dp))
        Text("Přepínače", style = MaterialTheme.typography.titleSmall)

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each name serves as its own item key, so the entries in filters must be distinct
            // strings.
            items(filters, key = { it }) { item ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The weight makes the name fill the remaining width, which keeps the edit
                        // and delete buttons at the end of the row.
                        Text(item, modifier = Modifier.weight(1f))

                        Row {
                            // Copies the name into both editOld and editValue, so the dialog opens
                            // with the current name already filled in.
                            IconButton(onClick = { editOld = item; editValue = item }) {
                                Icon(Icons.Default.Edit, contentDescription = "Upravit")
                            }
                            // Removes the filter by its name at once, with no confirmation step.
                            IconButton(onClick = {
                                scope.launch(Dispatchers.IO) { filterStore.remove(item) }
                            }) {
                                Icon(Icons.Default.Delete, contentDescription = "Smazat")
                            }
                        }
                    }
                }
            }
        }
    }

    // Copying the value to a local makes the null check apply to it. The dialog's lambdas then
    // capture this fixed name, even if editOld changes later.
    val old = editOld
    if (old != null) {
        AlertDialog(
            onDismissRequest = { editOld = null },
            title = { Text("Upravit přepínač") },
            text = {
                OutlinedTextField(
                    value = editValue,
                    onValueChange = { editValue = it },
                    label = { Text("Název") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            val clean = editValue.trim().replace("\\s+".toRegex(), " ")
                            if (clean.isNotBlank()) {
                                // The keyboard's Done action does the same as the Save button. If
                                // the text is blank after normalizing, the dialog closes without
                                // renaming anything.
                                scope.launch(Dispatchers.IO) { filterStore.rename(old, clean) }
                            }
                            editOld = null
                            clearIme()
                        }
                    )
                )
            },
            confirmButton = {
                FilledTonalButton(onClick = {
                    val clean = editValue.trim().replace("\\s+".toRegex(), " ")
                    if (clean.isNotBlank()) {
                        // Renames the old name to the normalized text. The dialog closes whether
                        // or not a rename was launched. Cancel and outside clicks only clear
                        // editOld, and editValue is overwritten the next time a filter is edited.
                        scope.launch(Dispatchers.IO) { filterStore.rename(old, clean) }
                    }
                    editOld = null
                    clearIme()
                }) { Text("Uložit") }
            },
            dismissButton = {
                FilledTonalButton(onClick = { editOld = null }) { Text("Zrušit") }
            },
			properties = DialogProperties(
				dismissOnClickOutside = true
			)
        )
    }
}
