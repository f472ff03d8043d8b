/*
 * Uses each filter string unchanged as its own key.
 */
package cz.talrotro.photodiary.ui.screens

internal object ManageFiltersIdentityKey : Function1<String, String> {
    override fun invoke(filter: String): String = filter
}
