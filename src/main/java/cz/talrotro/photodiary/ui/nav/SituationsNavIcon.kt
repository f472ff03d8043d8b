package cz.talrotro.photodiary.ui.nav

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/** Tlačítko v horní liště obrazovky Situace. */
class SituationsNavIcon(private val navController: NavHostController) : @Composable () -> Unit {
    /**
     * The click opens quick search; the content is the shared search icon.
     */
    @Composable
    override fun invoke() {
        IconButton(onClick = SearchNavAction(navController), content = NavGraphIcons.searchIcon)
    }
}
