/*
 * Runs quick search and the sample import from the app's start, in a narrow, tall window. The
 * first test seeds the sample data directly through SeedImporter, then narrows the results by text
 * and by chips and opens one card. The second starts the import from the drawer, then checks the
 * totals in the repository and one card's camera settings.
 */
package cz.talrotro.photodiary

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import cz.talrotro.photodiary.seed.SeedImporter
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Quick search (job 2) and the sample data (job 11), from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SearchTest {
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = appRule()

    /**
     * Card titles from the sample data, shared by both tests.
     */
    private val okno = "Okno – jemný portrét (45°)"
    private val walk = "Chůze kameře – přirozený smích"
    private val group = "Skupina – trojúhelníky a výšky"

    @Test fun quickSearchFindsTextNarrowsByChipsAndOpensAResult() {
        blocking { SeedImporter.import(database.repo) }
        // The lowest bottom edge among the nodes showing "FixShot" marks where the top bars end;
        // the search field must start at or below it.
        val barsBottom = rule.onAllNodesWithText("FixShot").fetchSemanticsNodes().maxOf { it.boundsInRoot.bottom }
        assertTrue(rule.onNode(hasSetTextAction()).fetchSemanticsNode().boundsInRoot.top >= barsBottom) // not under a top bar
        rule.onNode(hasSetTextAction()).performTextInput("okno")
        // The full-text query "okno" is expected to find these three cards, two of which lack the
        // word in their titles, but not the dance card.
        listOf(okno, "Čelo na čelo – klidný moment", group).forEach { rule.waitForText(it) }
        rule.waitForNoText("První tanec – pohyb + atmosféra")

        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.waitForText("První tanec – pohyb + atmosféra")
        // With the query cleared, one chip alone limits the list to cards with that tag.
        rule.clickText("exteriér")
        listOf("Protisvětlo – silueta + odlesky", walk, group).forEach { rule.waitForText(it) }
        rule.onNodeWithText(okno).assertDoesNotExist()
        rule.clickText("pohyb") // both chips: only cards tagged exteriér and pohyb
        rule.waitForNoText(group)
        rule.onNodeWithText("První tanec – pohyb + atmosféra").assertDoesNotExist()

        rule.clickText(walk)
        rule.waitForText("Situace: Pár")
    }

    @Test fun sampleImportAddsFourSituationsWithSevenCardsAndTheirCameraLines() {
        rule.openDrawerEntry("Import ukázky")
        rule.clickText("Spustit import ukázky")
        rule.clickText("OK")
        val situations = blocking { database.repo.observeSituationsWithCount().first() }
        // The sample holds 4 situations with 7 cards between them.
        assertEquals(4 to 7, situations.size to situations.sumOf { it.cardCount })

        rule.openDrawerEntry("Rychlé hledání")
        rule.clickText(okno)
        // The camera settings are shown one per line, each as a range.
        rule.waitForText("Clona: f/2.0–f/2.8\nČas: 1/200–1/500\nISO: 200–800")
    }
}
