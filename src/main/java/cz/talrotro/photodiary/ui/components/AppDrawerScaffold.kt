package cz.talrotro.photodiary.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

private val drawerIcons = mapOf(
    DrawerDest.Search to homeIconContent,
    DrawerDest.Situations to folderIconContent,
    DrawerDest.ManageSituations to listIconContent,
    DrawerDest.Tags to labelIconContent,
    DrawerDest.Filters to filterAltIconContent,
    DrawerDest.Seed to settingsIconContent,
    DrawerDest.Export to importExportIconContent,
    DrawerDest.Import to downloadIconContent,
)

/**
 * A drawer listing every DrawerDest around a scaffold whose top bar holds the menu button, the
 * title and the optional icon slot. Choosing an entry closes the drawer and calls onNavigate.
 */
@Composable
fun AppDrawerScaffold(
    destination: DrawerDest,
    onNavigate: (DrawerDest) -> Unit,
    title: String,
    iconSlot: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                DrawerDest.entries.forEach { dest ->
                    NavigationDrawerItem(
                        label = { Text(dest.label) },
                        icon = drawerIcons[dest],
                        selected = dest == destination,
                        onClick = {
                            scope.launch { drawerState.close() }
                            onNavigate(dest)
                        },
                    )
                }
            }
        },
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(title) },
                    navigationIcon = {
                        IconButton(onClick = { scope.launch { drawerState.open() } }, content = drawerMenuIconContent)
                    },
                    actions = { iconSlot?.invoke() },
                )
            },
        ) { padding ->
            Box(Modifier.padding(padding)) { content() }
        }
    }
}
