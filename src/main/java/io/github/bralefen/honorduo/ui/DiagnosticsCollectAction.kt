/*
 * Returns whatever ModuleDiagnostics.collect produces, with no caching or extra handling.
 */
package io.github.bralefen.honorduo.ui

suspend fun collectDiagnostics(diagnostics: ModuleDiagnostics): DiagnosticsData =
    diagnostics.collect()
