/*
 * Replaces one photo on a card with a picked image, reloads the card on the IO dispatcher, then
 * updates the screen's Compose state.
 */
package cz.talrotro.photodiary.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardWithPhotos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun replaceOnePicker(
    missing: SnapshotStateMap<String, Boolean>,
    oldUri: String,
    repo: Repository,
    cardId: Long,
    newUri: Uri,
    card: MutableState<CardWithPhotos?>,
    fixDialogUri: MutableState<String?>
) {
    withContext(Dispatchers.IO) {
        ReplacePhotoAction(repo, cardId, oldUri, newUri)(this)
    }
    // Reload the card so the screen shows the replaced photo
    val updated = withContext(Dispatchers.IO) { LoadCardAction(repo, cardId)(this) }
    // Written after both IO steps, back on the caller's context, once the replacement has
    // finished.
    card.value = updated
    // The old URI's missing flag is dropped after the photo is replaced.
    missing.remove(oldUri)
    fixDialogUri.value = null
}
