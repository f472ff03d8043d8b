/*
 * Bundles aperture, shutter and ISO as three strings, private to this file.
 */
package cz.talrotro.photodiary.ui.screens

private data class ExifMini(
    val aperture: String,
    val shutter: String,
    val iso: String
)
