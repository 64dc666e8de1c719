/*
 * Turns collected diagnostics data into text through ModuleDiagnostics.exportText, unchanged.
 */
package io.github.bralefen.honorduo.ui

suspend fun exportDiagnosticsText(
    diagnostics: ModuleDiagnostics,
    diagnosticsData: DiagnosticsData,
): String = diagnostics.exportText(diagnosticsData)
