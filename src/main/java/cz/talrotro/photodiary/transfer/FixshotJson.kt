/*
 * Converts a .fixshot export to and from JSON text with org.json, as a manifest object and a data
 * object that holds situations and cards, with photo references nested in each card. The writers
 * and parsers use the same keys, and a card points to its situation only through the
 * situationTitle string. Parsing fills optional keys with defaults but throws JSONException when a
 * required array or title is missing.
 */
package cz.talrotro.photodiary.transfer

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON IO pro .fixshot
 */
object FixshotJson {

    /**
     * Writes all four manifest fields as flat keys of one object.
     */
    fun manifestToJson(m: FixshotManifest): String =
        JSONObject()
            .put("formatVersion", m.formatVersion)
            .put("app", m.app)
            .put("exportedAt", m.exportedAt)
            .put("includePhotos", m.includePhotos)
            .toString()

    /**
     * Builds one root object with a situations array and a cards array, keeping the order of the
     * input lists, including the photo order inside each card.
     */
    fun dataToJson(d: FixshotData): String {
        val root = JSONObject()

        val situationsArr = JSONArray()
        d.situations.forEach { s: FixshotSituation ->
            situationsArr.put(
                JSONObject()
                    .put("title", s.title)
                    .put("createdAt", s.createdAt)
                    .put("updatedAt", s.updatedAt)
            )
        }

        val cardsArr = JSONArray()
        d.cards.forEach { c: FixshotCard ->
            val photosArr = JSONArray()
            // A null originalUri leaves the key out, because JSONObject.put with a null value
            // removes the key; parseData then reads the absent key as null through isNull.
            c.photos.forEach { p: FixshotPhotoRef ->
                photosArr.put(
                    JSONObject()
                        .put("file", p.file)
                        .put("originalUri", p.originalUri)
                )
            }

            cardsArr.put(
                JSONObject()
                    .put("situationTitle", c.situationTitle)
                    .put("title", c.title)
                    .put("cameraSettings", c.cameraSettings)
                    .put("light", c.light)
                    .put("poses", c.poses)
                    .put("phrases", c.phrases)
                    .put("url", c.url)
                    .put("notes", c.notes)
                    .put("tagsCsv", c.tagsCsv)
                    .put("isIndoor", c.isIndoor)
                    .put("isOutdoor", c.isOutdoor)
                    .put("isMotion", c.isMotion)
                    .put("photos", photosArr)
            )
        }

        root.put("situations", situationsArr)
        root.put("cards", cardsArr)
        return root.toString()
    }

    /**
     * A missing exportedAt becomes 0 here, not the current time that the FixshotManifest
     * constructor would use as its default.
     */
    fun parseManifest(json: String): FixshotManifest {
        val o = JSONObject(json)
        return FixshotManifest(
            formatVersion = o.optInt("formatVersion", 1),
            app = o.optString("app", "FixShot"),
            exportedAt = o.optLong("exportedAt", 0L),
            includePhotos = o.optBoolean("includePhotos", false),
        )
    }

    fun parseData(json: String): FixshotData {
        val root = JSONObject(json)

        // getJSONArray throws if situations or cards is absent, so both arrays must be present
        // even when they are empty.
        val situationsArr = root.getJSONArray("situations")
        val situations = ArrayList<FixshotSituation>(situationsArr.length())
        for (i in 0 until situationsArr.length()) {
            val o = situationsArr.getJSONObject(i)
            // title is required and throws if missing, while a missing createdAt or updatedAt
            // takes the time of parsing.
            situations += FixshotSituation(
                title = o.getString("title"),
                createdAt = o.optLong("createdAt", System.currentTimeMillis()),
                updatedAt = o.optLong("updatedAt", System.currentTimeMillis()),
            )
        }

        val cardsArr = root.getJSONArray("cards")
        val cards = ArrayList<FixshotCard>(cardsArr.length())
        for (i in 0 until cardsArr.length()) {
            val o = cardsArr.getJSONObject(i)

            // Photos are optional, so a card without the key gets an empty list.
            val photosArr = o.optJSONArray("photos") ?: JSONArray()
            val photos = ArrayList<FixshotPhotoRef>(photosArr.length())
            for (pi in 0 until photosArr.length()) {
                val po = photosArr.getJSONObject(pi)
                // isNull is true for both an absent key and a JSON null, which gives null; any
                // other value is read as a string and trimmed.
                val rawUri: String? =
                    if (po.isNull("originalUri")) null else po.optString("originalUri", "").trim()
                // A missing file name becomes an empty string instead of failing.
                val fileName = po.optString("file", "")

                // prázdná hodnota nebo textové "null" znamená žádné URI
                val fixedUri = rawUri?.takeIf { it.isNotBlank() && it.lowercase(Locale.ROOT) != "null" }

                // For example, "  NULL " trims to "NULL", lowercases to "null" and ends as a null
                // URI, and so does a blank "   ".
                photos += FixshotPhotoRef(
                    file = fileName,
                    originalUri = fixedUri
                )
            }

            // situationTitle is the only required card key; other text fields default to empty,
            // flags default to false, and url is trimmed.
            cards += FixshotCard(
                situationTitle = o.getString("situationTitle"),
                title = o.optString("title", ""),
                cameraSettings = o.optString("cameraSettings", ""),
                light = o.optString("light", ""),
                poses = o.optString("poses", ""),
                phrases = o.optString("phrases", ""),
                url = o.optString("url", "").trim(),
                notes = o.optString("notes", ""),
                tagsCsv = o.optString("tagsCsv", ""),
                isIndoor = o.optBoolean("isIndoor", false),
                isOutdoor = o.optBoolean("isOutdoor", false),
                isMotion = o.optBoolean("isMotion", false),
                photos = photos
            )
        }

        return FixshotData(situations = situations, cards = cards)
    }
}
