/*
 * Walks through the situations list, a situation's detail and its photo gallery from the app's
 * start. Situations and cards are created directly in the repository before any screen opens.
 * Photos are URIs of generated PNG files, or of a path that does not exist. Gallery tiles are
 * counted as clickable nodes inside a list that can scroll to an index, and the tests poll until
 * the expected count appears.
 */
package cz.talrotro.photodiary

import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.percentOffset
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Situations (job 3), a situation's detail (job 4) and its gallery (job 5), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SituationsTest {
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = appRule()

    private fun situation(title: String) = blocking { database.repo.addSituation(title) }
    /**
     * Photos go to addCard as URI strings.
     */
    private fun card(situationId: Long, title: String, vararg photos: Uri) =
        database.repo.addCard(situationId, title, *photos.map { it.toString() }.toTypedArray())
    private fun back() = rule.onNodeWithContentDescription("Zpět").performClick()
    /**
     * Clickable nodes outside a list that scrolls to an index, such as the top bar's buttons, are
     * not counted as tiles.
     */
    private val tile = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
    private fun tiles() = rule.onAllNodes(tile).fetchSemanticsNodes().size

    @Test fun situationsListCardCountsOpensOneAndLinksWithQuickSearch() {
        situation("Ateliér").let { card(it, "Okno"); card(it, "Blesk") }
        situation("Les")
        rule.openDrawerEntry("Situace")
        // Each row must show both its title and its card count, so a count next to the wrong
        // situation does not pass.
        rule.waitFor { rule.onAllNodes(hasText("Ateliér") and hasText("Karet: 2")).fetchSemanticsNodes().size == 1 }
        rule.waitFor { rule.onAllNodes(hasText("Les") and hasText("Karet: 0")).fetchSemanticsNodes().size == 1 }

        rule.clickText("Ateliér")
        listOf("Okno", "Blesk", "Ateliér").forEach { rule.waitForText(it) }
        rule.clickText("Zpět")
        // From the top bar, one button leads to quick search and another back to the situations
        // list, where the empty "Les" row shows "Karet: 0".
        rule.onNodeWithContentDescription("Rychlé hledání").performClick()
        rule.waitForText("Hledat (fulltext)")
        rule.onNodeWithContentDescription("Situace").performClick()
        rule.waitForText("Karet: 0")
    }

    @Test fun situationDetailRenamesAddsAndOpensCardsAndItsGallery() {
        card(situation("Ateliér"), "Okno")
        rule.openDrawerEntry("Situace")
        rule.clickText("Ateliér")
        rule.clickText("Přejmenovat")
        rule.onNode(hasSetTextAction()).performTextReplacement("Studio")
        rule.clickText("Uložit")
        rule.clickText("Zpět")
        rule.clickText("Studio") // the list has the new name, and so has the card's detail below

        // Adding a card opens an empty editor, and back returns to the detail.
        rule.clickText("+ Přidat kartu")
        rule.waitForText("Nová karta")
        back()
        rule.clickText("Okno")
        rule.waitForText("Situace: Studio")
        back()
        rule.clickText("Galerie")
        rule.waitForText("V této situaci zatím nejsou žádné fotky.")
    }

    /**
     * Creates one situation with one card per inner list, names the cards by index, and opens the
     * situation's gallery.
     */
    private fun openGallery(photosOfCards: List<List<Uri>>) {
        val s = situation("Ateliér")
        photosOfCards.forEachIndexed { i, photos -> card(s, "Karta $i", *photos.toTypedArray()) }
        rule.openDrawerEntry("Situace")
        rule.clickText("Ateliér")
        rule.clickText("Galerie")
    }

    @Test fun galleryShowsThePhotosOfAllCardsAndTheViewerStepsOnLeftAndRightTaps() {
        openGallery(listOf(listOf(pngFile("a.png")), listOf(pngFile("b.png", Color.BLUE))))
        // Each of the two cards contributes its one photo, so there are two tiles.
        rule.waitFor { tiles() == 2 }
        rule.onAllNodes(tile).onFirst().performClick()
        rule.waitForText("1 / 2")
        // A tap three quarters of the way across steps forward, and a tap one quarter of the way
        // across steps back.
        rule.onNode(isDialog()).performTouchInput { click(percentOffset(0.75f, 0.5f)) }
        rule.waitForText("2 / 2")
        rule.onNode(isDialog()).performTouchInput { click(percentOffset(0.25f, 0.5f)) }
        rule.waitForText("1 / 2")
    }

    @Test fun galleryHidesAPhotoThatCannotBeLoaded() {
        // One of the card's two URIs points at a missing file, so only the photo that loads gets a
        // tile.
        openGallery(listOf(listOf(pngFile("a.png"), Uri.parse("file:///nonexistent/gone.png"))))
        rule.waitFor { tiles() == 1 }
    }
}
