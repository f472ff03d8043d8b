/*
 * Packs chosen situations, their cards and optionally recompressed photos into a zip archive
 * holding manifest.json, data.json and photos/ entries, and reads such archives back. Export
 * numbers photos in the same card-then-photo order in two passes, so the file names written into
 * data.json match the photo entry names in the zip. inspectImport reads only the two JSON entries
 * to count their contents. importFromUri extracts every entry to a temporary cache folder, matches
 * situations by whitespace-normalized title, inserts each card as new, and attaches either copied
 * photo files or the original photo URIs.
 */
package cz.talrotro.photodiary.transfer

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardEntity
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FixshotTransfer {

    /**
     * Runs on the IO dispatcher. maxPhotoLongSide caps the longer edge of each exported photo in
     * pixels, and titlePrefix is joined to situation titles through applyPrefix.
     */
    suspend fun exportToUri(
        context: Context,
        repo: Repository,
        outUri: Uri,
        situationIds: List<Long>,
        includePhotos: Boolean,
        titlePrefix: String = "",
        maxPhotoLongSide: Int = 2560
    ) = withContext(Dispatchers.IO) {

        val cr = context.contentResolver

        // 1) Situace
        val sitEntities = repo.getSituationsByIds(situationIds)
        // Situations are exported only by title and timestamps. Import matches them by title
        // again, never by database id.
        val situations = sitEntities.map { situation ->
            val title = applyPrefix(titlePrefix, situation.title)
            FixshotSituation(
                title = title,
                createdAt = situation.createdAt,
                updatedAt = situation.updatedAt
            )
        }

        // 2) Karty + fotky
        val cards = repo.listCardsBySituationIds(sitEntities.map { it.id })
        // Photos are fetched once per card and kept here, so the data.json pass and the
        // zip-writing pass see the same lists in the same order.
        val photosByCard = mutableMapOf<Long, List<cz.talrotro.photodiary.data.db.PhotoEntity>>()
        cards.forEach { photosByCard[it.id] = repo.listPhotosByCard(it.id) }

        // One counter, shared across all cards and starting at 1, padded to six digits. For
        // example, the third photo overall becomes photos/ph_000003.webp.
        var photoIndex = 0
        val cardTransfers = cards.map { card ->
            val situationTitle = sitEntities.first { it.id == card.situationId }.let {
                applyPrefix(titlePrefix, it.title)
            }

            val phs = photosByCard[card.id].orEmpty()
            val photoRefs = mutableListOf<FixshotPhotoRef>()
            if (includePhotos) {
                phs.forEach { p ->
                    photoIndex++
                    val file = "photos/ph_${photoIndex.toString().padStart(6, '0')}.webp"
                    photoRefs.add(FixshotPhotoRef(file = file, originalUri = p.uri))
                }
            } else {
                // In data-only mode the file name is empty and only originalUri is carried. Import
                // uses that URI when the manifest says there are no photos.
                phs.forEach { p -> photoRefs.add(FixshotPhotoRef(file = "", originalUri = p.uri)) }
            }

            FixshotCard(
                situationTitle = situationTitle,
                title = card.title,
                cameraSettings = card.cameraSettings,
                light = card.light,
                poses = card.poses,
                phrases = card.phrases,
                url = card.url,
                notes = card.notes,
                tagsCsv = card.tagsCsv,
                isIndoor = card.isIndoor,
                isOutdoor = card.isOutdoor,
                isMotion = card.isMotion,
                photos = photoRefs
            )
        }

        val data = FixshotData(situations = situations, cards = cardTransfers)
        // includePhotos in the manifest is what import reads to choose between copying packaged
        // files and reusing original URIs.
        val manifest = FixshotManifest(includePhotos = includePhotos)

        // If the resolver returns no stream, nothing is written and the call returns without an
        // error.
        cr.openOutputStream(outUri)?.use { os ->
            ZipOutputStream(BufferedOutputStream(os)).use { zos ->
                // manifest.json
                zos.putNextEntry(ZipEntry("manifest.json"))
                zos.write(FixshotJson.manifestToJson(manifest).toByteArray(Charsets.UTF_8))
                zos.closeEntry()

                // data.json
                zos.putNextEntry(ZipEntry("data.json"))
                zos.write(FixshotJson.dataToJson(data).toByteArray(Charsets.UTF_8))
                zos.closeEntry()

                // Second pass over the same cards and photo lists. idx must advance exactly like
                // photoIndex above to produce matching names.
                if (includePhotos) {
                    // fotky: konzistentní mapování (stejný index jako ph_XXXXXX.webp)
                    var idx = 0
                    cards.forEach { card ->
                        val phs = photosByCard[card.id].orEmpty()
                        phs.forEach { p ->
                            idx++
                            val zipName = "photos/ph_${idx.toString().padStart(6, '0')}.webp"
                            val uri = Uri.parse(p.uri)
                            // If a photo cannot be loaded or compressed, only that entry is left
                            // out. idx was already incremented, so later names stay aligned with
                            // data.json. On import, such a reference finds no extracted file and
                            // is skipped.
                            val webp = loadAndCompressToWebp(cr, uri, maxPhotoLongSide) ?: return@forEach
                            zos.putNextEntry(ZipEntry(zipName))
                            zos.write(webp)
                            zos.closeEntry()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the stream cannot be opened, the image cannot be decoded, compression
     * reports failure, or anything throws, since runCatching turns exceptions into null.
     */
    private fun loadAndCompressToWebp(cr: ContentResolver, uri: Uri, maxLongSide: Int): ByteArray? {
        return runCatching {
            cr.openInputStream(uri)?.use { ins ->
                val src = BitmapFactory.decodeStream(BufferedInputStream(ins)) ?: return null
                val scaled = scaleDown(src, maxLongSide)
                val bos = ByteArrayOutputStream()

                // WEBP_LOSSY exists from API 30. Older versions use the deprecated WEBP format.
                // Quality is 82 in both branches.
                val ok = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    scaled.compress(Bitmap.CompressFormat.WEBP_LOSSY, 82, bos)
                } else {
                    @Suppress("DEPRECATION")
                    scaled.compress(Bitmap.CompressFormat.WEBP, 82, bos)
                }
                if (!ok) return null
                bos.toByteArray()
            }
        }.getOrNull()
    }

    /**
     * Keeps the aspect ratio. For example, with a limit of 2560, a 4000x3000 image gives scale
     * 0.64 and becomes 2560x1920, while an image already within the limit is returned as is.
     */
    private fun scaleDown(src: Bitmap, maxLongSide: Int): Bitmap {
        val w = src.width
        val h = src.height
        val longSide = maxOf(w, h)
        if (longSide <= maxLongSide) return src
        val scale = maxLongSide.toFloat() / longSide.toFloat()
        // coerceAtLeast(1) keeps extreme shapes valid. A 10000x1 image would otherwise get height
        // 0.
        val nw = (w * scale).toInt().coerceAtLeast(1)
        val nh = (h * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(src, nw, nh, true)
    }

    /**
     * Counts shown before importing. photos counts every photo reference, including data-only ones
     * with an empty file name.
     */
    data class ImportSummary(
        val situations: Int,
        val cards: Int,
        val photos: Int,
        val includePhotos: Boolean
    )

    /**
     * Reads only manifest.json and data.json and ignores photo entries. A missing data file yields
     * zero counts, and a missing manifest reports includePhotos false.
     */
    suspend fun inspectImport(context: Context, fileUri: Uri): ImportSummary = withContext(Dispatchers.IO) {
        val cr = context.contentResolver
        var manifest: FixshotManifest? = null
        var data: FixshotData? = null
        cr.openInputStream(fileUri)?.use { ins ->
            ZipInputStream(BufferedInputStream(ins)).use { zis ->
                while (true) {
                    val e = zis.nextEntry ?: break
                    when (e.name) {
                        "manifest.json" -> manifest = FixshotJson.parseManifest(zis.readBytes().toString(Charsets.UTF_8))
                        "data.json" -> data = FixshotJson.parseData(zis.readBytes().toString(Charsets.UTF_8))
                    }
                    zis.closeEntry()
                }
            }
        }
        val d = data ?: FixshotData(emptyList(), emptyList())
        val m = manifest ?: FixshotManifest(includePhotos = false)
        val photos = d.cards.sumOf { it.photos.size }
        ImportSummary(
            situations = d.situations.size,
            cards = d.cards.size,
            photos = photos,
            includePhotos = m.includePhotos
        )
    }

    suspend fun importFromUri(context: Context, repo: Repository, fileUri: Uri) =
        withContext(Dispatchers.IO) {
            val cr = context.contentResolver

            // The folder name carries the current time in milliseconds, so separate imports
            // extract into separate folders.
            val tmpDir = File(context.cacheDir, "fixshot_import_${System.currentTimeMillis()}")
            tmpDir.mkdirs()
            // The extracted files are deleted whether the import succeeds or fails.
            try {
                var manifest: FixshotManifest? = null
                var data: FixshotData? = null
                val zipEntries = mutableMapOf<String, File>()

                cr.openInputStream(fileUri)?.use { ins ->
                    ZipInputStream(BufferedInputStream(ins)).use { zis ->
                        while (true) {
                            val e = zis.nextEntry ?: break
                            val out = File(tmpDir, e.name)
                            // Skip entries whose path would escape the temporary directory
                            if (!out.canonicalPath.startsWith(tmpDir.canonicalPath + File.separator)) {
                                zis.closeEntry()
                                continue
                            }
                            if (e.isDirectory) {
                                out.mkdirs()
                            } else {
                                out.parentFile?.mkdirs()
                                FileOutputStream(out).use { fos -> zis.copyTo(fos) }
                                // Keyed by the raw entry name, which is the same string data.json
                                // uses in each photo's file field.
                                zipEntries[e.name] = out
                            }
                            zis.closeEntry()
                        }
                    }
                }

                val manifestFile = zipEntries["manifest.json"]
                val dataFile = zipEntries["data.json"]
                // A missing manifest falls back to data-only mode, and a missing data.json falls
                // back to importing nothing.
                manifest = manifestFile?.let { FixshotJson.parseManifest(it.readText(Charsets.UTF_8)) }
                    ?: FixshotManifest(includePhotos = false)
                data = dataFile?.let { FixshotJson.parseData(it.readText(Charsets.UTF_8)) }
                    ?: FixshotData(emptyList(), emptyList())

                // Collapses every whitespace run to one space and trims the ends, as applyPrefix
                // does on export. For example, "  Beach   sunset " becomes "Beach sunset".
                fun normTitle(s: String): String = s.trim().replace(Regex("\\s+"), " ")

                val situationIdByTitle = mutableMapOf<String, Long>()

                // Namapování situací: title -> id
                data.situations.forEach { s ->
                    val nt = normTitle(s.title)
                    // Situations with blank titles are not created or mapped.
                    if (nt.isBlank()) return@forEach
                    // The map makes duplicate titles within one file resolve once. Otherwise an
                    // existing situation with that title is reused before a new one is added.
                    val id = situationIdByTitle[nt] ?: run {
                        val existing = repo.getSituationIdByTitle(nt)
                        existing ?: repo.addSituation(nt)
                    }
                    situationIdByTitle[nt] = id
                }

                // Vkládání karet (bez řešení duplikátů)
                data.cards.forEach { c ->
                    val st = normTitle(c.situationTitle)

                    // situaci vytvoř, kdyby náhodou nebyla v data.situations
                    val situationId = situationIdByTitle[st] ?: run {
                        val existing = repo.getSituationIdByTitle(st)
                        val id = existing ?: repo.addSituation(st)
                        // Cached so later cards naming the same situation reuse this id.
                        situationIdByTitle[st] = id
                        id
                    }

                    // Every card is inserted as new, with creation and update times set to the
                    // moment of import. Importing the same file twice therefore duplicates its
                    // cards.
                    val card = CardEntity(
                        id = 0L,
                        situationId = situationId,
                        title = c.title,
                        cameraSettings = c.cameraSettings,
                        light = c.light,
                        poses = c.poses,
                        phrases = c.phrases,
                        url = c.url,
                        notes = c.notes,
                        tagsCsv = c.tagsCsv,
                        isIndoor = c.isIndoor,
                        isOutdoor = c.isOutdoor,
                        isMotion = c.isMotion,
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis()
                    )

                    // The returned id is what the card's photos are attached to.
                    val newCardId = repo.upsertCard(card)

                    if (manifest.includePhotos) {
                        // Copies go under filesDir because tmpDir is deleted once the import
                        // finishes.
                        val importDir = File(context.filesDir, "import_photos").apply { mkdirs() }
                        val newUris = mutableListOf<String>()

                        c.photos.forEach { ph ->
                            val src = zipEntries[ph.file] ?: return@forEach
                            // The timestamp plus the extracted file name keeps names apart between
                            // imports. overwrite = true means a clash replaces the earlier file.
                            val dst = File(importDir, "imp_${System.currentTimeMillis()}_${src.name}")
                            src.copyTo(dst, overwrite = true)
                            newUris.add(Uri.fromFile(dst).toString())
                        }

                        // Called even when no files were found, with an empty list.
                        repo.replacePhotos(newCardId, newUris)
                    } else {
                        // data-only: přenést originalUri jako fallback
                        val urisWithFallback = c.photos
                            .mapNotNull { it.originalUri?.trim() }
                            .filter { it.isNotBlank() }

                        // Photos are only set when at least one non-blank original URI remains.
                        if (urisWithFallback.isNotEmpty()) {
                            repo.replacePhotos(newCardId, urisWithFallback)
                        }
                    }
                }
            } finally {
                // Runs on success and on any exception, so extracted files never outlive the call.
                tmpDir.deleteRecursively()
            }
        }

    /**
     * Normalizes both strings the same way as normTitle. For example, prefix "Trip" and title
     * "Beach" give "Trip – Beach". A title already starting with the prefix, ignoring case, such
     * as "trip beach", is returned unchanged. A blank prefix or title returns the normalized
     * title.
     */
    private fun applyPrefix(prefix: String, title: String): String {
        val t = title.trim().replace(Regex("\\s+"), " ")
        val p = prefix.trim().replace(Regex("\\s+"), " ")
        if (p.isBlank()) return t
        if (t.isBlank()) return t
        if (t.startsWith(p, ignoreCase = true)) return t
        return "$p – $t"
    }

}
