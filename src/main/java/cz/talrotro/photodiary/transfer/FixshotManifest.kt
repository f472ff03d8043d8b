package cz.talrotro.photodiary.transfer

/**
 * Manifest .fixshot
 */
data class FixshotManifest(
    val formatVersion: Int = 1,
    val app: String = "FixShot",
    val exportedAt: Long = System.currentTimeMillis(),
    val includePhotos: Boolean,
)
