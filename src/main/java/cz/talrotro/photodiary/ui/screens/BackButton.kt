/*
 * Renders a back-arrow icon button that runs the supplied onBack callback when tapped.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun BackButton(onBack: () -> Unit) {
  // The arrow icon is passed as the button's content slot.
  IconButton(
    content = { Icon(Icons.Filled.ArrowBack, contentDescription = null) },
    onClick = onBack,
  )
}
