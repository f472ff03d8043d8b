/*
 * Launches MainActivity with share intents, as another app would send them, and follows the share
 * screen to the card editor. Images arrive as EXTRA_STREAM URIs of generated PNG files, and a link
 * arrives as EXTRA_TEXT. The tests then check the saved card in the repository or what the editor
 * shows. The compose rule is empty because ActivityScenario starts the activity itself.
 */
package cz.talrotro.photodiary

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: images and text shared to MainActivity become a card. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule(Dispatchers.Main)

    /**
     * Every share carries the same link; callers add the type and, for images, the streams.
     */
    private fun share(action: String) = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        .setAction(action).putExtra(Intent.EXTRA_TEXT, "https://example.com/pose")

    /**
     * Counts the photos in the editor by their remove buttons.
     */
    private fun photoCount() = rule.onAllNodes(hasContentDescription("Odebrat fotku")).fetchSemanticsNodes().size

    @Test fun twoImagesAndALinkBecomeACardInANewSituation() {
        val images = arrayListOf(pngFile("a.png"), pngFile("b.png", Color.BLUE))
        val intent = share(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, images)
        ActivityScenario.launch<MainActivity>(intent).use {
            rule.waitForText("Přidat do FixShot")
            // The summary counts the two streams and notes the text as well.
            rule.waitForText("Přišlo 2 fotek + text.")
            rule.clickText("+ Nová situace")
            rule.onNode(hasSetTextAction()).performTextInput("Park")
            rule.clickText("Přidat")
            rule.waitForText("●")
            rule.clickText("Otevřít editor karty")

            rule.waitForText("Nová karta")
            rule.waitForText("https://example.com/pose")
            rule.waitFor { photoCount() == 2 }
            rule.onNodeWithContentDescription("Uložit kartu").performClick()

            rule.waitForText("Hledat (fulltext)")
            // The new situation is found by the title typed above, which confirms it was created.
            val situationId = checkNotNull(blocking { database.repo.getSituationIdByTitle("Park") })
            val card = blocking { database.repo.listCardsBySituationIds(listOf(situationId)) }.single()
            assertEquals("https://example.com/pose", card.url)
            val photos = blocking { database.repo.listPhotosByCard(card.id) }.map { it.uri }
            assertEquals(2, photos.size)
            // The shared images were copied into the app.
            assertTrue(photos.toString(), photos.all { it.contains("/shared_import/") })
        }
    }

    @Test fun aSharedLinkAloneOpensTheEditorInTheOnlySituation() {
        blocking { database.repo.addSituation("Ateliér") }
        // With only one situation present, the editor is expected to open in it without the test
        // choosing one.
        ActivityScenario.launch<MainActivity>(share(Intent.ACTION_SEND).setType("text/plain")).use {
            rule.waitForText("Přišel text (odkaz).")
            rule.waitForText("●")
            rule.clickText("Otevřít editor karty")
            rule.waitForText("Situace: Ateliér")
            rule.waitForText("https://example.com/pose")
            // A text-only share adds no photos to the editor.
            assertEquals(0, photoCount())
        }
    }
}
