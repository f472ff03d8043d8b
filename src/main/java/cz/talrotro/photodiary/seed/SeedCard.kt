package cz.talrotro.photodiary.seed

/** Data model pro seedovací kartu */
data class SeedCard(
    val title: String,
    val aperture: String = "",
    val shutter: String = "",
    val iso: String = "",
    val cameraNote: String = "",
    val light: String = "",
    val poses: String = "",
    val phrases: String = "",
    val notes: String = "",
    val tags: List<String> = emptyList()
)
