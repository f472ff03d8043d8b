package cz.talrotro.photodiary.ui.nav

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/** Tlačítko v horní liště obrazovky Situace. */
class SituationsNavIcon(private val navController: NavHostController) : @Composable () -> Unit {
    /**
     * The content lambda is empty; only the click handler built from this navController is passed.
     */
    @Composable
    override fun invoke() {
        IconButton(onClick = NavIconClick(navController)) {}
    }
}
