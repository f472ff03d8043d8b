/*
 * Adapts a per-item key function to one taking a list index.
 */
package cz.talrotro.photodiary.ui.screens

private class ItemKeyAt(
    private val itemKey: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = itemKey(items[index])
}
