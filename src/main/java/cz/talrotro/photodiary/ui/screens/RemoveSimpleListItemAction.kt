/*
 * Callback that passes its fixed item string to onRemove when invoked.
 */
package cz.talrotro.photodiary.ui.screens

private class RemoveSimpleListItemAction(private val onRemove: (String) -> Unit, private val item: String) : () -> Unit {
    override fun invoke() = onRemove(item)
}
