/*
 * Reads a backup file as UTF-8 text and passes it to repository.importFromJson. It then reloads
 * the settings state from the repository and reports how the import went.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioSettings

internal fun importSettingsBackup(
    backupContext: Context,
    uri: Uri,
    repository: SettingsRepository,
    showMessage: (String) -> Unit,
    settingsDelegate: MutableState<TrioSettings>
) {
    runCatching {
        val json = backupContext.contentResolver.openInputStream(uri)
            ?.use { it.bufferedReader(Charsets.UTF_8).readText() }
            ?: error("cannot read file")
        val imported = repository.importFromJson(json)
        // The state is re-read from the repository rather than built from the JSON, so it matches
        // what was stored.
        settingsDelegate.value = repository.read()
        showMessage(backupContext.getString(R.string.backup_imported, imported))
    }.onFailure { showMessage(backupContext.getString(R.string.backup_import_failed)) }
}
