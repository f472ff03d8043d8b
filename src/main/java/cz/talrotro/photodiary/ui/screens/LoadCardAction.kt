/*
 * Suspending action that loads one card with its photos from the repository by the stored id,
 * returning its result unchanged, null included.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardWithPhotos
import kotlinx.coroutines.CoroutineScope

internal class LoadCardAction(
    private val repo: Repository,
    private val cardId: Long,
) : suspend (CoroutineScope) -> CardWithPhotos? {
    override suspend fun invoke(scope: CoroutineScope): CardWithPhotos? = repo.getCard(cardId)
}
