/*
 * Holds composable lambdas that draw Material filled icons, a folder and a magnifier, each with a
 * fixed content description for screen readers.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object NavGraphIcons {

    /**
     * As a value of type composable lambda, it can be passed directly wherever an icon slot is
     * expected.
     */
    internal val situationsIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Folder, contentDescription = "Situace")
    }

    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Search, contentDescription = "Rychlé hledání")
    }
}
