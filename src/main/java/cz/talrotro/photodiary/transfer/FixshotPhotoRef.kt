/*
 * Points to one photo in a .fixshot export by its file name, with an optional original URI.
 */
package cz.talrotro.photodiary.transfer

data class FixshotPhotoRef(
    val file: String,
    val originalUri: String? = null
)
