package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController
import cz.talrotro.photodiary.ui.components.DrawerDest

/** Opens the route of a drawer entry, single-top. */
internal fun NavHostController.navGraphGo(dest: DrawerDest) {
    when (dest) {
        DrawerDest.Search -> navigate(Routes.SEARCH, SingleTopOptions)
        DrawerDest.Situations -> navigate(Routes.SITUATIONS, NavGraphGo1)
        DrawerDest.ManageSituations -> navigate(Routes.MANAGE_SITUATIONS, NavGraphGo2)
        DrawerDest.Tags -> navigate(Routes.MANAGE_TAGS, NavGraphGo3)
        DrawerDest.Filters -> navigate(Routes.MANAGE_FILTERS, NavGraphGo4)
        DrawerDest.Seed -> navigate(Routes.SEED, NavGraphGo5)
        DrawerDest.Export -> navigate(Routes.EXPORT, NavGraphGo6)
        DrawerDest.Import -> navigate(Routes.IMPORT, NavGraphGo7)
    }
}
