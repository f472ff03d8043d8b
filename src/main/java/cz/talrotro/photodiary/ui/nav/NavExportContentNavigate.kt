package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController
import cz.talrotro.photodiary.ui.components.DrawerDest

/**
 * Drawer callback for the Export screen; every destination goes through navigateToDrawerDest.
 */
internal class NavExportContentNavigate(
    private val navController: NavHostController,
) : (DrawerDest) -> Unit {
    override fun invoke(it: DrawerDest) { navController.navigateToDrawerDest(it) }
}
