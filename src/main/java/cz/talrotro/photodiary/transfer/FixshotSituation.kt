/*
 * Holds one exported situation, identified by its title, with its creation and update timestamps.
 */
package cz.talrotro.photodiary.transfer

data class FixshotSituation(
    val title: String,
    val createdAt: Long,
    val updatedAt: Long
)
