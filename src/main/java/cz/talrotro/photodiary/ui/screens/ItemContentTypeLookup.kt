/*
 * Adapts a per-item contentType function into a lookup by index over items.
 */
package cz.talrotro.photodiary.ui.screens

private class ItemContentTypeLookup(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the bounds of items makes the list access throw.
        return contentType(items[index])
    }
}
