/*
 * Starts the photo picker filtered to image MIME types, and chosen URIs arrive through the
 * launcher's callback, not here.
 */
package cz.talrotro.photodiary.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickPhotos(private val photoPicker: ManagedActivityResultLauncher<Array<String>, List<Uri>>) : Function0<Unit> {
  override fun invoke() {
    photoPicker.launch(arrayOf("image/*"))
  }
}
