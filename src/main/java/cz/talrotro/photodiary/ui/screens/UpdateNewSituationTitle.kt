/*
 * A one-argument callback that stores each entered string as the new situation title.
 */
package cz.talrotro.photodiary.ui.screens

private class UpdateNewSituationTitle(
    private val newSituationTitle: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        newSituationTitle.value = it
    }
}
