/*
 * Pairs a situation title with the seed cards SeedImporter stores under it.
 */
package cz.talrotro.photodiary.seed

data class SeedSituation(
    val title: String,
    val cards: List<SeedCard>
)
