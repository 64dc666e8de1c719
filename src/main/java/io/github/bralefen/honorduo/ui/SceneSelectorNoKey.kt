package io.github.bralefen.honorduo.ui

/**
 * Content type for the scene chips: every item shares the same one.
 */
internal object SceneSelectorNoKey : (Any?) -> Nothing? {
    /**
     * Always null, so all scene chips share one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
