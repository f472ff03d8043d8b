/*
 * Room data access for situations: lists that re-emit on change, lookups, and writes. Both
 * observed lists sort by updatedAt descending, so rename and touch move a situation to the top.
 */
package cz.talrotro.photodiary.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SituationDao {

    /**
     * LEFT JOIN keeps situations that have no cards, and COUNT(c.id) skips their NULL join rows,
     * so they report 0. The aliases match the fields of SituationWithCount, and Room re-emits when
     * either situations or cards change.
     */
    @Query("""
        SELECT s.id, s.title, s.createdAt, s.updatedAt,
               COUNT(c.id) AS cardCount
        FROM situations s
        LEFT JOIN cards c ON c.situationId = s.id
        GROUP BY s.id
        ORDER BY s.updatedAt DESC
    """)
    fun observeAllWithCount(): Flow<List<SituationWithCount>>

    @Query("SELECT * FROM situations ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<SituationEntity>>

    @Query("SELECT * FROM situations WHERE id = :id")
    suspend fun getById(id: Long): SituationEntity?

    @Query("SELECT id FROM situations WHERE title = :title LIMIT 1")
    suspend fun getIdByTitle(title: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: SituationEntity): Long

    @Query("UPDATE situations SET title = :title, updatedAt = :ts WHERE id = :id")
    suspend fun rename(id: Long, title: String, ts: Long = System.currentTimeMillis())

    @Query("DELETE FROM situations WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("UPDATE situations SET updatedAt = :ts WHERE id = :id")
    suspend fun touch(id: Long, ts: Long = System.currentTimeMillis())

    /**
     * Ids that are not found are simply absent from the result, and with no ORDER BY the result
     * order is unspecified.
     */
    @Query("SELECT * FROM situations WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<Long>): List<SituationEntity>
}
