package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController
import cz.talrotro.photodiary.ui.components.DrawerDest

/**
 * Drawer callback for the Import screen; every destination goes through navigateToDrawerDest.
 */
internal class NavImportContentNavigate(
    private val navController: NavHostController,
) : (DrawerDest) -> Unit {
    override fun invoke(it: DrawerDest) { navController.navigateToDrawerDest(it) }
}
