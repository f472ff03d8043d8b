package cz.talrotro.photodiary.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import cz.talrotro.photodiary.ui.screens.renameFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Only one DataStore delegate may use the file name "filter_store" in a process.
 */
private val Context.filterStore: DataStore<Preferences> by preferencesDataStore(name = "filter_store")

class QuickFilterStore(private val context: Context) {

    private val KEY_FILTERS = stringSetPreferencesKey("quick_filters_v1")

    // The three flags a card carries; quick search shows them on the first start.
    private val firstFilters = setOf("interiér", "exteriér", "pohyb")

    // Stored names, trimmed, without blanks or repeats (they are list keys), sorted case-insensitively.
    val filters: Flow<List<String>> = context.filterStore.data.map { prefs ->
        prefs[KEY_FILTERS].orEmpty()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .sortedBy { it.lowercase() }
    }

    /** Stores the first filters only when the store has never been written. */
    suspend fun ensureInitialized() {
        context.filterStore.edit { prefs ->
            if (prefs[KEY_FILTERS] == null) prefs[KEY_FILTERS] = firstFilters
        }
    }

    suspend fun add(filter: String) {
        val f = filter.trim()
        if (f.isBlank()) return
        context.filterStore.edit { prefs -> prefs[KEY_FILTERS] = prefs[KEY_FILTERS].orEmpty() + f }
    }

    suspend fun remove(filter: String) {
        val f = filter.trim()
        if (f.isBlank()) return
        context.filterStore.edit { prefs -> prefs[KEY_FILTERS] = prefs[KEY_FILTERS].orEmpty() - f }
    }

    suspend fun rename(old: String, new: String) = renameFilter(this, new, old)
}
