/*
 * Shows the card's title as a text element.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cz.talrotro.photodiary.data.db.CardWithPhotos

@Composable
private fun CardTitleText(photos: CardWithPhotos?) {
  // Uses "Karta" whenever the expression before the elvis yields null.
  Text(photos?.title ?: "Karta")
}
