/*
 * Copies module diagnostics to the clipboard as plain text, then shows the done message. Data
 * already cached in diagnosticsData is reused; otherwise it is collected on the IO dispatcher,
 * where the text export also runs.
 */
package io.github.bralefen.honorduo.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun copyDiagnostics(
    diagContext: Context,
    showMessage: (String) -> Unit,
    diagCopyDone: String,
    diagnosticsData: MutableState<DiagnosticsData?>,
    diagnostics: ModuleDiagnostics,
) {
    val data = diagnosticsData.value
        ?: withContext(Dispatchers.IO) {
            collectCopyDiagnostics(diagnostics)
        }
    val text = withContext(Dispatchers.IO) {
        exportCopyDiagnosticsText(diagnostics, data)
    }
    val clipboard = diagContext.getSystemService(ClipboardManager::class.java)
    // With no ClipboardManager, nothing is copied, but the done message still shows.
    clipboard?.setPrimaryClip(ClipData.newPlainText("Honor Duo One diagnostics", text))
    showMessage(diagCopyDone)
}
