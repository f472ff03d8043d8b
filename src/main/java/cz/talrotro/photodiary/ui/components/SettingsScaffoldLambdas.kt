/*
 * Keeps SettingsMenuIcon as one stored composable lambda for slot parameters.
 */
package cz.talrotro.photodiary.ui.components

import androidx.compose.runtime.Composable

internal val settingsMenuIconContent: @Composable () -> Unit = { SettingsMenuIcon() }
