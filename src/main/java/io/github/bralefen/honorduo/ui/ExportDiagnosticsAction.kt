/*
 * Builds the diagnostics export text on Dispatchers.IO and stores it in diagExportText. It then
 * starts the launcher with a suggested file name. The text is set before the launch, so it is
 * already in place when the launcher returns a result.
 */
package io.github.bralefen.honorduo.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportDiagnosticsAction(
    diagExportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    diagnosticsData: MutableState<DiagnosticsData?>,
    diagnostics: ModuleDiagnostics,
    diagExportText: MutableState<String>
) {
    // Reuse already loaded diagnostics, collect them only when none are present
    val data =
        diagnosticsData.value ?: withContext(Dispatchers.IO) { diagnostics.collect() }
    val text = withContext(Dispatchers.IO) { exportDiagnosticsText(diagnostics, data) }
    diagExportText.value = text
    // The string passed here is only the suggested file name. The content is the text stored just
    // above.
    diagExportLauncher.launch("honorduo-diagnostics.txt")
}
