/*
 * Draws the Material Menu icon with the description "Menu", so accessibility services announce it
 * to users.
 */
package cz.talrotro.photodiary.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun DrawerMenuIcon() = Icon(Icons.Default.Menu, "Menu")
