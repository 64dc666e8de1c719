/*
 * Gets diagnostics data for export by calling ModuleDiagnostics.collect.
 */
package io.github.bralefen.honorduo.ui

suspend fun collectExportDiagnostics(
    diagnostics: ModuleDiagnostics,
): DiagnosticsData = diagnostics.collect()
