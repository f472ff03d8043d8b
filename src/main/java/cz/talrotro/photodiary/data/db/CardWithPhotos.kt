package cz.talrotro.photodiary.data.db

/** Card columns together with its photo URIs joined by '|'. */
data class CardWithPhotos(
    val id: Long,
    val situationId: Long,
    val title: String,
    val cameraSettings: String,
    val light: String,
    val poses: String,
    val phrases: String,
    val url: String,
    val notes: String,
    val tagsCsv: String,
    val isIndoor: Boolean,
    val isOutdoor: Boolean,
    val isMotion: Boolean,
    /**
     * Raw output columns from the query.
     */
    val photoUrisCsv: String? // see photoUris() below
) {
    /** Exposed helper for UI layers. */
    fun photoUris(): List<String> =
        photoUrisCsv?.split("|")?.filter { it.isNotBlank() } ?: emptyList()
}
