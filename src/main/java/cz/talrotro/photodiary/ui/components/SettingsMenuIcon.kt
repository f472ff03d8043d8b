/*
 * Draws the same Menu icon and "Menu" description as DrawerMenuIcon, written with a block body
 * instead.
 */
package cz.talrotro.photodiary.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun SettingsMenuIcon() {
    Icon(Icons.Default.Menu, "Menu")
}
