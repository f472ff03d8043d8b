/*
 * Key function that returns null for every item it is given.
 */
package cz.talrotro.photodiary.ui.screens

private object NoItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
