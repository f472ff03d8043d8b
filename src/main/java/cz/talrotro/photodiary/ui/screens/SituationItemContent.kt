/*
 * Draws one row of the situation list for an index: the title, then edit and delete icon buttons.
 * Neither button changes data here; each only writes the shared rename or confirm-delete state it
 * was given.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import cz.talrotro.photodiary.data.db.SituationEntity

private class SituationItemContent(private val items: List<SituationEntity>, val renameIdState: MutableState<Long?>, private val renameValueState: MutableState<String>, private val focus: FocusManager, private val keyboard: SoftwareKeyboardController?, private val confirmDeleteIdState: MutableState<Long?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items.get throws if index is outside the list, so callers must pass indices from this
        // same list.
        val s = items.get(index)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // weight(1f) gives the title whatever width the spacer and buttons leave, so long
            // titles are cut to two lines with an ellipsis instead of pushing the buttons off the
            // row.
            Text(text = s.title, modifier = Modifier.weight(1f), overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.bodyLarge)
            Spacer(modifier = Modifier.width(8.dp))
            // A new RenameSituationClick is built on each recomposition, unlike the remembered
            // delete handler below.
            IconButton(onClick = RenameSituationClick(s, renameIdState, renameValueState, focus, keyboard)) {
                Icon(Icons.Default.Edit, contentDescription = null)
            }
            // Keyed on s, so the handler is rebuilt only when the row's situation object changes.
            val deleteSituationClick = remember(s) { DeleteSituationClick(s, confirmDeleteIdState) }
            IconButton(onClick = deleteSituationClick) {
                Icon(Icons.Default.Delete, contentDescription = null)
            }
        }
    }
}
