/*
 * Starts the app on an empty in-memory database, checks that it opens on quick search with its
 * first filter chips, then opens every drawer entry in turn and waits for a text that marks that
 * destination's screen.
 */
package cz.talrotro.photodiary

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.talrotro.photodiary.ui.components.DrawerDest
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Order 0 puts the in-memory database in place before the app rule starts MainActivity.
     */
    @get:Rule(order = 0) val database = AppDatabaseRule()
    @get:Rule(order = 1) val rule = appRule()

    @Test fun startsOnQuickSearchAndTheDrawerReachesEveryEntry() {
        rule.waitForText("Hledat (fulltext)")
        rule.onNodeWithContentDescription("Menu").assertExists()
        // On the first start quick search shows the first filters as chips.
        listOf("interiér", "exteriér", "pohyb").forEach { rule.waitForText(it) }

        val screenTexts = mapOf(
            DrawerDest.Situations to "Zatím žádná situace", DrawerDest.ManageSituations to "Přidat situaci",
            DrawerDest.Tags to "Nový štítek", DrawerDest.Filters to "Nový přepínač",
            DrawerDest.Seed to "Spustit import ukázky", DrawerDest.Export to "Vybrat umístění a exportovat",
            DrawerDest.Import to "Vybrat soubor .fixshot", DrawerDest.Search to "Hledat (fulltext)",
        )
        // getValue throws for a destination missing from screenTexts, so a new drawer entry fails
        // this test until it gets a text here.
        DrawerDest.entries.forEach { dest ->
            rule.openDrawerEntry(dest.label)
            rule.waitForText(screenTexts.getValue(dest), substring = true)
        }
    }
}
