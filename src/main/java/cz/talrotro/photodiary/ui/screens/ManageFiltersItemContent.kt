/*
 * Draws one row of the filter list: the filter text, followed by an edit button and a delete
 * button. The row keeps no state of its own. Editing writes this item into both shared edit
 * states, then calls clearIme with the focus manager and keyboard controller. Deleting launches
 * filterStore.remove on the IO dispatcher within the given coroutine scope.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.QuickFilterStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Items must be the list the lazy list was given, because invoke looks each row up by index.
 * Keyboard may be null and is passed to clearIme as it is.
 */
class ManageFiltersItemContent(
    private val items: List<String>,
    private val editOldState: MutableState<String?>,
    private val editValueState: MutableState<String>,
    private val focus: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val coroutineScope: CoroutineScope,
    private val filterStore: QuickFilterStore,
) {
    /**
     * Renders the row for position index. An index outside items throws from the list lookup.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The click handlers capture this value, so each button acts on the filter shown when the
        // row was composed.
        val item = items[index]
        // SpaceBetween pushes the button group to the right edge.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Weight 1 gives the text the width left after the buttons. It wraps to at most two
            // lines, then ends with an ellipsis.
            Text(
                text = item,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // Neither button waits for its work. The delete coroutine belongs to coroutineScope
            // and stops if that scope is cancelled.
            Row {
                // Starts editing this filter
                IconButton(
                    onClick = {
                        editOldState.value = item
                        editValueState.value = item
                        clearIme(focus, keyboard)
                    },
                    content = { Icon(Icons.Default.Edit, contentDescription = "Upravit") },
                )
                // Deletes this filter
                IconButton(
                    onClick = { coroutineScope.launch(Dispatchers.IO) { filterStore.remove(item) } },
                    content = { Icon(Icons.Default.Delete, contentDescription = "Smazat") },
                )
            }
        }
    }
}
