package cz.talrotro.photodiary.ui.nav

import android.net.Uri
import androidx.navigation.NavHostController

/** Otevře detail situace — titulek se enkóduje do navigačního argumentu. */
class SituationOpenAction(private val navController: NavHostController) : (Long, String) -> Unit {
    override fun invoke(situationId: Long, title: String) {
        // Blank titles become "Situace". Encoding keeps a "/" in the title (e.g. "A/B" → "A%2FB")
        // from splitting the route.
        val encodedTitle = Uri.encode(title.ifBlank { "Situace" })
        navController.navigate("situation/$situationId/$encodedTitle")
    }
}
