/*
 * Callback that passes its fixed tag string to onRemove when invoked.
 */
package cz.talrotro.photodiary.ui.screens

private class RemoveTagAction(private val onRemove: (String) -> Unit, private val tag: String) : () -> Unit {
    override fun invoke() = onRemove(tag)
}
