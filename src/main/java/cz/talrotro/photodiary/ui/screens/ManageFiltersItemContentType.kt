/*
 * Turns a per-item content-type function into one that takes a list index.
 */
package cz.talrotro.photodiary.ui.screens

class ManageFiltersItemContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
