/*
 * Renders a lazily laid-out column of full-width cards, one per entry of the observed list, each
 * showing its title and passing its id to onOpen when tapped.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import cz.talrotro.photodiary.data.db.CardWithPhotos

@Composable
private fun SituationCardList(
    cardsState: State<List<CardWithPhotos>>,
    onOpen: (Long) -> Unit
) {
    val cards by cardsState
    LazyColumn {
        // Keying rows by id keeps each row's state with its card when the list changes order;
        // duplicate ids would make LazyColumn throw.
        items(
            items = cards,
            key = { it.id }
        ) { photos ->
            Card(
                onClick = { onOpen(photos.id) },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(photos.title)
            }
        }
    }

}
