package cz.talrotro.photodiary.ui.theme

import androidx.compose.material3.Typography

/** Material 3 default type scale. */
internal val typography = Typography()
