package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.talrotro.photodiary.data.db.CardWithPhotos

/** A clickable card row, used by quick search and by a situation's card list. */
@Composable
internal fun CardRow(card: CardWithPhotos, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth(), content = searchCardContent(card))
}

/** The card's title, then its tags on a second line when it has any. */
internal fun searchCardContent(card: CardWithPhotos): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(12.dp)) {
        Text(card.title, style = MaterialTheme.typography.titleMedium)
        if (card.tagsCsv.isNotBlank()) {
            Text(card.tagsCsv, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
