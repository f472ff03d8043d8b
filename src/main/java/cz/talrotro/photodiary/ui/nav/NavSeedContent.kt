/*
 * Shows the Seed destination inside the shared drawer scaffold, with Seed marked as current. The
 * class's type matches the content lambda of a Navigation Compose destination.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.ui.components.AppDrawerScaffold
import cz.talrotro.photodiary.ui.components.DrawerDest

internal class NavSeedContent(
    private val navController: NavHostController,
    private val repo: Repository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The title string differs from the DrawerDest name. The callback is a new
        // NavSeedContentNavigate, and the content slot builds and invokes NavSeedContentBody with
        // the repository.
        AppDrawerScaffold(
            destination = DrawerDest.Seed,
            onNavigate = NavSeedContentNavigate(navController),
            title = "Import ukázky",
        ) { NavSeedContentBody(repo)() }
    }
}
