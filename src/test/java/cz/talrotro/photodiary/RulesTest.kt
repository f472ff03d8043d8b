/*
 * Checks, with no screen involved, the JSON format of .fixshot archives, the export and import
 * paths of FixshotTransfer, and the seeding rules of QuickFilterStore. An export goes to a content
 * URI whose output stream Robolectric's shadow resolver captures in memory, and unzip reads the
 * archive back. The import test writes its own zip to the cache directory. The repository comes
 * from AppDatabaseRule, fresh for each test.
 */
package cz.talrotro.photodiary

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import cz.talrotro.photodiary.data.QuickFilterStore
import cz.talrotro.photodiary.transfer.FixshotCard
import cz.talrotro.photodiary.transfer.FixshotData
import cz.talrotro.photodiary.transfer.FixshotJson
import cz.talrotro.photodiary.transfer.FixshotManifest
import cz.talrotro.photodiary.transfer.FixshotPhotoRef
import cz.talrotro.photodiary.transfer.FixshotSituation
import cz.talrotro.photodiary.transfer.FixshotTransfer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules export, import and quick filters rest on, without the screens. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @get:Rule val database = AppDatabaseRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test fun fixshotJsonReadsBackWhatItWrites() {
        // The round trip covers both photo shapes: one with a file name and an original URI, and
        // one with an empty name and a null URI.
        val data = FixshotData(
            listOf(FixshotSituation("Beach", 1L, 2L)),
            listOf(FixshotCard("Beach", "Sunset", "f/2", "soft", "pair", "smile", "https://x.cz", "notes", "a,b", true, false, true,
                listOf(FixshotPhotoRef("photos/ph_000001.webp", "content://media/1"), FixshotPhotoRef("", null)))),
        )
        assertEquals(data, FixshotJson.parseData(FixshotJson.dataToJson(data)))
        val manifest = FixshotManifest(formatVersion = 2, app = "FixShot", exportedAt = 5L, includePhotos = true)
        assertEquals(manifest, FixshotJson.parseManifest(FixshotJson.manifestToJson(manifest)))
    }

    @Test fun fixshotJsonFillsWhatAFileLeavesOutAndNeedsItsArrays() {
        // An empty manifest object falls back to version 1, app "FixShot", time 0 and no photos.
        assertEquals(FixshotManifest(1, "FixShot", 0L, false), FixshotJson.parseManifest("{}"))
        // The photos trace the originalUri rules. The text "null" in any case and with padding,
        // blank text and JSON null all become null. Any other text is trimmed. A missing "file"
        // becomes empty.
        val cards = FixshotJson.parseData("""{"situations": [{"title": "A"}], "cards": [{"situationTitle": "A"},
            {"situationTitle": "A", "photos": [{"file": "f", "originalUri": "null"}, {"originalUri": " NULL "},
            {"file": "g", "originalUri": "  "}, {"file": "h", "originalUri": null}, {"file": "i", "originalUri": " content://m/2 "}]}]}""").cards
        assertEquals(emptyList<FixshotPhotoRef>(), cards[0].photos)
        assertEquals(listOf(FixshotPhotoRef("f"), FixshotPhotoRef(""), FixshotPhotoRef("g"), FixshotPhotoRef("h"), FixshotPhotoRef("i", "content://m/2")),
            cards[1].photos)
        // A missing "cards" array makes parsing fail instead of falling back to a default.
        assertThrows(JSONException::class.java) { FixshotJson.parseData("""{"situations": []}""") }
    }

    @Test fun exportSkipsAnUnreadablePhotoKeepingTheNumberingAndPrefixesATitleOnce() {
        val repo = database.repo
        // The title already starts with the prefix " Trip " once case and padding are ignored, so
        // the export is expected to keep it as it is rather than add the prefix again.
        val id = blocking { repo.addSituation("trip – Beach") }
        // The first photo points at a cache file that is never created, so it cannot be read; the
        // second is a real PNG.
        repo.addCard(id, "Sunset", Uri.fromFile(File(context.cacheDir, "gone.png")).toString(), pngFile("b.png").toString())
        val uri = Uri.parse("content://test.documents/out.fixshot")
        val out = ByteArrayOutputStream().also { shadowOf(context.contentResolver).registerOutputStream(uri, it) }

        blocking { FixshotTransfer.exportToUri(context, repo, uri, listOf(id), includePhotos = true, titlePrefix = " Trip ") }

        val entries = unzip(out.toByteArray())
        // Only the second photo's file is in the zip, yet it is numbered 2: the numbers follow
        // photo positions, not the files actually written.
        assertEquals(setOf("manifest.json", "data.json", "photos/ph_000002.webp"), entries.keys)
        val data = FixshotJson.parseData(String(entries.getValue("data.json")))
        assertEquals(listOf("trip – Beach"), data.situations.map { it.title })
        // data.json still names the unreadable first photo even though no such entry was written.
        assertEquals(listOf("photos/ph_000001.webp", "photos/ph_000002.webp"), data.cards.single().photos.map { it.file })
    }

    @Test fun importReusesASituationOfTheSameNormalisedTitleAndKeepsOriginalUrisWithoutPhotos() {
        val repo = database.repo
        val beachDay = blocking { repo.addSituation("Beach day") }
        // A data-only archive: the manifest says it has no photos, and the one photo has an empty
        // file name and only its original URI.
        val file = File(context.cacheDir, "data-only.fixshot")
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("manifest.json"))
            zip.write(FixshotJson.manifestToJson(FixshotManifest(includePhotos = false)).toByteArray())
            zip.putNextEntry(ZipEntry("data.json"))
            // "  Beach   day " and "Beach  day" both normalise to the existing "Beach day", so the
            // card joins that situation. "Forest" appears only on a card, yet it is expected to be
            // created.
            zip.write("""{"situations": [{"title": "  Beach   day "}], "cards": [{"situationTitle": "Beach  day", "title": "Sunset",
                "photos": [{"file": "", "originalUri": "content://media/1"}]}, {"situationTitle": "Forest", "title": "Fog"}]}""".toByteArray())
        }

        blocking { FixshotTransfer.importFromUri(context, repo, Uri.fromFile(file)) }

        val situations = blocking { repo.observeSituations().first() }
        // Two titles in the set show that no second "Beach day" was made.
        assertEquals(setOf("Beach day", "Forest"), situations.map { it.title }.toSet())
        val sunset = blocking { repo.listCardsBySituationIds(listOf(beachDay)) }.single()
        assertEquals("Sunset", sunset.title)
        // With no photo file in the archive, the imported photo keeps its original URI.
        assertEquals(listOf("content://media/1"), blocking { repo.listPhotosByCard(sunset.id) }.map { it.uri })
    }

    @Test fun quickFilterStoreWritesTheFirstFiltersOnlyOnceAndIgnoresBlanks() {
        val store = QuickFilterStore(context)
        fun filters() = blocking { store.filters.first() }
        // On an empty store this writes the three defaults.
        blocking { store.ensureInitialized() }
        assertEquals(listOf("exteriér", "interiér", "pohyb"), filters())
        // Blank adds and removes change nothing, and " pohyb " trims to a name already present, so
        // no duplicate appears.
        blocking { store.add("   "); store.remove(" "); store.add(" pohyb ") }
        assertEquals(listOf("exteriér", "interiér", "pohyb"), filters())
        // Once every filter is removed, a second ensureInitialized leaves the store empty: the
        // defaults are written only the first time.
        blocking { filters().forEach { store.remove(it) }; store.ensureInitialized() }
        assertEquals(emptyList<String>(), filters())
    }
}
