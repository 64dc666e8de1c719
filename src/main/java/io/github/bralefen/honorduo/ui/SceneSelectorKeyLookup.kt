/*
 * Turns an index into a key by applying key to the scene at that index.
 */
package io.github.bralefen.honorduo.ui

internal class SceneSelectorKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<PreviewScene>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
