package cz.talrotro.photodiary.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Only one DataStore delegate may use the file name "filter_store" in a process.
 */
private val Context.filterStore: DataStore<Preferences> by preferencesDataStore(name = "filter_store")
