/*
 * Returns a situation's id as its key, so situations with equal ids give equal keys.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.db.SituationEntity

private object SituationIdKey : (SituationEntity) -> Any  {
    override fun invoke(situation: SituationEntity): Any {
        return situation.id
    }
}
