/*
 * Turns a string callback into a write of that value into the held query state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class SearchQueryCallback(
    private val queryState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        queryState.value = value
    }
}
