/*
 * Draws the chip for the scene at index p2, labelled from its string resource; a click only hands
 * the scene to onSelect and changes no state here.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal class SceneSelectorItemContent(
    private val items: List<PreviewScene>,
    private val selected: PreviewScene,
    private val onSelect: (PreviewScene) -> Unit,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
    ) {
        val scene = items[p2]
        val label = stringResource(scene.labelRes)
        // The highlight changes only when a new selected value is passed in, because selected is a
        // plain constructor value.
        val isSelected = scene == selected
        SceneChip(
            label = label,
            selected = isSelected,
            onClick = { onSelect(scene) },
        )
    }
}
