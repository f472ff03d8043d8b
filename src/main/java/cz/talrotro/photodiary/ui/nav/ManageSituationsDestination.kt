/*
 * Navigation destination for managing situations. When the nav host invokes it, it builds the
 * drawer scaffold with ManageSituations marked as the current drawer entry and fills the body with
 * ManageSituationsContent; the animation scope and back-stack entry go unused.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.ui.components.AppDrawerScaffold
import cz.talrotro.photodiary.ui.components.DrawerDest

/** Cíl Správa situací. */
class ManageSituationsDestination(
    private val navController: NavHostController,
    private val repo: Repository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Arguments are positional: drawer entry, selection handler, title, icon slot, content.
        // The null leaves the icon slot empty, and new wrapper objects are built on each
        // recomposition.
        AppDrawerScaffold(
            DrawerDest.ManageSituations,
            ManageSituationsDrawerSelect(navController),
            "Správa situací",
            null,
            { ManageSituationsContent(repo)() },
        )
    }
}
