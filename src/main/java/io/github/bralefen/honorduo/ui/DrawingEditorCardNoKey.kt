package io.github.bralefen.honorduo.ui

/**
 * Content type for the theme chips: every item shares the same one.
 */
internal object DrawingEditorCardNoKey : (Any?) -> Nothing? {
    /**
     * Always null, so all theme chips share one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
