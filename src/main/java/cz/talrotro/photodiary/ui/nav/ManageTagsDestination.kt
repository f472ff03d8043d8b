/*
 * Navigation destination for tags. When invoked, it builds the drawer scaffold with
 * DrawerDest.Tags as the current entry and the title "Tagy", then fills the body with
 * ManageTagsContent; the scope and back-stack entry go unused.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cz.talrotro.photodiary.data.TagStore
import cz.talrotro.photodiary.ui.components.AppDrawerScaffold
import cz.talrotro.photodiary.ui.components.DrawerDest

/** Cíl Správa tagů. */
class ManageTagsDestination(
    private val navController: NavHostController,
    private val tagStore: TagStore,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Same positional order as the other destinations, with null for the icon slot, so this
        // screen shows no top-bar action.
        AppDrawerScaffold(
            DrawerDest.Tags,
            ManageTagsDrawerSelect(navController),
            "Tagy",
            null,
            { ManageTagsContent(tagStore)() },
        )
    }
}
