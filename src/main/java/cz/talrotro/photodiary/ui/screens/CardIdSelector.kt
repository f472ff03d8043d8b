package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.CardWithPhotos

/**
 * Uses the card id as the list item key, boxed as Any.
 */
private object CardIdSelector : (CardWithPhotos) -> Any {
    override fun invoke(it: CardWithPhotos): Any = it.id
}
