/*
 * Holds one transferable card, linked to its situation by title rather than an id, with tags as
 * one string, three flags and photo references.
 */
package cz.talrotro.photodiary.transfer

data class FixshotCard(
    val situationTitle: String,
    val title: String,
    val cameraSettings: String,
    val light: String,
    val poses: String,
    val phrases: String,
    val url: String = "",
    val notes: String,
    val tagsCsv: String,
    val isIndoor: Boolean,
    val isOutdoor: Boolean,
    val isMotion: Boolean,
    val photos: List<FixshotPhotoRef>
)
