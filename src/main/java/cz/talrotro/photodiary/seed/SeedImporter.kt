/*
 * Copies the built-in SeedFixShot situations and their cards into the repository. Each situation
 * is added, its id is looked up by title, and each card built from it is upserted with that id,
 * then given an empty photo list.
 */
package cz.talrotro.photodiary.seed

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.CardEntity

object SeedImporter {

    suspend fun import(repo: Repository) {
        SeedFixShot.situations.forEach { s ->
            repo.addSituation(s.title)
            // If no id is found, this situation's cards are skipped.
            val situationId = repo.getSituationIdByTitle(s.title) ?: return@forEach

            s.cards.forEach { seedCard ->
                val camera = buildString {
                    if (seedCard.aperture.isNotBlank()) {
                        append("Clona: ").append(seedCard.aperture); append("\n")
                    }
                    if (seedCard.shutter.isNotBlank()) {
                        append("Čas: ").append(seedCard.shutter); append("\n")
                    }
                    if (seedCard.iso.isNotBlank()) {
                        append("ISO: ").append(seedCard.iso); append("\n")
                    }
                    if (seedCard.cameraNote.isNotBlank()) {
                        append("Pozn.: ").append(seedCard.cameraNote); append("\n")
                    }
                }.trim()

                val card = CardEntity(
                    id = 0L,
                    situationId = situationId,
                    title = seedCard.title,
                    cameraSettings = camera,
                    light = seedCard.light,
                    poses = seedCard.poses,
                    phrases = seedCard.phrases,
                    notes = seedCard.notes,
                    tagsCsv = seedCard.tags.joinToString(", "),
                    isIndoor = false,
                    isOutdoor = false,
                    isMotion = false
                )

                // The id returned here, not the 0L passed in, keys the photo list.
                val cardId = repo.upsertCard(card)
                // výchozí karty bez fotek
                repo.replacePhotos(cardId, emptyList())
            }
        }
    }
}
