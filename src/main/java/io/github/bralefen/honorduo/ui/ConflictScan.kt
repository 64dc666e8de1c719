package io.github.bralefen.honorduo.ui

/** The conflict scan's state: still loading, conflicts found, none found, or failed. */
sealed interface ConflictScan {
    data object Loading : ConflictScan

    data class Found(val modules: List<ConflictModule>) : ConflictScan
    data object Empty : ConflictScan
    /**
     * The detail may be null, so readers must handle its absence.
     */
    data class Failed(val detail: String?) : ConflictScan
}
