package io.github.bralefen.honorduo.ui

/** The full structured diagnostics report. */
data class DiagnosticsData(
    val device: List<DiagRow>,
    val module: List<DiagRow>,
    val framework: List<DiagRow>,
    val hooks: List<DiagHook>,
    val stacked: List<String>,
    val logs: List<String>,
    val generatedAt: Long,
)
