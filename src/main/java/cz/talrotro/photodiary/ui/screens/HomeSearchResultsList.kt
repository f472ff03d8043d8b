/*
 * Adds one full-width, clickable Card per search result to a lazy list; the instance is invoked
 * with the list's scope, and each row reads its result by index and forwards clicks to onOpenCard.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import cz.talrotro.photodiary.data.db.CardWithPhotos

private class HomeSearchResultsList(
    private val results: List<CardWithPhotos>,
    private val onOpenCard: (epochDay: Long, cardId: Long) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Keys come from CardIdSelector, and Compose rejects duplicate keys, so each result needs
        // a distinct key.
        lazyColumn.items(
            count = results.size,
            key = { CardIdSelector(results[it]) },
            contentType = { null },
        ) { index ->
            val item = results[index]

            // The click action is kept across recompositions and rebuilt only when onOpenCard or
            // item changes.
            Card(
                onClick = remember(onOpenCard, item) { OpenCardAction(onOpenCard, item) },
                modifier = Modifier.fillMaxWidth(),
                content = searchCardContent(item),
            )
        }
    }
}
