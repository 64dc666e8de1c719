package io.github.bralefen.honorduo.ui

/** One installed package reported by the conflict scan. */
data class ConflictModule(
    val packageName: String,
    val label: String,
)
