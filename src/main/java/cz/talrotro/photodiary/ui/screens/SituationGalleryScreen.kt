/*
 * Shows every photo attached to one situation's cards in a two-column grid and opens a tapped
 * photo in a fullscreen dialog viewer. Cards arrive as state from the repository flow and are
 * reduced to one de-duplicated URI list, which both the grid and the viewer index into; the grid
 * records the tapped position in a shared index state that the viewer also hands to its tap
 * handler. A shared `missing` map records load results, so failed tiles are hidden and the viewer
 * closes when its current photo fails or is already known to fail. The viewer decodes full-size
 * images, enqueues the two neighbours on each index change, and sizes its foreground from the
 * loaded image's intrinsic aspect ratio.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.Coil
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import cz.talrotro.photodiary.data.Repository

/**
 * Grid and viewer live in one composable so they share `photos`, `missing` and the index state;
 * `onBack` is only wired to the top bar's navigation icon.
 */
@Composable
fun SituationGalleryScreen(
    repo: Repository,
    situationId: Long,
    situationTitle: String = "",
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val listState = rememberLazyGridState()

    // Starts from an empty list, so the first frame shows the empty-state text until the
    // repository flow emits.
    val cards by repo.observeCardsBySituation(situationId).collectAsState(initial = emptyList())
    // Recomputed only when `cards` changes; for example, URIs "a.jpg", " a.jpg ", "" and "b.jpg"
    // become ["a.jpg", "b.jpg"], with first occurrences kept in order. The de-duplication matters
    // because each URI is used as a lazy-grid item key, and lazy layouts reject duplicate keys.
    val photos = remember(cards) {
        cards
            .flatMap { it.photoUris() }
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
    }

    var showFullscreen by remember { mutableStateOf(false) }
    // Also kept as a state object, which DetectFullscreenTaps steps on taps on the viewer's photo.
    val currentIndexState = remember { mutableStateOf(0) }
    var currentIndex by currentIndexState
    // Keyed by URI: true after a failed load, false after a successful one, absent while not yet
    // loaded. As a snapshot map, each write recomposes both the grid and the viewer; it lives only
    // as long as this composition.
    val missing = remember { mutableStateMapOf<String, Boolean>() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(situationTitle) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
            )
        }
    ) { pad ->
        if (photos.isEmpty()) {
            // Empty-state column telling the user that the situation has no photos yet.
            Column(
                Modifier.padding(pad).fillMaxSize().padding(16.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("V této situaci zatím nejsou žádné fotky.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Leaves the Scaffold content early, so the grid below is not composed at all when
            // there are no photos.
            return@Scaffold
        }

        LazyVerticalGrid(
            modifier = Modifier.padding(pad).fillMaxSize(),
            columns = GridCells.Fixed(2),
            state = listState,
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // `idx` is the position in `photos`, counting tiles hidden as missing, so the index
            // handed to the viewer always addresses the same list the viewer reads. A tile whose
            // URI is marked true renders nothing.
            itemsIndexed(photos, key = { _, uri -> uri }) { idx, uri ->
                if (missing[uri] == true) return@itemsIndexed

                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .clip(RoundedCornerShape(18.dp))
                ) {
                    // `size(720)` bounds the decode for thumbnails so tiles do not decode
                    // full-resolution files; the success and error callbacks are what fill
                    // `missing`.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(uri)
                            .crossfade(false)
                            .size(720)
                            .build(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                        onSuccess = { missing[uri] = false },
                        onError = { missing[uri] = true }
                    )

                    // Transparent overlay over the whole tile; the index is written before the
                    // flag, so the viewer's first composition already sees the tapped photo.
                    Box(
                        Modifier
                            .matchParentSize()
                            .clickable {
                                currentIndex = idx
                                showFullscreen = true
                            }
                    )
                }
            }
        }
    }

    // Fullscreen viewer: blurred background + sharp foreground (contained)
    if (showFullscreen) {
        // The list can shrink to empty while the viewer is open, because cards keep updating;
        // closing here also keeps the clamp below away from an empty range.
        if (photos.isEmpty()) {
            // No photos -> nothing to show
            showFullscreen = false
            return
        }

        // Clamps a stale index after the list shrinks, for example index 5 with 3 photos becomes
        // 2. Writing the same value back does not trigger another recomposition.
        currentIndex = currentIndex.coerceIn(0, photos.lastIndex)
        val currentUri = photos[currentIndex]

    // If the current photo was previously detected as missing, close the viewer
    // instead of showing an empty dialog.
    if (missing[currentUri] == true) {
        showFullscreen = false
        return
    }

        // Prefetch requests are enqueued on Coil's singleton loader, outside any composable.
        val imageLoader = Coil.imageLoader(context)
        // Rebuilt only when the URI changes; the same object feeds the painter and both viewer
        // images. `Size.ORIGINAL` decodes at full resolution.
        val request = remember(currentUri) {
            ImageRequest.Builder(context)
                .data(currentUri)
                .crossfade(false)
                .size(Size.ORIGINAL)
                .build()
        }

        // If the image fails to load, mark it as missing and close the viewer.
        val painter = rememberAsyncImagePainter(request)
        // Reading the painter state in composition makes a later switch to Error recompose this
        // block. That recomposition marks the URI and clears the flag, so the next pass skips the
        // viewer.
        val state = painter.state
        if (state is AsyncImagePainter.State.Error) {
            missing[currentUri] = true
            showFullscreen = false
        }

        // Preload neighbors (no visual change)
        LaunchedEffect(currentIndex) {
            // The effect restarts whenever `currentIndex` changes. `getOrNull` yields null past
            // either end, so at index 0 only index 1 is prefetched. `enqueue` does not wait for
            // the result.
            fun prefetch(uri: String?) {
                if (uri == null) return
                val req = ImageRequest.Builder(context)
                    .data(uri)
                    .crossfade(false)
                    .size(Size.ORIGINAL)
                    .build()
                imageLoader.enqueue(req)
            }

            prefetch(photos.getOrNull(currentIndex - 1))
            prefetch(photos.getOrNull(currentIndex + 1))
        }

        // Null until the painter reaches Success, or when the drawable reports a non-positive
        // intrinsic size; a 4000×3000 image gives about 1.333.
        val aspect = (state as? AsyncImagePainter.State.Success)?.let { ok ->
            val d = ok.result.drawable
            val w = d.intrinsicWidth
            val h = d.intrinsicHeight
            if (w > 0 && h > 0) w.toFloat() / h.toFloat() else null
        }

        // The dialog is dismissed by back or outside touches, by the full-screen click layer and
        // by the close button. Turning off the platform width and the decor fitting lets it cover
        // the whole screen, including behind the system bars.
        Dialog(
            onDismissRequest = { showFullscreen = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false
            )
        ) {
            // Children draw in declaration order: the blurred copy, the dim, the full-screen
            // close-click layer, the sharp photo, the counter and then the close button, so each
            // later layer sits above the earlier ones.
            Box(Modifier.fillMaxSize()) {
                // Background: blurred full-frame
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .blur(28.dp)
                )
                // Slight dim to focus
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)))

                // Click anywhere to close
                Box(
                    Modifier.fillMaxSize().clickable { showFullscreen = false }
                )

                // Foreground: sharp image, contained and centered with padding
                BoxWithConstraints(
                    modifier = Modifier.fillMaxSize().padding(18.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Measured inside the 18 dp padding, so these bounds are already smaller than
                    // the screen.
                    val maxW = maxWidth
                    val maxH = maxHeight

                    // We want to make sure the image fits inside bounds:
                    // - Wide image -> constrain by width
                    // - Tall image -> constrain by height
                    val constraintWidthFill = if (aspect != null) {
                        val constraintAspect = maxW.value / maxH.value
                        constraintAspect >= aspect
                    } else {
                        // Unknown aspect: pick result dynamically (safe)
                        val constraintAspect = maxW.value / maxH.value
                        constraintAspect >= 1f
                    }

                    // Keying `pointerInput` on `photos` restarts the tap handler when the list
                    // changes. The handler receives the state object rather than the index value,
                    // so its writes reach `currentIndex` directly.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.then(
                            if (aspect != null && constraintWidthFill) {
                                // fit by width: width = maxW, height = maxW/aspect
                                val h = (maxW / aspect)
                                Modifier.width(maxW).height(h)
                            } else if (aspect != null) {
                                // fit by height: height = maxH, width = maxH*aspect
                                val w = (maxH * aspect)
                                Modifier.width(w).height(maxH)
                            } else {
                                // Unknown aspect: let it fill both (ContentScale.Fit will do the rest)
                                Modifier.fillMaxSize()
                            }
                        ).pointerInput(photos, DetectFullscreenTaps(photos, currentIndexState))
                    ) {
                        // Reuses the remembered request, so the sharp copy asks for the same
                        // full-size decode as the blurred background and the painter.
                        AsyncImage(
                            model = request,
                            contentDescription = null,
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.fillMaxSize(),
                            onState = { /* no-op */ }
                        )
                    }
                }

                // Counter
                val counterText = (currentIndex + 1).toString() + " / " + photos.size
                
                // The counter is one-based against the whole list, so index 0 of 12 photos reads
                // "1 / 12".
                Text(
                    text = counterText,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 14.dp),
                    color = Color.White
                )

                // Declared last, so it is drawn above every other layer, including the full-screen
                // click layer.
                IconButton(onClick = { showFullscreen = false }, modifier = Modifier.align(Alignment.TopEnd).padding(12.dp)) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
                }
            }
        }
    }
}
