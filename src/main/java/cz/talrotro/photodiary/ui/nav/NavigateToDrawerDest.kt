package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController
import cz.talrotro.photodiary.ui.components.DrawerDest

/** Opens the route of a drawer entry, single-top. */
internal fun NavHostController.navigateToDrawerDest(dest: DrawerDest) {
    when (dest) {
        DrawerDest.Search -> navigate(Routes.SEARCH, SingleTopOptions)
        DrawerDest.Situations -> navigate(Routes.SITUATIONS, SingleTopOptions)
        DrawerDest.ManageSituations -> navigate(Routes.MANAGE_SITUATIONS, SingleTopOptions)
        DrawerDest.Tags -> navigate(Routes.MANAGE_TAGS, SingleTopOptions)
        DrawerDest.Filters -> navigate(Routes.MANAGE_FILTERS, SingleTopOptions)
        DrawerDest.Seed -> navigate(Routes.SEED, SingleTopOptions)
        DrawerDest.Export -> navigate(Routes.EXPORT, SingleTopOptions)
        DrawerDest.Import -> navigate(Routes.IMPORT, SingleTopOptions)
    }
}
