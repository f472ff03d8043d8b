/*
 * Builds SituationsScreen for the drawer scaffold and wires its callbacks to navigation actions
 * that share one NavHostController: opening a situation, going back and opening search.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.ui.screens.SituationsScreen

/** Obsah obrazovky Situace v drawer-scaffoldu. */
class SituationsContent(
    private val repo: Repository,
    private val navController: NavHostController,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SituationsScreen(
            repo = repo,
            onOpen = SituationOpenAction(navController),
            onBack = PopBackStackAction(navController),
            onSearch = SearchNavAction(navController),
            onEmptyAll = EmptyAction,
        )
    }
}
