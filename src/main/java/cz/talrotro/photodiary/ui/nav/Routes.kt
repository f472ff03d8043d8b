package cz.talrotro.photodiary.ui.nav

/**
 * Definice cest ("routes") v navigačním grafu.
 */
object Routes {
    /**
     * Braced parts are path arguments filled in order; a title containing '/' must be URL-encoded,
     * or the route stops matching.
     */
    const val SITUATIONS = "situations"

    /** Detail situace s argumenty (id, title). */
    const val SITUATION_DETAIL = "situation/{id}/{title}"

    /** Galerie přes více karet (argumenty id, title). */
    const val SITUATION_GALLERY = "situationGallery/{id}/{title}"

    /** Globální hledání. */
    const val SEARCH = "search"

    /** Manager saved filtrů. */
    const val MANAGE_FILTERS = "manage_filters"

    const val MANAGE_SITUATIONS = "manage_situations"
    const val MANAGE_TAGS = "manage_tags"
    
    /**
     * Argument-free routes: the string itself is the whole destination key.
     */
    const val EXPORT = "export"
    const val IMPORT = "import"
    const val SHARE_IMPORT = "share_import"

    const val SEED = "seed"
    
    /** Detail fotky s argumenty (situationId, cardId). */
    const val CARD_DETAIL = "cardDetail/{situationId}/{cardId}"
    
    
    /** Editace fotky/karty (argumenty situationId, cardId). */
const val CARD_EDIT = "cardEdit/{situationId}/{cardId}"
}
