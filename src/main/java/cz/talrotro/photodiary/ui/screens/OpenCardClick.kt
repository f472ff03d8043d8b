/*
 * Wraps one card so that calling this object passes that card's id to the open callback.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.CardWithPhotos

internal class OpenCardClick(
    private val onOpen: (Long) -> Unit,
    private val card: CardWithPhotos
) : () -> Unit {
    override fun invoke() {
        onOpen(card.id)
    }
}
