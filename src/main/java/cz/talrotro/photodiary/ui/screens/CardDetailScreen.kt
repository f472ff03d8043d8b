/*
 * Shows one diary card: loads the card and its situation title from the repository, then renders
 * tags, text sections, a tappable link section and a horizontal strip of reference photos. Tapping
 * a photo opens a fullscreen dialog with a blurred backdrop, and the viewer prefetches the
 * neighbouring photos. Any photo that fails to load is flagged in a shared missing map. Tapping a
 * flagged photo opens a repair dialog instead, which either picks a replacement file or removes
 * the link. After every repository change the card is reloaded, so the UI reflects the stored
 * data; deleting the card asks for confirmation and then navigates back.
 */
package cz.talrotro.photodiary.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import coil.Coil
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardWithPhotos

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All screen state lives in remembered Compose state here, so the photo strip, the fullscreen
 * viewer and the dialogs below share the same card, index and missing flags.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardDetailScreen(
    repo: Repository,
    situationId: Long,
    cardId: Long,
    onEdit: () -> Unit,
    onBack: () -> Unit
) {
    // Null until the first load completes; while null the column shows only the loading text.
    var card by remember { mutableStateOf<CardWithPhotos?>(null) }
    var situationTitle by remember { mutableStateOf("") }
    var confirmDelete by remember { mutableStateOf(false) }

    // The fullscreen viewer is a Dialog composed at the bottom of this function whenever
    // showFullscreen is true; fullscreenIndex may fall out of range after a photo is removed, and
    // it is clamped before use.
    var showFullscreen by remember { mutableStateOf(false) }
    var fullscreenIndex by remember { mutableStateOf(0) }

    // Keyed by the photo URI string; set to true when either the thumbnail or the fullscreen
    // painter reports an error, and cleared only after that URI is replaced or removed.
    val missing = remember { mutableStateMapOf<String, Boolean>() }

    // A non-null value shows the repair dialog; the picker callback also reads it as the URI to
    // replace, so it must stay set until the picker returns.
    var fixDialogUri by remember { mutableStateOf<String?>(null) }
    // Records whether the repair dialog was opened from the fullscreen viewer; after a removal it
    // decides whether the viewer is closed too.
    var fixFromFullscreen by remember { mutableStateOf(false) }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Opens the system document picker; its callback runs after the user returns, while the repair
    // dialog is still open.
    val replaceOnePicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        val oldUri = fixDialogUri
        // A cancelled pick gives a null uri, and nothing happens, so the repair dialog stays open
        // for another choice.
        if (uri != null && !oldUri.isNullOrBlank()) {
            try {
                // Persisting read access lets the new URI be read after the app restarts; if it
                // throws, the error is ignored and the replacement is still stored.
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (_: Throwable) {
            }

            // Order matters: store the new URI, clear the old flag, then reload the card so the
            // strip renders the new URI, and only then close the dialog.
            scope.launch {
                repo.replaceOnePhoto(cardId, oldUri, uri.toString())
                missing.remove(oldUri)
                card = repo.getCard(cardId)
                fixDialogUri = null
            }
        }
    }

    // Reloads whenever cardId changes; the first composition always triggers one load.
    LaunchedEffect(cardId) {
        card = repo.getCard(cardId)
    }

    LaunchedEffect(situationId) {
        // A missing situation gives an empty title, which hides the situation line below.
        situationTitle = repo.getSituation(situationId)?.title ?: ""
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = card?.title ?: "Karta",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zpět")
                    }
                },
                actions = {
                    IconButton(onClick = onEdit) {
                        Icon(Icons.Filled.Edit, contentDescription = "Editovat")
                    }
                    IconButton(onClick = { confirmDelete = true }) {
                        Icon(Icons.Filled.Delete, contentDescription = "Smazat")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The return only leaves this column's content lambda; the fullscreen and dialog
            // blocks further down are still composed on their own conditions.
            if (card == null) {
                Text("Načítám…")
                return@Column
            }

            // Snapshot of the delegated state as a non-null local, since a delegated var cannot be
            // smart-cast.
            val c = card!!

            if (situationTitle.isNotBlank()) {
                Text(
                    text = "Situace: $situationTitle",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // Tags keep a fixed order; an indoor card with motion shows "Interiér • Pohyb".
            val tags = buildList {
                if (c.isIndoor) add("Interiér")
                if (c.isOutdoor) add("Exteriér")
                if (c.isMotion) add("Pohyb")
            }
            if (tags.isNotEmpty()) {
                Text(
                    text = tags.joinToString(" • "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // Each section renders nothing at all when its value is blank, including its title.
            Section("Nastavení foťáku", c.cameraSettings)
            Section("Světlo", c.light)
            Section("Pózy / nápady", c.poses)
            Section("Věty, co říct lidem", c.phrases)
            LinkSection("Url odkaz", c.url)
            Section("Poznámky", c.notes)

            val photos = c.photoUris()
            if (photos.isNotEmpty()) {
                Text("Reference", style = MaterialTheme.typography.titleSmall)

                // Remembered inside the photos branch, so the scroll position is kept only while
                // the card has photos.
                val pagerState = rememberLazyListState()

                LazyRow(
                    state = pagerState,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The index selects the starting photo in the viewer, and the uri is the key
                    // into the missing map.
                    itemsIndexed(photos) { index, uri ->
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(uri)
                                .build(),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            onError = { missing[uri] = true },
                            modifier = Modifier
                                .size(160.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .clickable {
                                    // A photo already known to be broken goes straight to the
                                    // repair dialog instead of the viewer.
                                    if (missing[uri] == true) {
                                        fixFromFullscreen = false
                                        fixDialogUri = uri
                                    } else {
                                        fullscreenIndex = index
                                        showFullscreen = true
                                    }
                                }
                        )
                    }
                }

                // The counter shows the first visible photo as a 1-based number, except at the end
                // of the strip. Example: with 5 photos, first visible index 1 and last visible
                // index 3, it shows 2 / 5; once index 4 is visible it shows 5 / 5.
                if (photos.size > 1) {
                    val first = pagerState.firstVisibleItemIndex
                    val visible = (first + 1).coerceAtLeast(1)
                    // Before the first layout there are no visible items, so this falls back to 0.
                    // Derived, so the strip's layout recomposes this only when the last visible
                    // photo changes, not on every frame.
                    val lastItem by remember {
                        derivedStateOf {
                            pagerState.layoutInfo.visibleItemsInfo
                                .lastOrNull()
                                ?.index ?: 0
                        }
                    }

                    val cur = if (lastItem >= photos.lastIndex) photos.size else visible
                    Text(
                        text = "Fotky: $cur / ${photos.size}  •  posuň prstem",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else {
                    Text(
                        text = "Tip: klepni na fotku pro fullscreen",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }

    // Fullscreen viewer
    if (showFullscreen) {
        // Read from the current card each time, so a removal made from the viewer's repair dialog
        // is reflected right away.
        val photos = card?.photoUris() ?: emptyList()
        if (photos.isEmpty()) {
            // If the last photo was removed, the viewer closes instead of indexing into an empty
            // list.
            showFullscreen = false
        } else {
            // Example: the index was 3 and a removal leaves 3 photos, so the index becomes 2.
            fullscreenIndex = fullscreenIndex.coerceIn(0, photos.lastIndex)

            val currentUri = photos[fullscreenIndex]
            // A photo already flagged as missing hands over to the repair dialog;
            // fixFromFullscreen marks the origin for the removal path.
            if (missing[currentUri] == true) {
                showFullscreen = false
                fixFromFullscreen = true
                fixDialogUri = currentUri
            } else {
                val imageLoader = Coil.imageLoader(context)

                // Remembered per URI so that the painter, the blurred backdrop and the framed
                // image all use the same request. Size.ORIGINAL loads full resolution rather than
                // a view-sized decode.
                val request = remember(currentUri) {
                    ImageRequest.Builder(context)
                        .data(currentUri)
                        .crossfade(false)
                        .size(Size.ORIGINAL)
                        .build()
                }

                // This painter is never drawn; it is only read for its load state and for the
                // image's aspect ratio.
                val painter = rememberAsyncImagePainter(request)

                // On a load error the viewer closes and the repair dialog opens, using the same
                // path as a photo that was already flagged.
                if (painter.state is AsyncImagePainter.State.Error) {
                    missing[currentUri] = true
                    showFullscreen = false
                    fixFromFullscreen = true
                    fixDialogUri = currentUri
                }

                // Preload the neighbouring photos so swiping is instant
                LaunchedEffect(fullscreenIndex) {
                    // The bounds check skips neighbours that do not exist; at index 0 only index 1
                    // is prefetched.
                    fun prefetch(i: Int) {
                        if (i in photos.indices) {
                            // Enqueued on the shared image loader with the same parameters as the
                            // viewer's request, so a later swipe can be served from its cache.
                            imageLoader.enqueue(
                                ImageRequest.Builder(context)
                                    .data(photos[i])
                                    .crossfade(false)
                                    .size(Size.ORIGINAL)
                                    .build()
                            )
                        }
                    }
                    prefetch(fullscreenIndex - 1)
                    prefetch(fullscreenIndex + 1)
                }

                val state = painter.state
                // Taken from the decoded drawable; stays null until the load succeeds, or when the
                // drawable reports no positive size. Example: a 4000×3000 photo gives 1.333.
                val aspect: Float? = when (state) {
                    is AsyncImagePainter.State.Success -> {
                        val d = state.result.drawable
                        val w = d.intrinsicWidth
                        val h = d.intrinsicHeight
                        if (w > 0 && h > 0) w.toFloat() / h.toFloat() else null
                    }
                    else -> null
                }

                // usePlatformDefaultWidth = false lets the dialog span the whole screen, and
                // decorFitsSystemWindows = false lets it draw behind the system bars.
                Dialog(
                    onDismissRequest = { showFullscreen = false },
                    properties = DialogProperties(
                        decorFitsSystemWindows = false,
                        usePlatformDefaultWidth = false
                    )
                ) {
                    Box(Modifier.fillMaxSize()) {

                        // The same photo, cropped and blurred to fill the screen, serves as the
                        // backdrop behind the framed copy.
                        AsyncImage(
                            model = request,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .blur(28.dp),
                            contentScale = ContentScale.Crop
                        )

                        // The dark overlay dims the blurred backdrop so the framed photo and the
                        // white text stand out.
                        Box(
                            Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.35f))
                        )

                        // A full-size tap target under the framed image, so tapping the backdrop
                        // closes the viewer.
                        Box(
                            Modifier
                                .fillMaxSize()
                                .clickable { showFullscreen = false }
                        )

                        BoxWithConstraints(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(18.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The frame is 92% of the padded area. Example: a 360dp-wide screen
                            // minus 36dp padding leaves 324dp, so the frame is about 298dp wide.
                            val frameWidth = maxWidth * 0.92f
                            val frameHeight = maxHeight * 0.92f

                            SubcomposeAsyncImage(
                                model = request,
                                contentDescription = null,
                                contentScale = ContentScale.Fit,
                                modifier = Modifier
                                    .then(
                                        if (aspect != null) {
                                            // With a known aspect the height follows from the
                                            // width, capped at the frame height. Example: a
                                            // 3000×4000 portrait at 298dp width would be about
                                            // 397dp tall before the cap.
                                            Modifier
                                                .width(frameWidth)
                                                .aspectRatio(aspect)
                                                .heightIn(max = frameHeight)
                                        } else {
                                            // Until the aspect is known, the image fills the whole
                                            // frame so the spinner has room.
                                            Modifier
                                                .width(frameWidth)
                                                .height(frameHeight)
                                        }
                                    )
                                    .clip(RoundedCornerShape(16.dp))
                            ) {
                                // A spinner is shown while loading; success and error states both
                                // fall through to the default content.
                                when (this.painter.state) {
                                    is AsyncImagePainter.State.Loading -> {
                                        Box(Modifier.fillMaxSize(), Alignment.Center) {
                                            CircularProgressIndicator()
                                        }
                                    }
                                    else -> SubcomposeAsyncImageContent()
                                }
                            }
                        }

                        // The counter is 1-based for display, while fullscreenIndex stays 0-based.
                        Text(
                            text = "${fullscreenIndex + 1} / ${photos.size}",
                            color = Color.White,
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(top = 14.dp)
                        )

                        IconButton(
                            onClick = { showFullscreen = false },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(12.dp)
                        ) {
                            Icon(
                                Icons.Filled.Close,
                                contentDescription = "Zavřít",
                                tint = Color.White
                            )
                        }
                    }
                }
            }
        }
    }

    // Missing image dialog
    val dialogUri = fixDialogUri
    // The local copy gives the dialog lambdas a stable non-null URI even if fixDialogUri changes
    // before they run.
    if (dialogUri != null) {
        AlertDialog(
            onDismissRequest = { fixDialogUri = null },
            title = { Text("Fotka nenalezena") },
            text = {
                Text(
                    "Nelze zobrazit obrázek. Mohl být přesunut, přejmenován nebo smazán. " +
                            "Vyber možnost níže."
                )
            },
            confirmButton = {
                FilledTonalButton(
                    onClick = {
                        replaceOnePicker.launch(arrayOf("image/*"))
                    }
                ) { Text("Opravit výběrem nového souboru") }
            },
            dismissButton = {
                FilledTonalButton(
                    onClick = {
                        scope.launch {
                            // Same order as the replace path: change storage, clear the flag,
                            // reload the card, then close the dialog.
                            repo.removeOnePhoto(cardId, dialogUri)
                            missing.remove(dialogUri)
                            card = repo.getCard(cardId)
                            fixDialogUri = null
                            // Only closes the viewer when the dialog came from the fullscreen
                            // path; a dialog opened from the strip leaves it as it is.
                            if (fixFromFullscreen) showFullscreen = false
                        }
                    }
                ) { Text("Smazat chybný odkaz") }
            }
        )
    }

    // Confirmation dialog for deleting the whole card.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Smazat kartu?") },
            text = { Text("Doporučení bude odstraněno.") },
            confirmButton = {
                FilledTonalButton(
                    onClick = {
                        CoroutineScope(Dispatchers.IO).launch {
                            // Runs in a standalone IO scope not tied to this composition, so the
                            // delete continues after onBack removes the screen; navigation does
                            // not wait for it to finish.
                            repo.deleteCard(cardId, situationId)
                        }
                        confirmDelete = false
                        onBack()
                    }
                ) { Text("Smazat") }
            },
            dismissButton = {
                FilledTonalButton(
                    onClick = { confirmDelete = false }
                ) { Text("Zrušit") }
            }
        )
    }
}

@Composable
private fun Section(title: String, value: String) {
    // A blank value hides both the title and the body, so empty card fields leave no gap.
    if (value.isBlank()) return
    Text(title, style = MaterialTheme.typography.titleSmall)
    Text(value, style = MaterialTheme.typography.bodyLarge)
    Spacer(Modifier.height(4.dp))
}

@Composable
private fun LinkSection(title: String, value: String) {
    // Same rule as Section: a blank value shows nothing.
    if (value.isBlank()) return

    Text(title, style = MaterialTheme.typography.titleSmall)

    val ctx = LocalContext.current
    val linkColor = MaterialTheme.colorScheme.primary

    // Rebuilt when either the text or the theme's primary color changes, so the link styling
    // follows the theme.
    val annotated = remember(value, linkColor) {
        buildLinkAnnotatedString(value, linkColor)
    }

    ClickableText(
        text = annotated,
        style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
        onClick = { offset ->
            val url = annotated.getStringAnnotations("URL", offset, offset).firstOrNull()?.item
            if (url != null) {
                // Failures, such as no app able to open the URL, are swallowed, so the tap simply
                // does nothing.
                runCatching {
                    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
        }
    )

    Spacer(Modifier.height(4.dp))
}

/**
 * Copies the text into an annotated string where each http or https URL is underlined in linkColor
 * and tagged with a "URL" annotation holding the URL text; the rest is copied unchanged.
 */
private fun buildLinkAnnotatedString(
    text: String,
    linkColor: Color
): AnnotatedString {
    // A match runs from the scheme to the next whitespace, so trailing punctuation such as a
    // period becomes part of the link.
    val urlRegex = Regex("""https?://[^\s]+""")
    return buildAnnotatedString {
        var last = 0
        urlRegex.findAll(text).forEach { m ->
            val s = m.range.first
            // range.last is inclusive, so adding 1 gives the exclusive end that substring expects.
            val e = m.range.last + 1
            // Copies the plain text between the previous match and this one.
            if (s > last) append(text.substring(last, s))

            val url = text.substring(s, e)
            // Positions are taken from the builder's length, which is where the URL lands in the
            // output.
            val start = length
            append(url)
            val end = length

            // The tag must match the one LinkSection looks up at the tapped offset.
            addStringAnnotation(tag = "URL", annotation = url, start = start, end = end)
            addStyle(
                SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline),
                start,
                end
            )

            // Moves the cursor past this match so the next gap starts right after it.
            last = e
        }
        if (last < text.length) append(text.substring(last))
    }
}
