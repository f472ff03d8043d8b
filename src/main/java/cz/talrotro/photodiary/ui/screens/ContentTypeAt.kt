/*
 * Adapts a per-item content-type function to one taking a list index.
 */
package cz.talrotro.photodiary.ui.screens

private class ContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
