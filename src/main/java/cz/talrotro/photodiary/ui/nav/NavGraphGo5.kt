package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavOptionsBuilder

/**
 * Single top: re-navigating to the top destination reuses it, with no duplicate.
 */
internal object NavGraphGo5 : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) { navigate.launchSingleTop = true }
}
