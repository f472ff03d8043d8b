/*
 * Holds each drawer icon as a stored composable lambda, so a caller can pass a ready-made slot
 * content instead of writing a new lambda at each call site.
 */
package cz.talrotro.photodiary.ui.components

import androidx.compose.runtime.Composable

/**
 * Each value is built once when the file's top-level properties initialize, and it runs its icon
 * function whenever it is composed.
 */
internal val homeIconContent: @Composable () -> Unit = { HomeIcon() }

internal val folderIconContent: @Composable () -> Unit = { FolderIcon() }

internal val listIconContent: @Composable () -> Unit = { ListIcon() }

internal val labelIconContent: @Composable () -> Unit = { LabelIcon() }

internal val filterAltIconContent: @Composable () -> Unit = { FilterAltIcon() }

internal val settingsIconContent: @Composable () -> Unit = { SettingsIcon() }

internal val downloadIconContent: @Composable () -> Unit = { DownloadIcon() }

internal val importExportIconContent: @Composable () -> Unit = { ImportExportIcon() }

internal val drawerMenuIconContent: @Composable () -> Unit = { DrawerMenuIcon() }
