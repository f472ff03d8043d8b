/*
 * Shows the Filters destination in the shared drawer scaffold, with Filters marked as current. The
 * content is built from the QuickFilterStore given to the constructor.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cz.talrotro.photodiary.data.QuickFilterStore
import cz.talrotro.photodiary.ui.components.AppDrawerScaffold
import cz.talrotro.photodiary.ui.components.DrawerDest

internal class NavFiltersContent(
    private val navController: NavHostController,
    private val filterStore: QuickFilterStore,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Drawer picks go to an inline lambda rather than a Navigate class, but both reach
        // navigateToDrawerDest on the same controller. The content slot constructs
        // ManageFiltersContent with the store and invokes it straight away.
        AppDrawerScaffold(
            destination = DrawerDest.Filters,
            onNavigate = { navController.navigateToDrawerDest(it) },
            title = "Přepínače",
        ) { ManageFiltersContent(filterStore)() }
    }
}
