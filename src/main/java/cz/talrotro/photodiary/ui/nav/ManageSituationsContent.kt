/*
 * Composable function object that renders ManageSituationsScreen with the Repository given at
 * construction; ManageSituationsDestination invokes it as scaffold content.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.runtime.Composable

import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.ui.screens.ManageSituationsScreen

class ManageSituationsContent(private val repo: Repository) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ManageSituationsScreen(repo)
    }
}
