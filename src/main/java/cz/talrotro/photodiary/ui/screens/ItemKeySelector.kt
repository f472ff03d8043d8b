/*
 * Maps a list index to the key computed for the situation at that position in items.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.SituationEntity

private class ItemKeySelector(val key: (SituationEntity) -> Any,  val items: List<SituationEntity>) : (Int) -> Any  {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
