/*
 * Shows the home search screen, where a full-text query and toggleable quick-filter chips together
 * narrow a list of cards. The query text is passed, trimmed, to the repository search flow, and
 * its results are then filtered in memory by the selected chip labels. Filter labels come from a
 * store that is initialized once when the screen enters composition. Tapping a card passes its
 * situation id and card id to the caller. The chips are drawn by a small helper that colors them
 * by selection state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.QuickFilterStore
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardWithPhotos
import androidx.compose.runtime.collectAsState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeSearchScreen(repo: Repository, onOpenSituations: () -> Unit, onOpenCard: (Long, Long) -> Unit, onOpenMenu: () -> Unit = {}
) {
    // Keeps the raw text with its spaces so the field shows exactly what was typed; only the value
    // sent to search is trimmed.
    var query by remember { mutableStateOf("") }
    val context = LocalContext.current
    // Remembered so the store is created once per composition rather than on every recomposition.
    val filterStore = remember { QuickFilterStore(context) }
    // The Unit key runs this only once, when the screen first enters composition; until the
    // filters flow emits, the chip row stays hidden.
    LaunchedEffect(Unit) { filterStore.ensureInitialized() }
    val filters by filterStore.filters.collectAsState(emptyList())
    // Plain remember, so the selection is lost when the screen leaves composition.
    var selected by remember { mutableStateOf(setOf<String>()) }
    // The three flags are always false here; the empty initial list means the empty-state hint
    // shows until the first emission.
    val results by repo.observeSearch(query.trim(), false, false, false).collectAsState(emptyList())
    // Keep only cards whose tags contain every selected quick filter (case-insensitive)
    val filtered = remember(results, selected) {
        // With no chips selected, the search results pass through unchanged.
        if (selected.isEmpty()) results else {
            results.filter { c ->
                val tagsLower = c.tagsCsv.lowercase()
                // This is a substring match on the whole tag string, so a selected "kav" also
                // matches tags "kava,caj"; with two selected labels, both must appear.
                selected.all { f -> tagsLower.contains(f.lowercase()) }
            }
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text(cz.talrotro.photodiary.BuildConfig.APP_LABEL) }) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(12.dp)) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Hledat (fulltext)") },
                leadingIcon = { Icon(Icons.Filled.Search, null) },
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))
            // The header, spacing and row are shown only when the store has labels.
            if (filters.isNotEmpty()) {
                Text("Přepínače", style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(8.dp))
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    items(filters) { label ->
                        val isSel = selected.contains(label)
                        QuickChip(label = label, checked = isSel, onClick = {
                            selected = if (isSel) selected - label else selected + label
                        })
                    }
                }
                Spacer(Modifier.height(12.dp))
            }
            // The same hint appears whether search found nothing or the selected chips excluded
            // every result.
            if (filtered.isEmpty()) {
                Text(
                    "Zkus dotaz nebo přepínače. Karty přidáš v části „Situace“.",
                    modifier = Modifier.padding(6.dp), style = MaterialTheme.typography.bodyLarge
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    contentPadding = PaddingValues(bottom = 12.dp)
                ) {
                    // The situation id goes first and the card id second, matching the onOpenCard
                    // parameter order.
                    items(filtered) { c -> CardRow(c, onClick = { onOpenCard(c.situationId, c.id) }) }
                }
            }
        }
    }
}

@Composable
internal fun QuickChip(label: String, checked: Boolean, onClick: () -> Unit) {
    // Selected chips use the primary container colors and unselected chips use surface variant
    // colors.
    val (bg, fg) = if (checked) {
        Pair(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.onPrimaryContainer)
    } else {
        Pair(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurfaceVariant)
    }
    // Surface with onClick makes the whole rounded chip the click target.
    androidx.compose.material3.Surface(
        onClick = onClick,
        color = bg,
        shape = MaterialTheme.shapes.large
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = fg)
    }
}
