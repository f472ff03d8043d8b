/*
 * Shows a screen where the user picks diary situations from the repository, sets an optional name
 * prefix and a photo toggle, then chooses a destination file for the export. Situations flow from
 * repo.observeSituations into a selection map keyed by situation id, and derived states turn that
 * map into the chosen ids, their count and whether export may start. The export button opens the
 * system create-document picker. Its callback takes a copy of the selection, normalizes the prefix
 * and launches exportToUri, passing the running and status states for it to update. While running
 * is true, the inputs and selection buttons are disabled.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.launch

@Composable
fun ExportScreen(repo: Repository) {
    // The flow starts from an empty list, so the first composition shows no rows and the selection
    // stays empty until the repository emits.
    val situations by repo.observeSituations().collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    val includePhotos = remember { mutableStateOf(true) }
    val prefix = remember { mutableStateOf("") }

    val running = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }

    // vybrané situace
    val selected = remember { mutableStateMapOf<Long, Boolean>() }

    // Inicializace výběru podle dat
    LaunchedEffect(situations) {
        // Returning early keeps the initial empty emission from touching the map, and a later
        // empty list also leaves existing entries as they are.
        if (situations.isEmpty()) return@LaunchedEffect
        // The first non-empty emission selects every situation; every later emission goes to the
        // reconcile branch so the user's earlier choices survive.
        if (selected.isEmpty()) {
            situations.forEach { selected[it.id] = true } // default = vše
        } else {
            // New ids default to selected, known ids keep their value and vanished ids are
            // removed; e.g. map {1=true, 2=false} with incoming ids {2, 3} becomes {2=false,
            // 3=true}.
            val ids = situations.map { it.id }.toSet()
            // přidej nově příchozí situace jako true
            ids.forEach { id -> if (selected[id] == null) selected[id] = true }
            // zahoď ne-existující
            selected.keys.filter { it !in ids }.forEach { selected.remove(it) }
        }
    }

    // Reading the snapshot map inside derivedStateOf makes this recompute whenever any entry
    // changes; for example {1=true, 2=false, 3=true} yields ids 1 and 3.
    val selectedIds by remember { derivedStateOf { selected.filterValues { it }.keys.toList() } }
    val selectedCount by remember { derivedStateOf { selectedIds.size } }
    // Both the export button's enabled flag and its onClick check this, so export is blocked while
    // one is running or nothing is chosen.
    val canExport by remember { derivedStateOf { !running.value && selectedCount > 0 } }

    // Uložení do uživatelem vybraného místa
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream")
    ) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult

        // The selection is read when the picker returns, and toList in selectedIds gives a
        // separate list, so toggles made during the export do not change what is passed on.
        val chosen = selectedIds
        if (chosen.isEmpty()) {
            status.value = "Vyber aspoň jednu situaci."
            return@rememberLauncherForActivityResult
        }

        // The prefix is normalized once here; the raw text state is passed separately as
        // prefixState.
        val p = normalizePrefix(prefix.value)
        // This scope belongs to the composition, so leaving the screen cancels the launched export
        // coroutine.
        scope.launch {
            exportToUri(
                running = running,
                status = status,
                ctx = ctx,
                repo = repo,
                destUri = uri,
                chosenSituations = chosen,
                prefix = p,
                includePhotos = includePhotos,   // ← toggle
                prefixState = prefix
            )
        }
    }

    Column(
        Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Vyber situace, které chceš zabalit do souboru .fixshot.", color = MaterialTheme.colorScheme.onSurfaceVariant)

        OutlinedTextField(
            value = prefix.value,
            onValueChange = { prefix.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !running.value,
            label = { Text("Prefix názvů (každé jméno začne tímto textem)") },
            supportingText = { Text("Nepovinné – prázdné pole prefix nepřidá.") },
            singleLine = true
        )

        // Přepínač: zahrnout fotky
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Text("Zahrnout fotky")
                Text(
                    if (includePhotos.value) "Balík bude větší (fotky se zmenší a uloží jako WebP)."
                    else "Rychlé a malé – jen textová data a reference (bez fotek).",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Switch(
                checked = includePhotos.value,
                onCheckedChange = { includePhotos.value = it },
                enabled = !running.value
            )
        }

        // Ovladače výběru
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Selecting all walks the current situations, so it also adds any id that is missing
            // from the map.
            FilledTonalButton(onClick = { situations.forEach { selected[it.id] = true } }, modifier = Modifier.weight(1f), enabled = !running.value) { Text("Vybrat vše") }
            // Deselecting sets each key to false instead of clearing the map, so the effect's
            // isEmpty branch does not reselect everything on the next emission.
            FilledTonalButton(onClick = { val ids = selected.keys.toList(); ids.forEach { selected[it] = false } }, modifier = Modifier.weight(1f), enabled = !running.value) { Text("Odznačit vše") }
        }

        // Seznam situací
        Text("Situace:", style = MaterialTheme.typography.titleSmall)
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Keying rows by id keeps each row bound to its situation when the list reorders or
            // changes.
            items(situations, key = { it.id }) { s ->
                situationRow(s, selected, running.value)
            }
        }

        // The warning also appears when no situations exist at all, because the count is then
        // zero.
        if (selectedCount == 0) {
            Text("⚠️ Není vybraná žádná situace – export nepůjde spustit.", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }

        // Spustit = výběr cíle
        FilledTonalButton(
            onClick = {
                if (!canExport) { status.value = "Vyber aspoň jednu situaci."; return@FilledTonalButton }
                val suggested = "fixshot-export-${java.time.LocalDate.now()}.fixshot"
                launcher.launch(suggested)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = canExport
        ) {
            // The spinner shows while running; at the same time canExport is false, so the button
            // is disabled.
            if (running.value) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(10.dp))
                    Text("Exportuji…")
                }
            } else {
                Text("Vybrat umístění a exportovat")
            }
        }

        // A status message stays visible until something overwrites it.
        status.value?.let {
            Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Trims the input, collapses whitespace runs to single spaces and strips trailing hyphens with the
 * spaces around them; e.g. "  my   trip - " becomes "my trip -", then "my trip ", then "my trip".
 * Blank input, or input that is only hyphens, gives an empty string.
 */
private fun normalizePrefix(input: String): String {
    val t = input.trim()
        .replace(Regex("\\s+"), " ")
    if (t.isBlank()) return ""
    val cleaned = t.trimEnd().trimEnd('-').trimEnd()
    return cleaned.replace(Regex("\\s+"), " ")
}
