/*
 * Composable function object that renders ManageFiltersScreen with the QuickFilterStore supplied
 * at construction.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.runtime.Composable

import cz.talrotro.photodiary.data.QuickFilterStore
import cz.talrotro.photodiary.ui.screens.ManageFiltersScreen

class ManageFiltersContent(private val filterStore: QuickFilterStore) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ManageFiltersScreen(filterStore)
    }
}
