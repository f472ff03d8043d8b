/*
 * Collects the repository's situations-with-count flow as Compose state and shows either a
 * placeholder message or a lazy list of tappable cards, one per situation. The flow is collected
 * from an empty initial list, so the placeholder appears on the first frame until the first
 * emission arrives, even when situations exist. A tap hands the situation's id and title to
 * onOpen; the other three callbacks are not called.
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
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.Repository

/**
 * Lists the situations with their card counts; a tap opens the situation. Back and search are
 * reached from the scaffold around it, so onBack, onSearch and onEmptyAll draw no control here.
 */
@Composable
fun SituationsScreen(
    repo: Repository,
    onOpen: (Long, String) -> Unit,
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onEmptyAll: () -> Unit,
) {
    val situations by repo.observeSituationsWithCount().collectAsState(initial = emptyList())
    if (situations.isEmpty()) {
        Text(
            "Zatím žádná situace. Přidej ji ve Správě situací nebo nahraj ukázková data.",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyLarge
        )
        // The early return skips the list entirely; AppStartTest waits for the start of this
        // message to recognise the Situations screen on an empty database.
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Rows are keyed by situation id, so a row's state follows its situation when the list
        // reorders, and ids must not repeat or LazyColumn throws.
        items(situations, key = { it.id }) { s ->
            Card(onClick = { onOpen(s.id, s.title) }, modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(s.title, style = MaterialTheme.typography.titleMedium)
                    // DataRulesTest shows this count covers only the situation's own cards that
                    // still exist.
                    Text("Karet: ${s.cardCount}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
