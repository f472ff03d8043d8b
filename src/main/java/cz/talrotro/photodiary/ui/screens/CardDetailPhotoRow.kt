/*
 * Adds one card per photo URI to a lazy list, showing the loaded image or a text placeholder for
 * URIs flagged in missing. A tap on a missing photo sets fixDialogUri and clears
 * fixFromFullscreen; any other tap sets fullscreenIndex and raises showFullscreen. The missing map
 * is read and written here: a load error sets an entry to true, which recomposes that card as the
 * placeholder.
 */
package cz.talrotro.photodiary.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

/**
 * Each URI is the item key, so photos must hold distinct URIs for the lazy list to accept them.
 */
internal fun photoRowContent(
    photos: List<String>,
    missing: SnapshotStateMap<String, Boolean>,
    fixDialogUri: MutableState<String?>,
    fixFromFullscreen: MutableState<Boolean>,
    fullscreenIndex: MutableState<Int>,
    showFullscreen: MutableState<Boolean>,
    context: Context,
): LazyListScope.() -> Unit = {
    items(
        items = photos,
        key = { it },
        contentType = { null },
    ) { uri ->
        val isMissing = missing[uri] == true
        Card(
            modifier = Modifier.clickable {
                if (isMissing) {
                    fixDialogUri.value = uri
                    fixFromFullscreen.value = false
                } else {
                    // indexOf finds the first match; for photos [a, b, c] a tap on b gives 1, and
                    // an absent uri's -1 becomes 0.
                    fullscreenIndex.value = photos.indexOf(uri).coerceAtLeast(0)
                    showFullscreen.value = true
                }
            },
        ) {
            if (isMissing) {
                Box(
                    modifier = Modifier
                        .height(160.dp)
                        .widthIn(max = 240.dp)
                        .padding(2.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "Fotka chybí\nklepni pro opravu",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            } else {
                // Keyed on uri so recompositions reuse the same request; Size.ORIGINAL loads full
                // resolution instead of a size fitted to 160 dp.
                val request = remember(uri) {
                    ImageRequest.Builder(context)
                        .data(uri)
                        .crossfade(false)
                        .size(Size.ORIGINAL)
                        .build()
                }
                val painter = rememberAsyncImagePainter(request)
                // A photo that fails to load is marked as missing so it can be repaired.
                if (painter.state is AsyncImagePainter.State.Error) {
                    // On the next composition isMissing reads true and the card shows the
                    // placeholder; nothing here resets the entry to false.
                    missing[uri] = true
                }
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    modifier = Modifier
                        .height(160.dp)
                        .widthIn(max = 240.dp)
                        .padding(2.dp),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}
