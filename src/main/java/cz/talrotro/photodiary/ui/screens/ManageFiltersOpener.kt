/*
 * A no-argument handler that sets the manageFilters flag to true, whatever its previous value.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class ManageFiltersOpener(
    private val manageFilters: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        manageFilters.value = true
    }
}
