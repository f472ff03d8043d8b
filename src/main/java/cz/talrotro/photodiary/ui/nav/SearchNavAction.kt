/*
 * Click handler that navigates to Routes.SEARCH as single-top, so repeated clicks while search is
 * on top add no duplicate.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavHostController

/** Navigace na vyhledávání. */
class SearchNavAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Routes.SEARCH, SingleTopOptions)
    }
}
