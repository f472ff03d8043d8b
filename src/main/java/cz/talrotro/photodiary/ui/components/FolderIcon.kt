/*
 * Draws the Material Folder icon with a null description, so accessibility services treat it as
 * decorative.
 */
package cz.talrotro.photodiary.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun FolderIcon() = Icon(Icons.Default.Folder, null)
