package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.CardWithPhotos

/**
 * Uses the card id as the list item key, boxed as Any.
 * Maps a card to its id through a single shared instance.
 */
internal object CardIdSelector : (CardWithPhotos) -> Any {
    override fun invoke(it: CardWithPhotos): Any = it.id
}
