/*
 * Suspending action that asks the repository to swap one photo of a card, identified by its old
 * URI string, for a new one.
 */
package cz.talrotro.photodiary.ui.screens

import android.net.Uri
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.CoroutineScope

internal class ReplacePhotoAction(
    private val repo: Repository,
    private val cardId: Long,
    private val oldUri: String,
    private val newUri: Uri,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repo.replaceOnePhoto(cardId, oldUri, newUri.toString())
    }
}
