package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController

import cz.talrotro.photodiary.ui.components.DrawerDest

/** Situace — přepnutí cíle z draweru. */
class SituationsDrawerSelect(private val navController: NavHostController) : (DrawerDest) -> Unit {
    override fun invoke(it: DrawerDest) {
        // The chosen destination is passed unchanged to the shared navigateToDrawerDest.
        navController.navigateToDrawerDest(it)
    }
}
