/*
 * Turns an index into a content type by applying contentType to the scene at that index.
 */
package io.github.bralefen.honorduo.ui

internal class SceneSelectorTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<PreviewScene>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
