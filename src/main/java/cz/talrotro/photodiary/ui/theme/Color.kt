/*
 * Defines the fixed, fully opaque ARGB palette that Theme.kt maps onto the dark Material color
 * roles.
 */
package cz.talrotro.photodiary.ui.theme

import androidx.compose.ui.graphics.Color

val BlueAccent = Color(0xFF3B82F6)
val BlueAccent2 = Color(0xFF60A5FA)
val BgDark = Color(0xFF0B0F17)
val SurfaceDark = Color(0xFF101826)
val SurfaceVariantDark = Color(0xFF182338)
val TextOnDark = Color(0xFFE6EAF2)
val TextMuted = Color(0xFFB6C0D6)
