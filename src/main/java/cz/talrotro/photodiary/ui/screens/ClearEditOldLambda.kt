/*
 * A no-argument callback that ends editing by setting the shared nullable string state to null.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState

private class ClearEditOldLambda(
    private val editOld: MutableState<String?>,
) : () -> Unit {
        override fun invoke() {
                editOld.value = null
        }
}
