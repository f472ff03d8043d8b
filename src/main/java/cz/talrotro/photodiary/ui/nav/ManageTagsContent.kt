/*
 * Composable function object that renders ManageTagsScreen with the TagStore given at
 * construction.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.runtime.Composable

import cz.talrotro.photodiary.data.TagStore
import cz.talrotro.photodiary.ui.screens.ManageTagsScreen

class ManageTagsContent(private val tagStore: TagStore) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ManageTagsScreen(tagStore)
    }
}
