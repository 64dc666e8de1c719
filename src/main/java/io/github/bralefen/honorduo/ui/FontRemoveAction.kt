/*
 * Removes the font at fontPath by calling FontInstaller.remove.
 */
package io.github.bralefen.honorduo.ui

suspend fun removeFont(fontPath: String) {
    FontInstaller.remove(fontPath)
}
