/*
 * Writes the diagnostics text to the chosen URI as UTF-8 and reports success or failure. Null text
 * writes an empty file, and a null output stream still reports success.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.net.Uri

suspend fun writeDiagnosticsExport(
    context: Context,
    uri: Uri,
    showMessage: (String) -> Unit,
    diagExportDone: String,
    text: String?,
    diagExportFailed: String,
) {
    runCatching {
        context.contentResolver.openOutputStream(uri)?.use { output ->
            output.write((text ?: "").toByteArray())
        }
        showMessage(diagExportDone)
    }.onFailure {
        showMessage(diagExportFailed)
    }
}
