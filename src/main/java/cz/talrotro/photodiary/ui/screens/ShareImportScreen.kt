/*
 * Lets the user file shared photos and text under a diary situation. It lists situations from the
 * repository and tracks the chosen id, a busy flag and a status line in Compose state. It also
 * offers a dialog for creating a new situation, which then becomes the selection. On confirm, it
 * copies the shared URIs into app storage on the IO dispatcher, then passes the situation id, the
 * prepared URI strings and the trimmed text to onOpenCardEdit. A situation must be selected before
 * the copy starts.
 */
package cz.talrotro.photodiary.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.Repository
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun ShareImportScreen(
    repo: Repository,
    uriStrings: List<String>,
    sharedText: String? = null,
    onOpenCardEdit: (situationId: Long, uriStringsPrepared: List<String>, sharedTextRaw: String) -> Unit,
    onCancel: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The flow is collected with an empty initial value, so the first frames show the empty-state
    // text until the repository emits.
    val situations by repo.observeSituations().collectAsState(emptyList())

    // Trims each entry, drops blanks and removes duplicates, so [" a ", "", "a"] becomes ["a"]; it
    // is recomputed only when uriStrings changes.
    val cleanUris = remember(uriStrings) { uriStrings.map { it.trim() }.filter { it.isNotBlank() }.distinct() }
    val cleanText = remember(sharedText) { sharedText.orEmpty().trim() }

    // Null means nothing is chosen yet; the editor button refuses to proceed while it stays null.
    var selectedSituationId by remember { mutableStateOf<Long?>(null) }
    // True while a copy or a situation insert is running; the buttons and card clicks check it to
    // ignore repeated taps.
    var running by remember { mutableStateOf(false) }
    var status by remember { mutableStateOf<String?>(null) }

    var showNewSituation by remember { mutableStateOf(false) }
    var newSituationTitle by remember { mutableStateOf("") }

    // Runs again on every new list emission and auto-selects only when exactly one situation
    // exists and the user has not picked one, so a manual choice is never overwritten.
    LaunchedEffect(situations) {
        if (selectedSituationId == null && situations.size == 1) {
            selectedSituationId = situations.first().id
        }
    }

    val hasUris = cleanUris.isNotEmpty()
    val hasText = cleanText.isNotBlank()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .imePadding()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("Přidat do FixShot", style = MaterialTheme.typography.titleMedium)

        val subtitle = when {
            // The count is taken after trimming and de-duplication, so it can be smaller than the
            // number of shared items.
            hasUris && hasText -> "Přišlo ${cleanUris.size} fotek + text."
            hasUris -> "Přišlo ${cleanUris.size} fotek."
            hasText -> "Přišel text (odkaz)."
            else -> "Nepřišel žádný obsah ke zpracování."
        }
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant)

        if (!hasUris && !hasText) {
            // Bez URI i bez textu není co zpracovat – nabídneme jen zavření.
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
                OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) { Text("Zavřít") }
            }
            // Leaving the Column here skips the situation list and the action row, and with them
            // the only button that opens the new-situation dialog.
            return@Column
        }

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
            // Only sets the flag; the dialog itself is composed after the Column.
            TextButton(onClick = { showNewSituation = true }) { Text("+ Nová situace") }
        }

        // This text also appears briefly before the first emission, because the collected state
        // starts as an empty list.
        if (situations.isEmpty()) {
            Text(
                "Nemáš žádnou situaci. Nejdřív si ji vytvoř v části „Situace“.",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            // The weight makes the list fill the remaining height, so the status text and the
            // button row below stay on screen with long lists.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying by id keeps each card's identity stable when situations are added or
                // reordered.
                items(situations, key = { it.id }) { situation ->
                    val selected = selectedSituationId == situation.id
                    // Clicks are ignored while running, so the highlighted situation cannot change
                    // during a copy.
                    Card(
                        onClick = { if (!running) selectedSituationId = situation.id },
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(
                            containerColor = if (selected) {
                                MaterialTheme.colorScheme.secondaryContainer
                            } else {
                                MaterialTheme.colorScheme.surfaceVariant
                            }
                        ),
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(situation.title)
                            if (selected) {
                                Text("●", color = MaterialTheme.colorScheme.secondary)
                            }
                        }
                    }
                }
            }
        }

        // Holds prompts such as the missing-selection message or the progress text; it is set to
        // null once the copy finishes.
        status?.let {
            Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Cancelling is blocked while work runs, so the screen is not left mid-copy.
            OutlinedButton(
                onClick = { if (!running) onCancel() },
                modifier = Modifier.weight(1f)
            ) { Text("Zrušit") }

            FilledTonalButton(
                onClick = {
                    if (running) return@FilledTonalButton
                    val sitId = selectedSituationId
                    if (sitId == null) {
                        // Nothing is copied or launched in this case; the user only sees the
                        // prompt.
                        status = "Vyber situaci."
                        return@FilledTonalButton
                    }

                    running = true
                    status = "Připravuji…"

                    scope.launch {
                        // The copy runs on the IO dispatcher. The returned list holds file URIs for copied
                        // items and the original string for any item that could not be copied.
                        val prepared = withContext(Dispatchers.IO) { copySharedUrisToInternal(context, cleanUris) }
                        // The state is reset before the callback so the screen is not left busy if
                        // it stays on screen.
                        running = false
                        status = null
                        // sitId was read at click time, so a later change of selection does not
                        // affect this call.
                        onOpenCardEdit(sitId, prepared, cleanText)
                    }
                },
                modifier = Modifier.weight(1f)
            ) {
                // The label follows the running flag and shows progress while the copy runs.
                Text(if (running) "Pracuji…" else "Otevřít editor karty")
            }
        }
    }

    // The dialog shares the running flag with the main screen, so confirming is ignored while
    // another operation is in progress.
    if (showNewSituation) {
        AlertDialog(
            onDismissRequest = { showNewSituation = false },
            confirmButton = {
                FilledTonalButton(onClick = {
                    val title = newSituationTitle.trim()
                    if (title.isBlank() || running) return@FilledTonalButton
                    running = true
                    scope.launch {
                        // The finally block clears running even if addSituation throws; in that
                        // case the dialog stays open and the typed title is kept.
                        try {
                            // The new id becomes the selection, so the editor can be opened right
                            // after the dialog closes.
                            selectedSituationId = repo.addSituation(title)
                            newSituationTitle = ""
                            showNewSituation = false
                        } finally {
                            running = false
                        }
                    }
                }) { Text("Přidat") }
            },
            dismissButton = {
                FilledTonalButton(onClick = { showNewSituation = false }) { Text("Zrušit") }
            },
            title = { Text("Nová situace") },
            text = {
                OutlinedTextField(
                    value = newSituationTitle,
                    onValueChange = { newSituationTitle = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Název") },
                    singleLine = true
                )
            }
        )
    }
}

// Sdílené URI se zkopírují do interní složky aplikace; co se zkopírovat nepodaří, zůstane jako původní URI.
internal fun copySharedUrisToInternal(context: Context, input: List<String>): List<String> {
    // The result of mkdirs is not checked; an existing directory is simply reused.
    val dir = File(context.filesDir, "shared_import")
    dir.mkdirs()
    val result = mutableListOf<String>()
    for (uriStr in input) {
        // An entry whose parsing throws is dropped from the result instead of being kept in its
        // original form.
        val src = runCatching { Uri.parse(uriStr) }.getOrNull() ?: continue
        val copied = runCatching {
            // A null stream or any exception during the copy makes this block yield null, which
            // triggers the fallback below.
            context.contentResolver.openInputStream(src)?.use { inStream ->
                val out = File(dir, "sh_${System.currentTimeMillis()}_${abs(uriStr.hashCode())}.jpg")
                FileOutputStream(out).use { fos -> inStream.copyTo(fos) }
                // The returned value is a file-scheme URI pointing at the new copy.
                Uri.fromFile(out).toString()
            }
        }.getOrNull()
        // A failed copy keeps the original string, so the item is still passed on under its shared
        // URI.
        result.add(copied ?: uriStr)
    }
    // Removes repeated strings while keeping the first occurrence in the original order.
    return result.distinct()
}
