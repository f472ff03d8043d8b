package cz.talrotro.photodiary.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The indices serve the situationId filters and the updatedAt ordering.
 */
@Entity(
    tableName = "cards",
    indices = [
        Index(value = ["situationId"]),
        Index(value = ["updatedAt"]),
        Index(value = ["createdAt"])
    ]
)
/**
 * Timestamp defaults are taken when the object is built. copy() keeps the old updatedAt, so
 * callers of upsert must set it themselves.
 */
data class CardEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,        // <-- auto-generated id
    val situationId: Long,
    val title: String,                               // "Pictures at a Friend's Wedding"

    val cameraSettings: String = "",        // e.g., "50mm f/2.0 1/800 100ISO +0.3EV AWB"
    val light: String = "",                 // e.g., "Outdoor, soft light, shooting into the light"
    val poses: String = "",                 // e.g., "2×3 group; sides; high angle"
    val phrases: String = "",               // e.g., "Whisper quietly; Now smile softly. Clap (then chin up)"
    val url: String = "",
    val notes: String = "",                 // e.g., "High risk of blur when hugging — warn in advance"

    val tagsCsv: String = "",               // serialized tags e.g., "wedding,party,church"

    // Location
    val isIndoor: Boolean = false,
    val isOutdoor: Boolean = false,

    // Motion
    val isMotion: Boolean = false,

    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
