/*
 * Binds one card to a no-argument action that passes its situation id, then its id, to a callback.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.CardWithPhotos

internal class OpenCardAction(
    private val onOpenCard: (Long, Long) -> Unit,
    private val card: CardWithPhotos
) : () -> Unit {
    override fun invoke() {
        onOpenCard(card.situationId, card.id)
    }
}
