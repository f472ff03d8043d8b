/*
 * Exercises the card editor through the app: creating a card inside a situation, reopening a
 * stored card with its camera settings split back into fields, saving a blank title, moving a card
 * to another situation, and deleting from the editor. Fields are found by their label text
 * together with a set-text action and scrolled into view before use, and text() reads what a field
 * holds from its semantics. Stored cards are seeded directly in the database, then reached through
 * the drawer, the situation, the card's detail and its edit button.
 */
package cz.talrotro.photodiary

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cz.talrotro.photodiary.data.db.CardEntity
import cz.talrotro.photodiary.data.db.PhotoEntity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7: the card editor, opened from a situation (new card) or from a card's detail (stored card). */
@RunWith(RobolectricTestRunner::class)
class CardEditTest {
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = appRule()

    /**
     * onNode needs exactly one match, so each label must belong to a single text field on the
     * screen.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label)).performScrollTo()

    /**
     * EditableText holds the field's typed value, not its label, so an empty field reads as "".
     */
    private fun text(label: String) = field(label).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    private fun save() = rule.onNodeWithContentDescription("Uložit kartu").performClick()

    /** Opens the situation [title] from the drawer's list. */
    private fun openSituation(title: String) {
        rule.openDrawerEntry("Situace")
        rule.clickText(title)
    }

    /** The card "Test" with f/2.8, ISO 400, the tag "okno" and a photo captioned "Zleva", created at 1000 in a new situation "Ateliér"; opens its editor. */
    private fun editStoredCard(): Long {
        // createdAt is set to 1000 so the blank-title test can check that saving keeps it.
        val id = blocking {
            database.repo.upsertCard(
                CardEntity(
                    situationId = database.repo.addSituation("Ateliér"), title = "Test",
                    cameraSettings = "Clona: f/2.8\nISO: 400", tagsCsv = "okno", createdAt = 1_000,
                )
            )
        }
        blocking { database.db.photoDao().insert(PhotoEntity(cardId = id, uri = pngFile("a.png").toString(), photoCaption = "Zleva")) }
        openSituation("Ateliér")
        rule.clickText("Test")
        rule.onNodeWithContentDescription("Editovat").performClick()
        rule.waitForText("Upravit kartu")
        // The fields fill in after the card loads; waiting for "f/2.8" keeps tests from reading or
        // overwriting them while still empty.
        rule.waitForText("f/2.8") // the stored card has loaded
        return id
    }

    @Test fun aNewCardIsSavedIntoItsSituationAndItsDetailShowsIt() {
        blocking { database.repo.addSituation("Ateliér") }
        openSituation("Ateliér")
        rule.clickText("+ Přidat kartu")
        rule.waitForText("Nová karta")
        rule.waitForText("Situace: Ateliér")
        // A new card opens with an empty title field.
        assertEquals("", text("Název"))

        field("Název").performTextInput("Test")
        field("Clona").performTextInput("f/2.8")
        field("ISO").performTextInput("400")
        // The test adds no tags itself, so it relies on "okno" being offered in the chooser of a
        // fresh database.
        rule.onNodeWithText("Vybrat").performScrollTo().performClick()
        rule.onNodeWithText("okno").performScrollTo().performClick()
        assertEquals("okno", text("Tagy (oddělené čárkou)"))
        rule.onNodeWithText("Interiér").performScrollTo().performClick()
        rule.onNodeWithText("Přidat fotky").performScrollTo().performClick()
        // answerPicker needs the pending picker request opened by the tap above; the "Odebrat
        // fotku" button appears once the photo is attached.
        answerPicker(rule.activity, Intent().setData(pngFile("a.png")))
        rule.waitForDescription("Odebrat fotku")
        save()

        rule.waitForNoText("Nová karta")
        // The situation's list shows each card's tags, so "okno" appearing marks that the save has
        // landed.
        rule.waitForText("okno") // the row's tags
        rule.clickText("Test")
        listOf("Clona: f/2.8\nISO: 400", "Interiér", "Tip: klepni na fotku pro fullscreen").forEach { rule.waitForText(it) }
    }

    @Test fun editingBringsTheFieldsBackAndABlankTitleSavesAsBezNazvu() {
        val id = editStoredCard()
        assertEquals("f/2.8", text("Clona"))
        assertEquals("400", text("ISO"))
        assertEquals("okno", text("Tagy (oddělené čárkou)"))

        // Two spaces are blank once trimmed, and the card is saved as "Bez názvu".
        field("Název").performTextReplacement("  ")
        save()
        rule.waitForText("Bez názvu")
        val card = blocking { database.repo.getCard(id) }!!
        assertEquals("Bez názvu", card.title)
        // saving keeps when the card was created and its photo's caption
        assertEquals(listOf(1_000L), blocking { database.db.cardDao().listEntitiesBySituationId(card.situationId) }.map { it.createdAt })
        assertEquals(listOf("Zleva"), blocking { database.repo.listPhotosByCard(id) }.map { it.photoCaption })
    }

    @Test fun aMovedCardIsListedInTheOtherSituationOnly() {
        blocking { database.repo.addSituation("Park") }
        editStoredCard()
        rule.clickText("Změnit situaci")
        rule.clickText("Park")
        rule.clickText("Přesunout")
        rule.waitForText("Situace: Park")
        save()

        rule.waitForNoText("Upravit kartu")
        // The icon's "Zpět" returns from the detail to Ateliér, which is now empty; the text
        // button "Zpět" below then leads back to the situation list.
        rule.onNodeWithContentDescription("Zpět").performClick()
        rule.waitForText("Přidej první kartu", substring = true)
        rule.clickText("Zpět")
        rule.clickText("Park")
        rule.waitForText("Test")
    }

    @Test fun deletingFromTheEditorRemovesTheCard() {
        val id = editStoredCard()
        rule.onNodeWithContentDescription("Smazat kartu").performClick()
        rule.clickText("Smazat")
        rule.waitForText("Přidej první kartu", substring = true)
        // The card's row must be gone from the database, not only from the screen.
        rule.waitFor { blocking { database.repo.getCard(id) } == null }
    }
}
