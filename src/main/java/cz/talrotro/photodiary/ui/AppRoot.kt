/*
 * Builds the app's top-level screen: one Repository over the app database, kept across
 * recompositions, plus a nav controller passed to NavGraph. When shared URIs or text arrive, it
 * stores them in the current back stack entry's saved state, opens the share-import route, then
 * calls the consumed callback.
 */
package cz.talrotro.photodiary.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.AppDatabase
import cz.talrotro.photodiary.ui.nav.NavGraph
import cz.talrotro.photodiary.ui.nav.Routes
import kotlinx.coroutines.yield

@Composable
fun AppRoot(
    sharedUris: List<String> = emptyList(),
    sharedText: String? = null,
    onSharedConsumed: () -> Unit = {},
) {
    val context = LocalContext.current
    val repository = remember { Repository(AppDatabase.get(context)) }
    val navController = rememberNavController()
    // Keyed on both inputs, so the effect reruns only when either value changes, not on every
    // recomposition.
    LaunchedEffect(sharedUris, sharedText) {
        // Text that is blank, with no URIs, counts as nothing to import.
        val hasIntentContent = sharedUris.isNotEmpty() || !sharedText.isNullOrBlank()
        if (hasIntentContent) {
            // Hand the shared URIs and text to the ShareImport destination, then report them as consumed.
            navController.currentBackStackEntry?.savedStateHandle?.set("shared_uris", sharedUris)
            navController.currentBackStackEntry?.savedStateHandle?.set("shared_text", sharedText?.trim().orEmpty())
            // With launchSingleTop, a share that arrives while the import screen is already on top
            // does not stack a second copy.
            navController.navigate(Routes.SHARE_IMPORT) { launchSingleTop = true }
            // Yield once after navigating, before reporting the share as consumed.
            yield()
            onSharedConsumed()
        }
    }
    NavGraph(navController, repository)
}
