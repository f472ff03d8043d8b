package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavOptionsBuilder

/**
 * Žádná duplicitní instance cíle na vrcholu zásobníku.
 * Shared builder passed to navigate calls instead of repeating the lambda.
 */
internal object SingleTopOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Navigating to the destination already on top reuses it, no duplicate.
        navigate.launchSingleTop = true
    }
}
