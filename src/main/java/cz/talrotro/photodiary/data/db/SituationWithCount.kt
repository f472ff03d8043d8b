/*
 * A query result row: a situation plus the number of cards that reference it.
 */
package cz.talrotro.photodiary.data.db

data class SituationWithCount(
    val id: Long,
    val title: String,
    val createdAt: Long,
    val updatedAt: Long,
    val cardCount: Int
)
