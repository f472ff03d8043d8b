package cz.talrotro.photodiary.ui.screens

// Technické údaje fotky (clona, čas, ISO, poznámka)

internal data class CameraParsed(
    val aperture: String,
    val shutter: String,
    val iso: String,
    val note: String
)
