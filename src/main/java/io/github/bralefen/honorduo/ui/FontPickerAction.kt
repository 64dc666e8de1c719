/*
 * Installs a font chosen by Uri through FontInstaller. On success it deletes the previously
 * installed file if the path differs, stores the new path through update and applyInstalledFont,
 * and shows the font's name. Every result branch shows its own message and sets
 * installingFontDelegate to false.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioSettings

internal suspend fun installSelectedFont(
    fontContext: Context,
    uri: Uri,
    settingsState: MutableState<TrioSettings>,
    showMessage: (String) -> Unit,
    repository: SettingsRepository,
    settingsDelegate: MutableState<TrioSettings>,
    installingFontDelegate: MutableState<Boolean>
) {
    when (val result = FontInstaller.install(fontContext, uri)) {
        is FontInstaller.Result.Installed -> {
            // The settings are read before update runs, so the old fontPath is still available for
            // the removal check.
            val settings = settingsState.value
            // Drop the previously installed font when a different one replaces it
            if (
                settings.fontPath.isNotEmpty() &&
                settings.fontPath != result.path
            ) {
                // Installing the same path again keeps the file rather than deleting the font just
                // installed.
                FontInstaller.remove(settings.fontPath)
            }
            update(repository, settingsDelegate) {
                applyInstalledFont(result, it)
            }
            showMessage(fontContext.getString(R.string.font_applied, result.name))
            installingFontDelegate.value = false
        }

        FontInstaller.Result.NotAFont -> {
            showMessage(fontContext.getString(R.string.font_not_a_font))
            installingFontDelegate.value = false
        }

        is FontInstaller.Result.Failed -> {
            showMessage(fontContext.getString(R.string.font_failed))
            installingFontDelegate.value = false
        }
    }
}

/**
 * Only the path is persisted. result.name is used just for the success message.
 */
private fun applyInstalledFont(
    result: FontInstaller.Result.Installed,
    repository: SettingsRepository
) {
    repository.setFontPath(result.path)
}
