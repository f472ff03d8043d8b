/*
 * A no-argument callback that hides the new-situation prompt by clearing its shared flag.
 */
package cz.talrotro.photodiary.ui.screens

private class CloseNewSituation(
    private val showNewSituation: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showNewSituation.value = false
    }
}
