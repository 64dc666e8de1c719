/*
 * Turns an index into a content type by applying contentType to the theme entry at that index.
 */
package io.github.bralefen.honorduo.ui

internal class DrawingEditorCardTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<ThemeEntry>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
