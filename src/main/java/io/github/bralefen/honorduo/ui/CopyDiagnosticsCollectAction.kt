/*
 * Gets diagnostics data for copying by calling ModuleDiagnostics.collect.
 */
package io.github.bralefen.honorduo.ui

suspend fun collectCopyDiagnostics(
    diagnostics: ModuleDiagnostics,
): DiagnosticsData = diagnostics.collect()
