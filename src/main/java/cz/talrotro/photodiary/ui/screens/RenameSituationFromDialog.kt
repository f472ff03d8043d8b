/*
 * Coroutine body, launched by ConfirmRenameClick on Dispatchers.IO, that renames the situation
 * with the captured id to the captured title through the repository.
 */
package cz.talrotro.photodiary.ui.screens

import cz.talrotro.photodiary.data.Repository

import kotlinx.coroutines.CoroutineScope

internal class RenameSituationFromDialog(private val repo: Repository, private val id: Long, private val newTitle: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repo.renameSituation(id, newTitle)
    }
}
