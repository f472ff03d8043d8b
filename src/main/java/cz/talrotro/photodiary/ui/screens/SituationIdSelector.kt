/*
 * Function object that returns the id of a given situation.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.SituationEntity

private object SituationIdSelector : (SituationEntity) -> Long {
    override fun invoke(item: SituationEntity): Long = item.id
}
