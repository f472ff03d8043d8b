/*
 * Renames a filter by adding the new name to the store, then removing the old one.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.QuickFilterStore

internal suspend fun renameFilter(filterStore: QuickFilterStore, newName: String, oldName: String) {
    // Equal names return early and leave the store untouched.
    if (newName == oldName) {
        return
    }
    filterStore.add(newName)
    filterStore.remove(oldName)
}
