/*
 * Renders collected diagnostics data to text through ModuleDiagnostics.exportText.
 */
package io.github.bralefen.honorduo.ui

suspend fun exportCopyDiagnosticsText(
    diagnostics: ModuleDiagnostics,
    diagnosticsData: DiagnosticsData,
): String = diagnostics.exportText(diagnosticsData)
