/*
 * Draws the selectable rows of the situation export list. ExportItemContent turns a lazy-list
 * index into its SituationEntity and passes the current running flag to situationRow. situationRow
 * reads and writes the shared selectedMap, which is keyed by situation id.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import cz.talrotro.photodiary.data.db.SituationEntity

private class ExportItemContent(
    private val items: List<SituationEntity>,
    private val selectedMap: SnapshotStateMap<Long, Boolean>,
    private val runningState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // Reading runningState.value during composition makes the row recompose when an export
        // starts or ends.
        situationRow(items[index], selectedMap, runningState.value)
    }
}

/** One situation with its checkbox; nothing changes while an export runs. */
@Composable
internal fun situationRow(it: SituationEntity, selectedMap: SnapshotStateMap<Long, Boolean>, running: Boolean) {
    // A missing entry counts as selected, so with an empty map every row shows ticked.
    val checked = selectedMap[it.id] ?: true
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .clickable(enabled = !running) { selectedMap[it.id] = !checked }
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(it.title, modifier = androidx.compose.ui.Modifier.weight(1f))
        Checkbox(
            checked = checked,
            onCheckedChange = { v -> if (!running) selectedMap[it.id] = v }
        )
    }
}
