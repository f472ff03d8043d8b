/*
 * Wraps composable content in MaterialTheme with one fixed dark color scheme built from the shared
 * palette, so every screen drawn inside it reads the same colors.
 */
package cz.talrotro.photodiary.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here keep the darkColorScheme defaults, and black text sits on both blue accents.
 */
private val DarkColors = darkColorScheme(
    primary = BlueAccent,
    onPrimary = Color.Black,
    primaryContainer = Color(0xFF1B3A70),
    onPrimaryContainer = TextOnDark,
    secondary = BlueAccent2,
    onSecondary = Color.Black,
    background = BgDark,
    onBackground = TextOnDark,
    surface = SurfaceDark,
    onSurface = TextOnDark,
    surfaceVariant = SurfaceVariantDark,
    onSurfaceVariant = TextMuted
)

@Composable
fun PhotoDiaryTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColors,
        typography = typography,
        content = content
    )
}
