/*
 * Renders one chip of a filter row, picked by index from items, and reports taps on it through
 * onToggle.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Jeden chip (item) řady filtrů.
private class FilterChipItem(
    private val items: List<String>,
    private val selectedSet: Set<String>,
    private val onToggle: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, itemIndex: Int) {
        val tag = items[itemIndex]
        // Selection is checked against the lowercased tag, so selectedSet must hold lowercase
        // entries, while onToggle still receives the tag as written.
        QuickChip(tag, selectedSet.contains(tag.lowercase())) { onToggle(tag) }
    }
}
