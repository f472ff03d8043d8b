/*
 * A content-type function that returns null for any item, so every item reports the same type.
 */
package cz.talrotro.photodiary.ui.screens

internal val NullContentType: (Any?) -> Any? = { null }
