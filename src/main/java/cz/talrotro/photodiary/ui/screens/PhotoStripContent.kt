/*
 * Emits one thumbnail per stored photo URI into a lazy row, and each thumbnail's remove action
 * rewrites the shared list.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

internal class PhotoStripContent(private val photoUris: MutableState<List<String>>) : Function1<LazyListScope, Unit> {
  override fun invoke(lazyRow: LazyListScope) {
    val items = photoUris.value
    // URIs serve as item keys, so they must be distinct.
    lazyRow.items(items = items, key = { it }) { uri ->
      PhotoThumb(uri = uri, onRemove = { photoUris.value = photoUris.value.filterNot { it == uri } })
    }
  }
}
