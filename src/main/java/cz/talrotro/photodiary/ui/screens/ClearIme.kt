package cz.talrotro.photodiary.ui.screens

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * force = true drops focus even from a field that would keep it; the keyboard controller can be
 * null.
 */
internal fun clearIme(focus: FocusManager, keyboard: SoftwareKeyboardController?) {
    focus.clearFocus(force = true)
    keyboard?.hide()
}
