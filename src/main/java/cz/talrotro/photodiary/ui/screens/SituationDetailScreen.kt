/*
 * Shows one situation's cards in a scaffold whose top bar offers back, gallery and rename, with a
 * floating button for adding a card. Cards come from a repository flow that is collected into
 * Compose state, so the list redraws on each emission. The title starts from the passed-in name,
 * is replaced by the stored title once loaded, and again after a rename is saved. The caller
 * handles all navigation through the callback parameters.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * situationTitle seeds both the shown title and the rename field, so the bar has text before the
 * repository lookup returns.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SituationDetailScreen(
    situationId: Long,
    situationTitle: String,
    repo: Repository,
    onAdd: () -> Unit,
    onOpen: (Long) -> Unit,
    onBack: () -> Unit,
    onOpenGallery: () -> Unit
) {
    // The list is empty until the flow first emits, so the empty-state hint shows until cards
    // load.
    val cards by repo.observeCardsForSituation(situationId).collectAsState(initial = emptyList())
    var title by remember { mutableStateOf(situationTitle) }
    var showRename by remember { mutableStateOf(false) }
    // This is kept apart from title so typing in the dialog changes nothing until Save. It is
    // reset to the current title each time the dialog opens.
    var renameText by remember { mutableStateOf(situationTitle) }

    // The lookup is keyed on situationId, so it reruns only when the id changes. A null result
    // keeps the passed-in title.
    LaunchedEffect(situationId) {
        val s = repo.getSituation(situationId)
        if (s != null) title = s.title
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text("Zpět") }
                },
                actions = {
                    TextButton(onClick = onOpenGallery) { Text("Galerie") }
                    TextButton(onClick = { renameText = title; showRename = true }) { Text("Přejmenovat") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onAdd) { Text("+ Přidat kartu") }
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            // An empty list shows a hint text in place of the LazyColumn.
            if (cards.isEmpty()) {
                Text(
                    "Přidej první kartu – např. konkrétní scénu, pózu nebo světlo.",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodyLarge
                )
            } else {
                // The bottom padding is 88dp against 12dp on the other sides, so the last card can
                // scroll clear of the floating button's area.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, 88.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keying rows by card id keeps each row's Compose state tied to its card when
                    // cards are added, removed or reordered.
                    items(cards, key = { it.id }) { card ->
                        CardRow(card = card, onClick = { onOpen(card.id) })
                    }
                }
            }
        }
    }

    // The dialog is drawn outside the Scaffold and only while showRename is true. Tapping outside
    // it or pressing Cancel just hides it and saves nothing.
    if (showRename) {
        AlertDialog(
            onDismissRequest = { showRename = false },
            confirmButton = {
                FilledTonalButton(onClick = {
                    val t = renameText.trim()
                    if (t.isNotEmpty()) {
                        // The title changes only after renameSituation returns, so the top
                        // bar never shows a name that was not saved. Running on Main keeps that
                        // state write on the UI thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            repo.renameSituation(situationId, t)
                            title = t
                        }
                    }
                    showRename = false
                }) { Text("Uložit") }
            },
            dismissButton = { FilledTonalButton(onClick = { showRename = false }) { Text("Zrušit") } },
            title = { Text("Přejmenovat situaci") },
            text = {
                OutlinedTextField(
                    value = renameText,
                    onValueChange = { renameText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Název") },
                    singleLine = true
                )
            }
        )
    }
}
