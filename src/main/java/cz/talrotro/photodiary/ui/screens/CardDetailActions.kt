/*
 * Builds the action buttons for a card's detail bar. Edit calls the supplied callback directly.
 * Delete only sets confirmDelete to true, so the confirmation and the actual deletion are left to
 * whoever observes that state.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Returns a RowScope lambda instead of composing directly, so the caller can pass it as a slot;
 * the remembered delete handler is created when that slot composes.
 */
internal fun cardDetailActions(
    onEdit: () -> Unit,
    confirmDelete: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    IconButton(
        onClick = onEdit,
        content = { Icon(Icons.Default.Edit, contentDescription = null) },
    )
    IconButton(
        onClick = remember { { confirmDelete.value = true } },
        content = { Icon(Icons.Default.Delete, contentDescription = null) },
    )
}
