/*
 * Keeps user-added quick tags in a Preferences DataStore as one string set and publishes them
 * merged with a fixed default list. Callers collect tags and call add or remove; each edit reads
 * the current set and writes a new one inside a single DataStore transaction.
 */
package cz.talrotro.photodiary.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "tag_store")

class TagStore(private val context: Context) {

    // This string is the on-disk key, so changing it hides every tag saved before.
    private val KEY_TAGS = stringSetPreferencesKey("quick_tags_v1")

    private val defaultTags = setOf(
        "okno", "protisvětlo", "blesk", "bez blesku",
        "detail", "celá postava", "skupina", "pár",
        "póza", "pohyb", "emoce",
        "interiér", "exteriér",
    )

    // Saved tags merged with the defaults, trimmed, deduplicated and sorted case-insensitively.
    val tags: Flow<List<String>> = context.dataStore.data.map { prefs ->
        val saved = prefs[KEY_TAGS].orEmpty()
        (saved + defaultTags)
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .sortedBy { it.lowercase() }
    }

    suspend fun add(tag: String) {
        val t = tag.trim()
        // Blank input returns without writing, so a blank tag is never stored.
        if (t.isBlank()) return
        context.dataStore.edit { prefs ->
            val current = prefs[KEY_TAGS].orEmpty()
            prefs[KEY_TAGS] = current + t
        }
    }

    suspend fun remove(tag: String) {
        val t = tag.trim()
        if (t.isBlank()) return
        context.dataStore.edit { prefs ->
            val current = prefs[KEY_TAGS].orEmpty()
            // Removing a default such as "okno" changes nothing visible, because tags adds every
            // default back when it reads.
            prefs[KEY_TAGS] = current - t
        }
    }
}
