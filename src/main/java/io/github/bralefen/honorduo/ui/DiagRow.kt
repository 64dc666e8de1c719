package io.github.bralefen.honorduo.ui

/** One labeled value row in a diagnostics section. */
data class DiagRow(val label: String, val value: String)
