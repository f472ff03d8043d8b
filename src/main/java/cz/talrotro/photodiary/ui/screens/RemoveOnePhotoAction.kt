/*
 * Callable that removes one photo URI from a card, then reloads the card and resets the fix-dialog
 * state, all inside the caller's scope.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardWithPhotos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class RemoveOnePhotoAction(
  private val scope: CoroutineScope,
  private val missing: SnapshotStateMap<String, Boolean>,
  private val oldUri: String,
  private val repo: Repository,
  private val cardId: Long,
  private val cardState: MutableState<CardWithPhotos?>,
  private val fixDialogUriState: MutableState<String?>,
  private val fixFromFullscreenState: MutableState<Boolean>,
  private val showFullscreenState: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    scope.launch {
      withContext(Dispatchers.IO) { repo.removeOnePhoto(cardId, oldUri) }
      // The reload runs only after the removal returns, so the fresh card no longer lists oldUri.
      val fresh = withContext(Dispatchers.IO) { repo.getCard(cardId) }
      // The state writes run after withContext returns, so they run on the scope's own dispatcher,
      // not IO.
      cardState.value = fresh
      // The photo is gone, so its missing entry is dropped too.
      missing.remove(oldUri)
      fixDialogUriState.value = null
      // Leave fullscreen if the fix dialog was opened from there
      if (fixFromFullscreenState.value) showFullscreenState.value = false
    }
  }
}
