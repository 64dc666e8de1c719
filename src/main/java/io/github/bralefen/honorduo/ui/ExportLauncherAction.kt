/*
 * Writes the repository's settings JSON as UTF-8 bytes to the given Uri and reports the outcome
 * through showMessage.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.net.Uri
import io.github.bralefen.honorduo.R

internal fun exportSettingsBackup(
    repository: SettingsRepository,
    backupContext: Context,
    uri: Uri,
    showMessage: (String) -> Unit
) {
    runCatching {
        val json = repository.exportToJson()
        // A null stream skips the write without raising an error. Any thrown exception goes to
        // onFailure.
        backupContext.contentResolver.openOutputStream(uri)
            ?.use { it.write(json.toByteArray(Charsets.UTF_8)) }
        showMessage(backupContext.getString(R.string.backup_exported))
    }.onFailure { showMessage(backupContext.getString(R.string.backup_export_failed)) }
}
