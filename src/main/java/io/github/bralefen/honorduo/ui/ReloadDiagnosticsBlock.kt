/*
 * A suspending wrapper that returns a fresh ModuleDiagnostics.collect() result.
 */
package io.github.bralefen.honorduo.ui

private suspend fun reloadDiagnosticsBlock(diagnostics: ModuleDiagnostics) =
    diagnostics.collect()
