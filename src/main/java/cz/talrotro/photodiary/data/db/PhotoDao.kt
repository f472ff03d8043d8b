/*
 * Room data access for photo rows keyed by cardId. insert uses ABORT, so a conflicting row throws
 * instead of replacing the stored photo.
 */
package cz.talrotro.photodiary.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PhotoDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entity: PhotoEntity): Long

    @Query("SELECT * FROM photos WHERE cardId = :cardId")
    suspend fun listByCard(cardId: Long): List<PhotoEntity>

    @Query("DELETE FROM photos WHERE cardId = :cardId")
    suspend fun deleteByCard(cardId: Long)
}
