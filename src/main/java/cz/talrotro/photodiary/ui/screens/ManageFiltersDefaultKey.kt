/*
 * Returns null for every item passed in, whatever its type.
 */
package cz.talrotro.photodiary.ui.screens

object ManageFiltersDefaultKey : Function1<Any, Nothing?> {
    override fun invoke(item: Any) = null
}
