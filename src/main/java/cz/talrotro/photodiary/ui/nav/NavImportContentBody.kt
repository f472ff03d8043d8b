/*
 * Wraps ImportScreen as a no-argument composable object that is bound to one repository, for use
 * in a scaffold content slot.
 */
package cz.talrotro.photodiary.ui.nav

import androidx.compose.runtime.Composable
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.ui.screens.ImportScreen

internal class NavImportContentBody(
    private val repo: Repository,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        ImportScreen(repo)
    }
}
