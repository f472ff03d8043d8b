/*
 * Turns a per-item key function into a lookup by index over items.
 */
package cz.talrotro.photodiary.ui.screens

private class ItemKeyLookup(private val key: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { return key(items[index]) }
}
