/*
 * Draws the quick-tags toggle button's content, an arrow and a label that both follow one shared
 * Boolean so they switch together.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.QuickTagsButtonContent(showQuickTags: MutableState<Boolean>) {
  // The icon is decorative because the label beside it carries the meaning.
  Icon(imageVector = if (showQuickTags.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null)
  // Horizontal padding of 6 dp on each side makes this empty spacer 12 dp wide.
  Spacer(modifier = Modifier.padding(horizontal = 6.dp))
  Text(text = if (showQuickTags.value) "Skrýt" else "Vybrat")
}
