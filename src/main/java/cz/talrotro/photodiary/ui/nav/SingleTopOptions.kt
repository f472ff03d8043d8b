package cz.talrotro.photodiary.ui.nav

import androidx.navigation.NavOptionsBuilder

/** Žádná duplicitní instance cíle na vrcholu zásobníku. */
internal val SingleTopOptions: NavOptionsBuilder.() -> Unit = { launchSingleTop = true }
