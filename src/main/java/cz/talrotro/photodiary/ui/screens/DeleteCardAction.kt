/*
 * Callable that starts deleting a card of a situation in the background, closes the confirmation
 * dialog and navigates back without waiting for the deletion.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import cz.talrotro.photodiary.data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeleteCardAction(
  private val onBack: () -> Unit,
  private val repo: Repository,
  private val cardId: Long,
  private val situationId: Long,
  private val confirmDelete: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    // Detached scope so the deletion keeps running after the screen is left
    CoroutineScope(Dispatchers.IO).launch { repo.deleteCard(cardId, situationId) }
    // Runs straight after launch, so the deletion may still be running when onBack is called.
    confirmDelete.value = false
    onBack()
  }
}
