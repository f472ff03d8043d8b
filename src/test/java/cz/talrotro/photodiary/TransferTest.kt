/*
 * Exercises export and import through their screens. Robolectric stands in for the document picker
 * and for the content provider behind the picked document. Every test seeds the same three
 * situations. Export output is captured from a registered output stream and then unzipped. Import
 * reads an archive made by FixshotTransfer.exportToUri, served back through a registered input
 * stream and a one-row cursor that gives its name. Picker results are answered on the activity
 * with an intent that carries the document URI.
 */
package cz.talrotro.photodiary

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import cz.talrotro.photodiary.transfer.FixshotJson
import cz.talrotro.photodiary.transfer.FixshotTransfer
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.BaseCursor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class TransferTest {
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = appRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Getters, so each use reads the rule's current repository and a shadow of the current
     * resolver.
     */
    private val repo get() = database.repo
    private val resolver get() = shadowOf(context.contentResolver)
    /**
     * Lazy, so the PNG files are made on first use inside a test body, after the rules have run.
     */
    private val photoA by lazy { pngFile("a.png").toString() }
    private val photoB by lazy { pngFile("b.png").toString() }

    /** Beach (card Sunset, photo a), Forest (Fog, photo b) and City (Night, no photo); returns their ids. */
    private fun threeSituations(): List<Long> {
        // The ids come back in the order Beach, Forest, City.
        val ids = listOf("Beach", "Forest", "City").map { blocking { repo.addSituation(it) } }
        repo.addCard(ids[0], "Sunset", photoA)
        repo.addCard(ids[1], "Fog", photoB)
        repo.addCard(ids[2], "Night")
        return ids
    }

    /** Exports through the Export screen to a document the picker hands over; returns the zip's entries. */
    private fun exportThroughScreen(setUp: () -> Unit): Map<String, ByteArray> {
        // setUp runs on the open screen before the export button is pressed, so it can change the
        // selection, the prefix or the photo switch.
        rule.openDrawerEntry("Export")
        rule.waitForText("City")
        setUp()
        rule.clickText("Vybrat umístění a exportovat")
        // The stream is registered before the picker is answered, because the export writes to
        // this URI only after it comes back.
        val uri = Uri.parse("content://test.documents/out.fixshot")
        val out = ByteArrayOutputStream().also { resolver.registerOutputStream(uri, it) }
        answerPicker(rule.activity, Intent().setData(uri))
        rule.waitForText("Hotovo: export uložen.")
        // Read only after the done message, once the zip is complete.
        return unzip(out.toByteArray())
    }

    private fun data(entries: Map<String, ByteArray>) = FixshotJson.parseData(String(entries.getValue("data.json")))
    private fun manifest(entries: Map<String, ByteArray>) = FixshotJson.parseManifest(String(entries.getValue("manifest.json")))

    @Test fun exportsChosenSituationsWithPrefixAndPhotos() {
        threeSituations()
        val entries = exportThroughScreen {
            // All three situations start selected, so clicking City leaves Beach and Forest.
            rule.clickText("City")
            rule.onNode(hasText("Prefix názvů", substring = true) and hasSetTextAction()).performTextInput("Trip")
        }
        assertTrue(manifest(entries).includePhotos)
        val data = data(entries)
        // The prefix is joined to each title with " – ".
        assertEquals(setOf("Trip – Beach", "Trip – Forest"), data.situations.map { it.title }.toSet())
        assertEquals(setOf("Trip – Beach" to "Sunset", "Trip – Forest" to "Fog"), data.cards.map { it.situationTitle to it.title }.toSet())
        val files = data.cards.flatMap { c -> c.photos.map { it.file } }
        // Photo files are numbered in card order across the whole export, starting at 000001.
        assertEquals(listOf("photos/ph_000001.webp", "photos/ph_000002.webp"), files)
        // Apart from the two JSON files, the zip holds exactly the photo files that data.json
        // names.
        assertEquals(setOf("manifest.json", "data.json") + files, entries.keys)
        assertTrue(entries.getValue("photos/ph_000001.webp").isNotEmpty())
    }

    @Test fun exportsWithoutPhotosKeepingOriginalUris() {
        threeSituations()
        val entries = exportThroughScreen {
            // onNode requires a single match, so this is the one switch on the screen; clicking it
            // turns photo inclusion off.
            rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).performClick()
        }
        assertEquals(false, manifest(entries).includePhotos)
        assertEquals(setOf("manifest.json", "data.json"), entries.keys)
        val photos = data(entries).cards.flatMap { it.photos }
        assertEquals(setOf(photoA, photoB), photos.map { it.originalUri }.toSet())
        // Every photo then has an empty file name and keeps only its source URI.
        assertEquals(setOf(""), photos.map { it.file }.toSet())
    }

    @Test fun exportWithNoSituationChosenDoesNotStart() {
        threeSituations()
        rule.openDrawerEntry("Export")
        rule.waitForText("City")
        rule.clickText("Odznačit vše")
        rule.waitForText("Není vybraná žádná situace", substring = true)
        // The disabled button is clicked anyway, to show that no picker gets launched.
        rule.onNodeWithText("Vybrat umístění a exportovat").assertIsNotEnabled().performClick()
        assertNull(shadowOf(rule.activity).nextStartedActivityForResult)
    }

    @Test fun importsAnExportedFileAfterItsSummary() {
        // Exports Beach and Forest, then deletes both so the import has to recreate them; City
        // stays.
        val ids = threeSituations().take(2)
        val uri = Uri.parse("content://test.documents/trip.fixshot")
        val file = ByteArrayOutputStream().also { resolver.registerOutputStream(uri, it) }
        blocking { FixshotTransfer.exportToUri(context, repo, uri, ids, true) }
        ids.forEach { blocking { repo.deleteSituation(it) } }
        // The picker's document: its bytes, and its name as its provider answers a query.
        resolver.registerInputStreamSupplier(uri) { file.toByteArray().inputStream() }
        // The picker's document name comes from DisplayName through the resolver's cursor.
        resolver.setCursor(uri, DisplayName("trip.fixshot"))

        rule.openDrawerEntry("Import")
        rule.clickText("Vybrat soubor .fixshot")
        answerPicker(rule.activity, Intent().setData(uri))
        // The summary is built from the archive's contents, before the import is started.
        rule.waitForText("Situace: 2\nKarty: 2\nFotky: 2\nObsahuje fotky: ano")
        rule.onNodeWithText("Importovat").performTouchInput { click(); click() } // a second tap while importing does nothing
        rule.waitForText("Import hotový.")

        val titles = blocking { repo.observeSituations().first() }.associate { it.id to it.title }
        assertEquals(setOf("Beach", "Forest", "City"), titles.values.toSet())
        val cards = blocking { repo.listCardsBySituationIds(titles.keys.toList()) }
        // Sorted by card title, the three cards show that City was left alone and each imported
        // card was added only once, despite the double tap.
        assertEquals(listOf("Forest" to "Fog", "City" to "Night", "Beach" to "Sunset"), cards.map { titles[it.situationId] to it.title }.sortedBy { it.second })
        val sunset = blocking { repo.getCard(cards.first { it.title == "Sunset" }.id) }!!
        // The imported photo's URI names a file that exists on disk.
        assertTrue(File(Uri.parse(sunset.photoUris().single()).path!!).isFile)
    }
}

/** A one-row cursor holding a document's display name. */
private class DisplayName(private val name: String) : BaseCursor() {
    /**
     * Only DISPLAY_NAME resolves, to column 0; any other column reports -1, meaning it is absent.
     */
    override fun getColumnIndex(column: String) = if (column == OpenableColumns.DISPLAY_NAME) 0 else -1
    /**
     * Always succeeds, and getString returns the name for any index, so every reader sees the one
     * row.
     */
    override fun moveToFirst() = true
    override fun getString(index: Int) = name
    /**
     * Nothing is held open, so there is nothing to release.
     */
    override fun close() {}
}
