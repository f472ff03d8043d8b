package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.CardWithPhotos

/**
 * Maps a card to its id through a single shared instance.
 */
internal object CardIdSelector : (CardWithPhotos) -> Long {
    override fun invoke(it: CardWithPhotos) = it.id
}
