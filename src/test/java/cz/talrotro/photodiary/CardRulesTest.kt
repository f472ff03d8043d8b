/*
 * Checks, without any screen, the helpers the card editor and share flow use: building camera
 * settings text from four fields and parsing it back, toggling one tag in a comma list, replacing
 * or removing a single stored photo, and copying shared URIs into app storage. Only the photo test
 * uses the in-memory database, and only the share test needs the application context.
 */
package cz.talrotro.photodiary

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ApplicationProvider
import cz.talrotro.photodiary.data.db.CardEntity
import cz.talrotro.photodiary.ui.screens.CameraParsed
import cz.talrotro.photodiary.ui.screens.buildCameraSettingsText
import cz.talrotro.photodiary.ui.screens.copySharedUrisToInternal
import cz.talrotro.photodiary.ui.screens.parseCameraSettings
import cz.talrotro.photodiary.ui.screens.toggleTagCsv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the card editor, card detail and share flow rest on (jobs 6, 7, 14). */
@RunWith(RobolectricTestRunner::class)
class CardRulesTest {
    @get:Rule val database = AppDatabaseRule()

    /**
     * Wraps each string in a MutableState of TextFieldValue, the form the editor's fields hold.
     */
    private fun camera(aperture: String, shutter: String, iso: String, note: String) = buildCameraSettingsText(
        mutableStateOf(TextFieldValue(aperture)), mutableStateOf(TextFieldValue(shutter)),
        mutableStateOf(TextFieldValue(iso)), mutableStateOf(TextFieldValue(note)),
    )

    @Test fun cameraSettingsLeaveBlankPartsOutAndSplitBackIntoTheirFields() {
        // Each part is trimmed and a blank one is dropped with its label; the rest are joined by
        // newlines in the order Clona, Čas, ISO, Pozn.
        assertEquals("Clona: f/2.8\nISO: 400", camera(" f/2.8 ", "", "400", "  "))
        assertEquals("", camera("", " ", "", ""))

        val all = camera("f/2.0–f/2.8", "1/200–1/500", "200–800", "50 mm")
        assertEquals("Clona: f/2.0–f/2.8\nČas: 1/200–1/500\nISO: 200–800\nPozn.: 50 mm", all)
        // Parsing the built text gives back all four fields unchanged.
        assertEquals(CameraParsed("f/2.0–f/2.8", "1/200–1/500", "200–800", "50 mm"), parseCameraSettings(all))
        // A line without a label, as typed before the editor existed, is kept in the note.
        assertEquals(CameraParsed("", "1/250", "", "50mm f/1.8"), parseCameraSettings("50mm f/1.8\n Čas: 1/250 \n"))
        assertEquals(CameraParsed("", "", "", ""), parseCameraSettings(""))
    }

    @Test fun toggleTagCsvAddsAnAbsentTagAndRemovesAPresentOne() {
        assertEquals("okno", toggleTagCsv("", "okno"))
        // Existing entries are trimmed, empty ones dropped, the new tag appended, and the list
        // rewritten with ", " between entries.
        assertEquals("pár, detail, okno", toggleTagCsv("pár,detail , ", " okno"))
        assertEquals("pár, detail", toggleTagCsv("pár, okno, detail", "okno"))
        // Whole tags only: "okno" is not part of "oknoX".
        assertEquals("oknoX, okno", toggleTagCsv("oknoX", "okno"))
    }

    @Test fun oneStoredPhotoIsReplacedOrRemovedAndTheOthersKept() {
        val repo = database.repo
        val id = blocking { repo.upsertCard(CardEntity(situationId = repo.addSituation("S"), title = "K")) }
        fun photos() = blocking { repo.listPhotosByCard(id) }.map { it.uri }
        blocking { repo.replacePhotos(id, listOf("a", "b", "c")) }

        // The replacement keeps the old photo's position in the list.
        blocking { repo.replaceOnePhoto(id, "b", "x") }
        assertEquals(listOf("a", "x", "c"), photos())
        // An old URI the card does not have changes nothing.
        blocking { repo.replaceOnePhoto(id, "missing", "y") }
        assertEquals(listOf("a", "x", "c"), photos())
        // A replacement already on the card leaves one copy.
        blocking { repo.replaceOnePhoto(id, "c", "a") }
        // Replacing "c" with "a" drops "c" and keeps "a" at its first position, so two photos
        // remain.
        assertEquals(listOf("a", "x"), photos())

        blocking { repo.removeOnePhoto(id, "a") }
        assertEquals(listOf("x"), photos())
        blocking { repo.removeOnePhoto(id, "x") }
        // Removing the last photo leaves the card with none.
        assertEquals(emptyList<String>(), photos())
    }

    @Test fun aSharedImageIsCopiedIntoTheAppAndAnUnreadableOneKeptAsItWas() {
        val unreadable = "file:///nonexistent/c.png"
        // The result has one entry per input: a readable file becomes a copy in app storage, while
        // one that cannot be read passes through as it was.
        val prepared = copySharedUrisToInternal(ApplicationProvider.getApplicationContext(), listOf(pngFile("a.png").toString(), unreadable))
        assertEquals(2, prepared.size)
        // The path is the failure message, so a wrong location shows up in the report.
        assertTrue(prepared[0], prepared[0].contains("/shared_import/sh_"))
        assertEquals(unreadable, prepared[1])
    }
}
