/*
 * Room table of photos, each tied to a card through cardId; deleting a card cascades to delete its
 * photos.
 */
package cz.talrotro.photodiary.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "photos",
    foreignKeys = [ForeignKey(
        entity = CardEntity::class,
        parentColumns = ["id"],
        childColumns = ["cardId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("cardId")]
)
/**
 * An id of 0 lets Room generate the key on insert, and the caption defaults to an empty string.
 */
data class PhotoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val cardId: Long,
    val uri: String,
    val photoCaption: String = ""
)
