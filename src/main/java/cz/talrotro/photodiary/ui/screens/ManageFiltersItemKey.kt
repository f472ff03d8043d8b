/*
 * Turns a per-item key function into one that looks items up by list index.
 */
package cz.talrotro.photodiary.ui.screens

class ManageFiltersItemKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
