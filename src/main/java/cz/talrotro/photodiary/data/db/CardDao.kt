/*
 * Room data access for the cards table, reading rows into CardWithPhotos. The photoUrisCsv column
 * comes from a correlated group_concat subquery over photos. Observing queries return a Flow that
 * emits again when the queried tables change. Writes either replace, update in place, delete, or
 * move a card to another situation by id.
 */
package cz.talrotro.photodiary.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CardDao {

    /**
     * On an id clash REPLACE deletes the existing row and inserts a new one, unlike update;
     * returns the inserted rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: CardEntity): Long

    /** Updates the stored row in place, so its photos stay. */
    @Update
    suspend fun update(entity: CardEntity)

    /**
     * Returns null when no card has this id.
     */
    @Query("SELECT createdAt FROM cards WHERE id = :id")
    suspend fun getCreatedAt(id: Long): Long?

    @Transaction
    @Query("SELECT *, (SELECT group_concat(uri, '|') FROM photos WHERE cardId = cards.id) AS photoUrisCsv FROM cards WHERE id = :cardId")
    suspend fun getCard(cardId: Long): CardWithPhotos?

    @Query("""
        SELECT id, situationId, title, cameraSettings, `light`, poses, phrases, url, notes, tagsCsv,
               isIndoor, isOutdoor, isMotion,
               (SELECT group_concat(uri, '|') FROM photos WHERE cardId = cards.id) AS photoUrisCsv
        FROM cards
        WHERE situationId = :situationId
        ORDER BY updatedAt DESC
    """)
    /**
     * Newest updatedAt comes first. photoUrisCsv is NULL for a card without photos, since
     * group_concat over no rows gives NULL, and SQLite does not fix the order of the joined URIs.
     */
    fun observeBySituation(situationId: Long): Flow<List<CardWithPhotos>>

    /**
     * Free-text search across card fields AND linked photoCaption.
     * Booleans are passed as 0/1 (1 = filter applies), so SQLite match semantics are exact.
     */
    @Transaction
    @Query("""
        SELECT DISTINCT
               c.id, c.situationId, c.title, c.cameraSettings, c.`light`, c.poses, c.phrases, c.url, c.notes, c.tagsCsv,
               c.isIndoor, c.isOutdoor, c.isMotion,
               (SELECT group_concat(ph.uri, '|') FROM photos AS ph WHERE ph.cardId = c.id) AS photoUrisCsv
        FROM cards AS c
        LEFT JOIN photos AS p ON p.cardId = c.id
        WHERE
            (
                c.title LIKE :query COLLATE NOCASE OR
                c.cameraSettings LIKE :query COLLATE NOCASE OR
                c.`light` LIKE :query COLLATE NOCASE OR
                c.poses LIKE :query COLLATE NOCASE OR
                c.phrases LIKE :query COLLATE NOCASE OR
                c.url LIKE :query COLLATE NOCASE OR
                c.notes LIKE :query COLLATE NOCASE OR
                c.tagsCsv LIKE :query COLLATE NOCASE OR
                p.photoCaption LIKE :query COLLATE NOCASE
            )
            AND (:indoor = 0 OR c.isIndoor = 1)
            AND (:outdoor = 0 OR c.isOutdoor = 1)
            AND (:motion = 0 OR c.isMotion = 1)
        ORDER BY c.updatedAt DESC
    """)
    /**
     * query is used verbatim as a LIKE pattern, so the caller supplies wildcards, e.g. "%beach%".
     * The LEFT JOIN keeps cards without photos, and DISTINCT folds the one-row-per-photo
     * duplicates back to one row per card. A flag of 1 requires that column to be 1 and 0 skips
     * the filter: indoor=1, outdoor=0 returns indoor cards, including those also marked outdoor.
     */
    fun observeSearch(
        query: String,
        indoor: Int,
        outdoor: Int,
        motion: Int
    ): Flow<List<CardWithPhotos>>

    @Query("DELETE FROM cards WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM cards WHERE situationId = :situationId")
    suspend fun deleteBySituationId(situationId: Long)

    /**
     * Stamping updatedAt moves the card to the top of the updatedAt-ordered lists. The default
     * timestamp is taken at each call.
     */
    @Query("UPDATE cards SET situationId = :newSituationId, updatedAt = :ts WHERE id = :cardId")
    suspend fun moveToSituation(cardId: Long, newSituationId: Long, ts: Long = System.currentTimeMillis())

    @Query("SELECT id FROM cards WHERE situationId = :situationId")
    suspend fun getIdsBySituation(situationId: Long): List<Long>

    @Query("SELECT * FROM cards WHERE situationId = :situationId")
    suspend fun listEntitiesBySituationId(situationId: Long): List<CardEntity>

    /**
     * Room expands the list into one placeholder per id, and an empty list matches no rows.
     */
    @Query("SELECT * FROM cards WHERE situationId IN (:situationIds)")
    suspend fun listEntitiesBySituationIds(situationIds: List<Long>): List<CardEntity>
}
