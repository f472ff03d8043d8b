package cz.talrotro.photodiary.ui.nav

import android.net.Uri
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import cz.talrotro.photodiary.data.QuickFilterStore
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.TagStore
import cz.talrotro.photodiary.ui.components.AppDrawerScaffold
import cz.talrotro.photodiary.ui.components.DrawerDest
import cz.talrotro.photodiary.ui.screens.CardDetailScreen
import cz.talrotro.photodiary.ui.screens.CardEditScreen
import cz.talrotro.photodiary.ui.screens.HomeSearchScreen
import cz.talrotro.photodiary.ui.screens.ShareImportScreen
import cz.talrotro.photodiary.ui.screens.SituationDetailScreen
import cz.talrotro.photodiary.ui.screens.SituationGalleryScreen

/** Registers every route of [Routes]; the app starts on quick search. */
@Composable
fun NavGraph(navController: NavHostController, repository: Repository) {
    val context = LocalContext.current
    val tagStore = remember { TagStore(context) }
    val filterStore = remember { QuickFilterStore(context) }
    val openSituations: () -> Unit = { navController.navigate(Routes.SITUATIONS, SingleTopOptions) }
    val twoIds = listOf(
        navArgument("situationId") { type = NavType.LongType },
        navArgument("cardId") { type = NavType.LongType },
    )
    val idAndTitle = listOf(
        navArgument("id") { type = NavType.LongType },
        navArgument("title") { type = NavType.StringType },
    )

    NavHost(navController = navController, startDestination = Routes.SEARCH) {
        // The destination classes are called directly: a class implementing a composable function
        // type has no working invoke when it is passed on as a function value.
        composable(Routes.SEARCH) {
            AppDrawerScaffold(
                destination = DrawerDest.Search,
                onNavigate = { navController.navigateToDrawerDest(it) },
                title = DrawerDest.Search.label,
                iconSlot = { IconButton(onClick = openSituations, content = NavGraphIcons.situationsIcon) },
            ) {
                HomeSearchScreen(
                    repo = repository,
                    onOpenSituations = openSituations,
                    onOpenCard = { situationId, cardId -> navController.navigate("cardDetail/$situationId/$cardId") },
                )
            }
        }
        composable(Routes.SITUATIONS) { SituationsDestination(navController, repository)(this, it) }
        composable(Routes.MANAGE_SITUATIONS) { ManageSituationsDestination(navController, repository)(this, it) }
        composable(Routes.MANAGE_TAGS) { ManageTagsDestination(navController, tagStore)(this, it) }
        composable(Routes.MANAGE_FILTERS) { NavFiltersContent(navController, filterStore)(this, it) }
        composable(Routes.SEED) { NavSeedContent(navController, repository)(this, it) }
        composable(Routes.EXPORT) { NavExportContent(navController, repository)(this, it) }
        composable(Routes.IMPORT) { NavImportContent(navController, repository)(this, it) }

        // Navigation has already decoded the title argument.
        composable(Routes.SITUATION_DETAIL, arguments = idAndTitle) { entry ->
            val id = entry.arguments?.getLong("id") ?: 0L
            val title = entry.arguments?.getString("title").orEmpty()
            SituationDetailScreen(
                situationId = id,
                situationTitle = title,
                repo = repository,
                onAdd = { navController.navigate("cardEdit/$id/0") },
                onOpen = { cardId -> navController.navigate("cardDetail/$id/$cardId") },
                onBack = PopBackStackAction(navController),
                onOpenGallery = { navController.navigate("situationGallery/$id/${Uri.encode(title)}") },
            )
        }
        composable(Routes.SITUATION_GALLERY, arguments = idAndTitle) { entry ->
            SituationGalleryScreen(
                repo = repository,
                situationId = entry.arguments?.getLong("id") ?: 0L,
                situationTitle = entry.arguments?.getString("title").orEmpty(),
                onBack = PopBackStackAction(navController),
            )
        }
        composable(Routes.CARD_DETAIL, arguments = twoIds) { entry ->
            val situationId = entry.arguments?.getLong("situationId") ?: 0L
            val cardId = entry.arguments?.getLong("cardId") ?: 0L
            CardDetailScreen(
                repo = repository,
                situationId = situationId,
                cardId = cardId,
                onEdit = { navController.navigate("cardEdit/$situationId/$cardId") },
                onBack = PopBackStackAction(navController),
            )
        }
        // A share hands its photos and text over in this entry's savedStateHandle.
        composable(Routes.CARD_EDIT, arguments = twoIds) { entry ->
            CardEditScreen(
                repo = repository,
                tagStore = tagStore,
                situationId = entry.arguments?.getLong("situationId") ?: 0L,
                cardId = entry.arguments?.getLong("cardId") ?: 0L,
                initialPhotoUris = entry.savedStateHandle.get<List<String>>("edit_uris").orEmpty(),
                initialLink = entry.savedStateHandle.get<String>("edit_text").orEmpty(),
                onDone = PopBackStackAction(navController),
                onDeleted = {
                    // A deleted card's detail has nothing left to show, so it is left too.
                    navController.popBackStack()
                    if (navController.currentDestination?.route == Routes.CARD_DETAIL) navController.popBackStack()
                },
            )
        }
        // AppRoot stores the share in the entry it navigates from.
        composable(Routes.SHARE_IMPORT) {
            val shared = remember { navController.previousBackStackEntry?.savedStateHandle }
            ShareImportScreen(
                repo = repository,
                uriStrings = shared?.get<List<String>>("shared_uris").orEmpty(),
                sharedText = shared?.get<String>("shared_text"),
                onOpenCardEdit = { situationId, uris, text ->
                    navController.navigate("cardEdit/$situationId/0") {
                        popUpTo(Routes.SHARE_IMPORT) { inclusive = true }
                    }
                    navController.currentBackStackEntry?.savedStateHandle?.apply {
                        set("edit_uris", uris)
                        set("edit_text", text)
                    }
                },
                onCancel = PopBackStackAction(navController),
            )
        }
    }
}
