/*
 * A shared no-argument action that does nothing when invoked.
 */
package cz.talrotro.photodiary.ui.screens

private object HomeSearchScreenEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
