package cz.talrotro.photodiary.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.ui.components.AppDrawerScaffold
import cz.talrotro.photodiary.ui.components.DrawerDest

/** Cíl Situace. */
class SituationsDestination(
    private val navController: NavHostController,
    private val repo: Repository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Arguments are positional: drawer entry, selection handler, title, icon slot, content.
        // The icon slot holds the search shortcut.
        AppDrawerScaffold(
            DrawerDest.Situations,
            SituationsDrawerSelect(navController),
            "Situace",
            { SituationsNavIcon(navController)() },
            { SituationsContent(repo, navController)() },
        )
    }
}
