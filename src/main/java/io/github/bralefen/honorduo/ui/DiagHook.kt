package io.github.bralefen.honorduo.ui

/** A single hook's result, with its target and the reason given. */
data class DiagHook(
    val ok: Boolean,
    val id: String,
    val target: String,
    val reason: String,
)
