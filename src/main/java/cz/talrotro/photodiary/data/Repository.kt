package cz.talrotro.photodiary.data

import cz.talrotro.photodiary.data.db.AppDatabase
import cz.talrotro.photodiary.data.db.CardEntity
import cz.talrotro.photodiary.data.db.CardWithPhotos
import cz.talrotro.photodiary.data.db.PhotoEntity
import cz.talrotro.photodiary.data.db.SituationEntity
import cz.talrotro.photodiary.data.db.SituationWithCount

import kotlinx.coroutines.flow.Flow

class Repository(
    private val db: AppDatabase
) {
    // --- Situations ---
    fun observeSituations(): Flow<List<SituationEntity>> =
        db.situationDao().observeAll()

    suspend fun addSituation(title: String): Long {
        // One timestamp is used, so createdAt equals updatedAt on creation.
        val now = System.currentTimeMillis()
        return db.situationDao().upsert(
            SituationEntity(
                title = title,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    suspend fun deleteSituation(situationId: Long) {
        // Smaže situaci i všechny její karty a fotky
        val cardIds = db.cardDao().getIdsBySituation(situationId)
        // Card ids are read before the cards are deleted, because photos are removed per card.
        cardIds.forEach { cardId ->
            db.photoDao().deleteByCard(cardId)
        }
        db.cardDao().deleteBySituationId(situationId)
        db.situationDao().deleteById(situationId)
    }

    // --- Cards ---
    fun observeCardsForSituation(situationId: Long): Flow<List<CardWithPhotos>> =
        db.cardDao().observeBySituation(situationId)

    // The query matches anywhere inside a field, so it is wrapped in % wildcards here.
    fun observeSearch(query: String, indoor: Boolean, outdoor: Boolean, motion: Boolean): Flow<List<CardWithPhotos>> =
        db.cardDao().observeSearch("%$query%", if (indoor) 1 else 0, if (outdoor) 1 else 0, if (motion) 1 else 0)

    suspend fun getCard(cardId: Long) = db.cardDao().getCard(cardId)

    suspend fun upsertCard(entity: CardEntity): Long {
        // updatedAt is always stamped here, overriding the caller's value, and then the owning
        // situation is touched. A stored card keeps its createdAt and is updated in place: replacing
        // its row would delete its photos through the CASCADE.
        val createdAt = db.cardDao().getCreatedAt(entity.id)
        val card = entity.copy(createdAt = createdAt ?: entity.createdAt, updatedAt = System.currentTimeMillis())
        val saved = if (createdAt != null) card.id.also { db.cardDao().update(card) } else db.cardDao().upsert(card)
        db.situationDao().touch(entity.situationId)
        return saved
    }

    suspend fun deleteCard(id: Long, situationId: Long) {
        db.photoDao().deleteByCard(id)
        db.cardDao().deleteById(id)
        db.situationDao().touch(situationId)
    }

    // --- Photos ---
    suspend fun replacePhotos(cardId: Long, uris: List<String>) {
        // Existing photos are cleared first, so the card ends up with exactly the filtered list;
        // an empty list leaves the card with no photos. A URI that stays keeps its caption.
        val captions = db.photoDao().listByCard(cardId).associate { it.uri to it.photoCaption }
        db.photoDao().deleteByCard(cardId)

        // Odstraníme prázdné a duplicitní URI (zachovávaje první výskyt)
        val uniqueFiltered = uris
            .distinct()
            .filterNot { it.isBlank() }

        // Duplicates are dropped before blanks, keeping the first occurrence, so ["a", "", "a",
        // "b"] becomes ["a", "b"].
        uniqueFiltered.forEach { uri ->
            db.photoDao().insert(PhotoEntity(cardId = cardId, uri = uri, photoCaption = captions[uri].orEmpty()))
        }
    }

    // --- Utilities ---
    suspend fun getSituationIdByTitle(title: String): Long? {
        val t = title.trim()
        if (t.isBlank()) return null
        return db.situationDao().getIdByTitle(t)
    }

    suspend fun getSituationsByIds(ids: List<Long>): List<SituationEntity> {
        // Empty input returns without a database query.
        if (ids.isEmpty()) return emptyList()
        return db.situationDao().getByIds(ids)
    }

    suspend fun listCardsBySituationIds(situationIds: List<Long>): List<CardEntity> {
        if (situationIds.isEmpty()) return emptyList()
        return db.cardDao().listEntitiesBySituationIds(situationIds)
    }

    suspend fun listPhotosByCard(cardId: Long): List<PhotoEntity> =
        db.photoDao().listByCard(cardId)

    suspend fun situationTitleExists(title: String): Boolean {
        val t = title.trim()
        return db.situationDao().getIdByTitle(t) != null
    }

    // --- App UI helpers ---
    fun observeSituationsWithCount(): Flow<List<SituationWithCount>> = db.situationDao().observeAllWithCount()

    suspend fun renameSituation(id: Long, newTitle: String) {
        // Runs of whitespace collapse to one space, so "  Beach   day " becomes "Beach day". A
        // blank result leaves the title unchanged.
        val clean = newTitle.trim().replace(Regex("\\s+"), " ")
        if (clean.isBlank()) return
        db.situationDao().rename(id, clean)
    }
    /** Vrátí entitu situace podle ID (nebo null). */
    suspend fun getSituation(id: Long) = db.situationDao().getById(id)
    /** Nahradí jednu konkrétní fotku uložené na kartě novou URI. */
    suspend fun replaceOnePhoto(cardId: Long, oldUri: String, newUri: String) {
        val current = db.photoDao().listByCard(cardId).map { it.uri }.toMutableList()
        val idx = current.indexOf(oldUri)
        if (idx == -1) return
        // Only the first match is replaced. If newUri is already on the card, replacePhotos drops
        // the later copy, so [a, b, c] with c replaced by a gives [a, b].
        current[idx] = newUri
        replacePhotos(cardId, current)
    }

    /** Odebere jednu fotku z karty. */
    suspend fun removeOnePhoto(cardId: Long, uri: String) {
        // Every occurrence of uri is removed, not just the first.
        val current = db.photoDao().listByCard(cardId).map { it.uri }.filterNot { it == uri }
        replacePhotos(cardId, current)
    }

    /** Přesune existující kartu do jiné situace. */
    suspend fun moveCardToSituation(cardId: Long, newSituationId: Long) {
        db.cardDao().moveToSituation(cardId, newSituationId)
        // Only the target situation is touched; the previous one is not.
        db.situationDao().touch(newSituationId)
    }

    /** Alias pro observeCardsForSituation. */
    fun observeCardsBySituation(situationId: Long) = observeCardsForSituation(situationId)

}
