/*
 * Fills a lazy row with one toggle chip per quick filter string, reading the list from one state
 * and the selection from another. A chip counts as checked when any selected value matches it
 * ignoring case, and its click writes a new set back.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

private class QuickFilterChipsContent(
    private val quickFilters: State<List<String>>,
    private val selectedFilters: MutableState<Set<String>>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // One read keeps count, keys and items on the same list.
        val quickFilters = this.quickFilters.value
        lazyRow.items(
            count = quickFilters.size,
            key = { index -> quickFilters[index] },
            contentType = { null },
            itemContent = { index ->
                val filter = quickFilters[index]
                val selected = selectedFilters.value
                val isOn = selected.any { it.equals(filter, ignoreCase = true) }
                val onClick = remember(isOn, filter) {
                    {
                        val current = selectedFilters.value
                        // Unchecking drops every case variant: {"Beach"} with chip "beach" becomes
                        // empty.
                        val updated = if (isOn) {
                            current.filterNot { it.equals(filter, ignoreCase = true) }.toSet()
                        } else {
                            current + filter
                        }
                        selectedFilters.value = updated
                    }
                }
                QuickChip(label = filter, checked = isOn, onClick = onClick)
            }
        )
    }
}
