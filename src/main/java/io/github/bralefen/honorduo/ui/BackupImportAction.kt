/*
 * Imports the bundled preset through the repository, reloads the settings into the Compose state,
 * and reports the imported result; if any of those steps throws, the failure message is shown
 * instead.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import io.github.bralefen.honorduo.R

suspend fun importBackup(
    repository: SettingsRepository,
    showMessage: (String) -> Unit,
    context: Context,
    settings: MutableState<Any?>,
) {
    runCatching {
        val imported = repository.importBundledPreset()
        settings.value = repository.read()
        showMessage(context.getString(R.string.backup_imported, imported))
    }.onFailure {
        showMessage(context.getString(R.string.backup_import_failed))
    }
}
