/*
 * Callable that starts the supplied picker launcher and passes it one MIME pattern matching any
 * image type.
 */
package cz.talrotro.photodiary.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

private class PickImageAction(
  private val replaceOnePicker: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {
  override fun invoke() {
    replaceOnePicker.launch(arrayOf("image/*"))
  }
}
