package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController

/** Návrat o krok zpět v navigačním zásobníku. */
class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Returns false when nothing can be popped; that result is ignored.
        navController.popBackStack()
    }
}
