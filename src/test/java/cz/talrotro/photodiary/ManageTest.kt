/*
 * Drives the management screens for situations, tags and quick-search filters from the app's
 * drawer, and checks both what each screen shows and what the repository or QuickFilterStore holds
 * afterwards. The database rule is the outer rule, so a test can add rows before any screen opens.
 * Text fields are found by their label plus a set-text action, and repeated icon buttons by their
 * position, so every index used here depends on the on-screen sort order of the rows.
 */
package cz.talrotro.photodiary

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import cz.talrotro.photodiary.data.QuickFilterStore
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // a wider window makes dialogs with a text field never idle (robolectric#8460)
class ManageTest {
    /**
     * Order 0 makes this the outer rule: the database is ready before the app rule starts and is
     * torn down after it.
     */
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = appRule()

    /**
     * Takes one snapshot of the situation titles; waitFor calls it again and again until the
     * repository matches the screen.
     */
    private fun titles() = blocking { database.repo.observeSituations().first() }.map { it.title }

    private fun type(label: String, text: String) =
        rule.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(text)

    private fun clickNth(description: String, index: Int) {
        // The index counts matching nodes in on-screen order, and waiting for idle lets a dialog
        // open or a row vanish before the next lookup.
        rule.onAllNodes(hasContentDescription(description))[index].performClick()
        rule.waitForIdle()
    }

    @Test fun manageSituationsRenamesDeletesWithCardsAndAddsNormalisedNames() {
        val repo = database.repo
        val situationId = blocking { repo.addSituation("Old trip") }
        val cardId = repo.addCard(situationId, "Sunset", pngFile("a.png").toString())
        rule.openDrawerEntry("Správa situací")
        rule.waitForText("Old trip")

        rule.onNodeWithContentDescription("Přejmenovat situaci").performClick()
        // The expected title shows the name trimmed and its inner runs of spaces collapsed: "
        // Summer   trip " becomes "Summer trip".
        type("Název", "  Summer   trip ")
        rule.clickText("Přejmenovat")
        rule.waitForText("Summer trip")
        rule.waitFor { titles() == listOf("Summer trip") }

        rule.onNodeWithContentDescription("Smazat situaci").performClick()
        rule.waitForText("Smazat situaci?")
        rule.clickText("Smazat")
        rule.waitForText("Zatím tu nic není.")
        rule.waitFor { titles().isEmpty() }
        // Deleting the situation also removed its card and that card's photos.
        assertEquals(null, blocking { repo.getCard(cardId) })
        assertEquals(emptyList<Any>(), blocking { repo.listPhotosByCard(cardId) })

        // A blank name is submitted first; the final list holding only "Beach day" shows that it
        // created nothing.
        type("Nová situace", "   ")
        rule.clickText("Přidat situaci")
        type("Nová situace", "Beach   day")
        rule.clickText("Přidat situaci")
        rule.waitForText("Beach day")
        rule.waitFor { titles() == listOf("Beach day") }
    }

    @Test fun manageTagsAddsRenamesRemovesAndDefaultsComeBack() {
        rule.openDrawerEntry("Správa tagů")
        rule.waitForText("okno")
        // Rows are sorted case-insensitively: the added tag is first, the default "bez blesku" second.
        type("Nový štítek", "  Aaa   studio ")
        rule.clickText("Přidat")
        rule.waitForText("Aaa studio")

        // Index 0 is the added tag, which sorts ahead of "bez blesku".
        clickNth("Upravit", 0)
        type("Název štítku", "Ateliér")
        rule.clickText("Uložit")
        rule.waitForText("Ateliér")
        rule.waitForNoText("Aaa studio")

        // Index 1 is deleted before index 0, so the first deletion does not shift the second; with
        // both gone, the default "bez blesku" is expected back.
        clickNth("Smazat", 1)
        clickNth("Smazat", 0)
        rule.waitForNoText("Ateliér")
        rule.waitForText("bez blesku")
    }

    @Test fun manageFiltersAddsRenamesRemovesAndQuickSearchChipsFollow() {
        val store = QuickFilterStore(ApplicationProvider.getApplicationContext())
        rule.openDrawerEntry("Správa přepínačů")
        rule.waitForText("pohyb")

        type("Nový přepínač", "   ")
        rule.clickText("Přidat")
        type("Nový přepínač", " Beach  sunset ")
        rule.clickText("Přidat")
        rule.waitForText("Beach sunset")
        // The store keeps filters sorted without regard to case, which puts "Beach sunset" first
        // now and "Sun" last after the rename.
        assertEquals(listOf("Beach sunset", "exteriér", "interiér", "pohyb"), blocking { store.filters.first() })

        clickNth("Upravit", 0)
        type("Název", "Sun")
        rule.clickText("Uložit")
        rule.waitForText("Sun")
        rule.waitForNoText("Beach sunset")

        clickNth("Smazat", 2) // exteriér, interiér, pohyb, Sun
        rule.waitForNoText("pohyb")

        // Quick search builds its chips from the same filters, so both the rename and the removal
        // show there.
        rule.openDrawerEntry("Rychlé hledání")
        rule.waitForText("Hledat (fulltext)")
        listOf("exteriér", "interiér", "Sun").forEach { rule.waitForText(it) }
        rule.onNodeWithText("pohyb").assertDoesNotExist()
    }
}
