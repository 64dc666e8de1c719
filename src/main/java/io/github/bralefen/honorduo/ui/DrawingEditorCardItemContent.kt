/*
 * Draws the chip for the theme entry at index p2, labelled from its string resource, and lets it
 * pick the preview theme through the shared previewThemeDelegate.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

internal class DrawingEditorCardItemContent(
    private val items: List<ThemeEntry>,
    private val previewThemeDelegate: MutableState<Theme>,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
    ) {
        val entry = items[p2]
        val label = stringResource(entry.labelRes)
        // Each chip reads the shared state here, so it is redrawn with the right selection
        // whenever another chip's click changes the theme.
        val selected = previewThemeDelegate.value == entry.value
        SceneChip(
            label = label,
            selected = selected,
            onClick = { previewThemeDelegate.value = entry.value },
        )
    }
}
