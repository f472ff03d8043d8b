/*
 * Room table of named situations, with creation and update timestamps in epoch milliseconds.
 */
package cz.talrotro.photodiary.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The title index is not unique, so duplicate titles are allowed.
 */
@Entity(
    tableName = "situations",
    indices = [Index("title")]
)
data class SituationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
