/*
 * Supplies the top bar's trailing actions: a gallery button that calls the given callback, and a
 * rename button. The rename button's click fills the rename text from the title and sets the
 * rename flag. The three states are shared with their owner, so that owner sees these writes.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SituationTopBarActions(
    private val onOpenGallery: () -> Unit,
    private val liveTitle: MutableState<String>,
    private val renameValue: MutableState<String>,
    private val showRename: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        IconButton(onOpenGallery) {
            Icon(Icons.Default.PhotoLibrary, contentDescription = "Galerie situace")
        }
        // remember keeps one click object across recompositions. It holds the state objects
        // themselves, so later value changes still reach it.
        val onRename = remember { SituationRenameClick(liveTitle, renameValue, showRename) }
        IconButton(onRename) {
            Icon(Icons.Default.Edit, contentDescription = "Přejmenovat")
        }
    }
}
