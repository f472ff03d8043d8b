/*
 * Checks repository rules directly against the in-memory database, without the UI:
 * case-insensitive search inside card fields and photo captions, cleanup of photo lists, renaming
 * situations, and deleting a situation with its cards. Flows are read with first(), which takes
 * the current result once, and every suspend call goes through blocking.
 */
package cz.talrotro.photodiary

import cz.talrotro.photodiary.data.db.CardEntity
import cz.talrotro.photodiary.data.db.PhotoEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data rules quick search, Situations, their detail and gallery rest on. */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    @get:Rule val database = AppDatabaseRule()
    /**
     * A getter, because the rule sets db only in before(); a val built when the class is created
     * would read the lateinit db too early and throw.
     */
    private val repo get() = database.repo

    private fun situation(title: String) = blocking { repo.addSituation(title) }
    private fun card(situationId: Long, title: String, notes: String = "") =
        blocking { repo.upsertCard(CardEntity(situationId = situationId, title = title, notes = notes)) }
    private fun uris(cardId: Long) = blocking { repo.listPhotosByCard(cardId).map { it.uri } }
    /**
     * Titles are sorted so the assertions do not depend on the order results come back in.
     */
    private fun search(query: String) =
        blocking { repo.observeSearch(query, false, false, false).first() }.map { it.title }.sorted()

    @Test fun searchIgnoresCaseAndMatchesInsideAnyFieldOrAPhotoCaptionOncePerCard() {
        val s = situation("S")
        card(s, "Big WINDOW")
        card(s, "Portrait", notes = "by the window light")
        val street = card(s, "Street")
        card(s, "Park")
        listOf("window at dusk", "window at dawn").forEachIndexed { i, caption ->
            blocking { database.db.photoDao().insert(PhotoEntity(cardId = street, uri = "p$i", photoCaption = caption)) }
        }

        // "Win" matches the title of "Big WINDOW", the notes of "Portrait" and the captions of
        // "Street", which is listed once despite two matching captions; "Park" matches nothing.
        assertEquals(listOf("Big WINDOW", "Portrait", "Street"), search("Win"))
        // A match on one caption still returns all of the card's photos in the order they were
        // inserted.
        assertEquals(listOf("p0", "p1"), blocking { repo.observeSearch("dusk", false, false, false).first() }.single().photoUris())
        assertEquals(4, search("").size) // an empty query lists every card, for the chips to narrow
    }

    @Test fun replacingPhotosDropsRepeatsAndBlanksAndOnePhotoCanBeReplacedOrRemoved() {
        val c = card(situation("S"), "C")
        blocking { repo.replacePhotos(c, listOf("old")) }
        // The new list replaces "old" entirely; empty and blank URIs are dropped and a repeated
        // "a" is kept once, at its first position.
        blocking { repo.replacePhotos(c, listOf("a", "", "a", "b", " ", "c")) }
        assertEquals(listOf("a", "b", "c"), uris(c))

        blocking { repo.replaceOnePhoto(c, "b", "x") }
        assertEquals(listOf("a", "x", "c"), uris(c))
        blocking { repo.replaceOnePhoto(c, "missing", "y") }
        assertEquals(listOf("a", "x", "c"), uris(c))
        blocking { repo.replaceOnePhoto(c, "c", "a") } // a photo already on the card is not added twice
        assertEquals(listOf("a", "x"), uris(c))

        blocking { repo.removeOnePhoto(c, "a") }
        assertEquals(listOf("x"), uris(c))
    }

    @Test fun renamingCollapsesWhitespaceAndIgnoresABlankTitle() {
        val s = situation("Old")
        // The repository itself trims and collapses whitespace, so "  Beach   day \t" is stored as
        // "Beach day".
        blocking { repo.renameSituation(s, "  Beach   day \t") }
        assertEquals("Beach day", blocking { repo.getSituation(s) }?.title)
        // A blank name leaves the stored title unchanged.
        blocking { repo.renameSituation(s, "   ") }
        assertEquals("Beach day", blocking { repo.getSituation(s) }?.title)
    }

    @Test fun deletingASituationRemovesItsCardsAndPhotosOnly() {
        val gone = situation("Gone")
        val kept = situation("Kept")
        val goneCard = card(gone, "G")
        val keptCard = card(kept, "K")
        blocking { repo.replacePhotos(goneCard, listOf("g")); repo.replacePhotos(keptCard, listOf("k")) }

        blocking { repo.deleteSituation(gone) }

        // Only "Kept" is left, still counting its one card.
        assertEquals(listOf("Kept" to 1), blocking { repo.observeSituationsWithCount().first() }.map { it.title to it.cardCount })
        assertEquals(null, blocking { repo.getCard(goneCard) })
        // The deleted card's photos are gone, while the other card keeps its own.
        assertEquals(emptyList<String>(), uris(goneCard))
        assertEquals(listOf("k"), uris(keptCard))
    }
}
