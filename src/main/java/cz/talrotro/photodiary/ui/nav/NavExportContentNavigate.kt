package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController
import cz.talrotro.photodiary.ui.components.DrawerDest

/**
 * Drawer callback for the Export screen; every destination goes through navGraphGo.
 */
internal class NavExportContentNavigate(
    private val navController: NavHostController,
) : (DrawerDest) -> Unit {
    override fun invoke(it: DrawerDest) { navController.navGraphGo(it) }
}
