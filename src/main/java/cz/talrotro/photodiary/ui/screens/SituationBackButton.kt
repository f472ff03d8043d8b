/*
 * Draws a top-bar icon button with a back arrow that calls the given callback when tapped.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class SituationBackButton(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The auto-mirrored arrow flips direction in right-to-left layouts.
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zpět") }
    }
}
