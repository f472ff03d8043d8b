/*
 * Drives a card's detail screen through MainActivity, checking its fields, the link intent, the
 * photo strip and fullscreen viewer, repair or removal of photos whose files are missing, and
 * delete with confirmation. Each test seeds the in-memory database through card() or photoDao,
 * then navigates only by tapping texts and descriptions. Photos are small real PNG files in the
 * cache, and picker answers and started activities go through Robolectric's shadow of the
 * activity.
 */
package cz.talrotro.photodiary

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import cz.talrotro.photodiary.data.db.CardEntity
import cz.talrotro.photodiary.data.db.PhotoEntity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 6: a card's detail, reached from quick search or its situation. */
@RunWith(RobolectricTestRunner::class)
class CardDetailTest {
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = appRule()

    /** A photo of the strip: clickable, with neither text nor description. */
    private val photo = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
        /**
         * A photo is told apart from buttons and labels only by being clickable with no text and
         * no description, so any other node of that shape shifts the index clickPhoto uses.
         */
        SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)

    /** Scrolls the strip into view, then taps its photo [index]. */
    private fun clickPhoto(index: Int) {
        // onNode requires exactly one node with a scroll-to-index action; scrolling it into view
        // comes first so the photo inside can then be scrolled to.
        rule.onNode(hasScrollToIndexAction()).performScrollTo()
        rule.onAllNodes(photo)[index].performScrollTo().performClick()
    }

    /**
     * Reads the stored order straight from the database, so the waits below check what was saved
     * rather than what is shown.
     */
    private fun photoUris(cardId: Long) = blocking { database.repo.listPhotosByCard(cardId) }.map { it.uri }

    /** The card "Okno" in the situation "Ateliér", with [photos]; returns its id. */
    private fun card(vararg photos: String): Long = blocking {
        val repo = database.repo
        // Camera settings are stored in the labelled-line form the editor builds, and isIndoor
        // with isMotion produce the "Interiér • Pohyb" line the first test waits for.
        val id = repo.upsertCard(
            CardEntity(
                situationId = repo.addSituation("Ateliér"), title = "Okno", cameraSettings = "Clona: f/2.8\nISO: 400",
                light = "Měkké světlo zleva", poses = "Profil u okna", phrases = "Podívej se ven",
                url = "https://example.com/pose", notes = "Bez blesku", isIndoor = true, isMotion = true,
            )
        )
        repo.replacePhotos(id, photos.toList())
        id
    }

    @Test fun showsItsFieldsOpensItsLinkAndShowsBothPhotosInStripAndViewer() {
        // Two different colours give two distinct files, so the strip caption reads "Fotky: 2 /
        // 2".
        card(pngFile("a.png").toString(), pngFile("b.png", Color.BLUE).toString())
        rule.clickText("Okno")
        listOf(
            "Situace: Ateliér", "Interiér • Pohyb", "Clona: f/2.8\nISO: 400", "Měkké světlo zleva", "Profil u okna",
            "Podívej se ven", "Bez blesku", "Fotky: 2 / 2  •  posuň prstem",
        ).forEach { rule.waitForText(it) }

        // Robolectric's text metrics are not real ones: tapped at the link's start.
        rule.onNodeWithText("https://example.com/pose").performScrollTo().performTouchInput { click(centerLeft) }
        // The view intent is started only after the tap is processed, so this polls with peek,
        // which leaves it in place for nextStartedActivity to take.
        rule.waitFor { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val opened = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/pose", opened.dataString)

        // Both photos must be in the strip before index 1 exists to tap.
        rule.waitFor { rule.onAllNodes(photo).fetchSemanticsNodes().size == 2 }
        clickPhoto(1)
        // Tapping index 1 opens the viewer on the second of two photos; waitForNoText matches
        // whole texts, so the strip's longer "Fotky: 2 / 2" caption does not keep the wait below
        // from ending.
        rule.waitForText("2 / 2")
        rule.onNodeWithContentDescription("Zavřít").performClick()
        rule.waitForNoText("2 / 2")
    }

    @Test fun aMissingPhotoIsReplacedByAPickedFileOrRemoved() {
        // These paths do not exist, so both photos show as missing.
        val gone = listOf("file:///nonexistent/a.png", "file:///nonexistent/b.png")
        val id = card()
        // Inserted through photoDao rather than replacePhotos, so each photo also gets a caption
        // and index i gives "Fotka 0" and "Fotka 1".
        gone.forEachIndexed { i, uri -> blocking { database.db.photoDao().insert(PhotoEntity(cardId = id, uri = uri, photoCaption = "Fotka $i")) } }
        rule.clickText("Okno")
        rule.waitFor { rule.onAllNodes(photo).fetchSemanticsNodes().size == 2 }

        clickPhoto(0)
        rule.waitForText("Fotka nenalezena")
        rule.clickText("Opravit výběrem nového souboru")
        val picked = pngFile("picked.png")
        // A non-null result intent is delivered as RESULT_OK.
        answerPicker(rule.activity, Intent().setData(picked))
        // The picked file takes the first photo's place in the list while the second missing one
        // stays at index 1.
        rule.waitFor { photoUris(id) == listOf(picked.toString(), gone[1]) }
        assertEquals("Fotka 1", blocking { database.repo.listPhotosByCard(id) }[1].photoCaption) // the other photo keeps its caption
        rule.waitForNoText("Fotka nenalezena")

        clickPhoto(1)
        rule.clickText("Smazat chybný odkaz")
        // Removing the second broken link leaves only the picked file, and the strip hint text
        // returns.
        rule.waitFor { photoUris(id) == listOf(picked.toString()) }
        rule.waitForText("Tip: klepni na fotku pro fullscreen")
        rule.waitForNoText("Fotka nenalezena")
    }

    @Test fun deleteAsksFirstThenRemovesTheCardFromItsSituation() {
        val id = card()
        rule.openDrawerEntry("Situace")
        rule.clickText("Ateliér")
        rule.clickText("Okno")

        // The first delete is cancelled to check that the dialog closes and the detail is still
        // shown.
        rule.onNodeWithContentDescription("Smazat").performClick()
        rule.clickText("Zrušit")
        rule.waitForNoText("Smazat kartu?")
        rule.onNodeWithText("Situace: Ateliér").assertExists()
        rule.onNodeWithContentDescription("Smazat").performClick()
        rule.waitForText("Smazat kartu?")
        rule.clickText("Smazat")

        // After deletion the screen returns to the now empty situation, whose message starts with
        // this text.
        rule.waitForText("Přidej první kartu", substring = true)
        // A null from getCard shows the row is gone from the database, not only from the screen.
        rule.waitFor { blocking { database.repo.getCard(id) } == null }
    }
}
