/*
 * Maps a list index to the content type of the situation at that index; an index outside items
 * throws.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.SituationEntity

private class ItemContentTypeSelector(val contentType: (SituationEntity) -> Any?,  val items: List<SituationEntity>) : (Int) -> Any?  {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
