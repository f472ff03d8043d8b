/*
 * Shows the live title on one line and cuts off long titles with an ellipsis. The state is read
 * inside invoke, so the text recomposes when the title changes.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow

internal class SituationTitleText(private val liveTitle: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = liveTitle.value.ifBlank { "Situace" },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
