/*
 * Bundles transferable situations and cards as two flat lists, with each card naming its situation
 * by title.
 */
package cz.talrotro.photodiary.transfer

data class FixshotData(
    val situations: List<FixshotSituation>,
    val cards: List<FixshotCard>
)
