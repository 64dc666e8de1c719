package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.render.TrioZones
import unnamed.cf
import unnamed.ch1
import unnamed.dh1
import unnamed.eh1
import unnamed.f20
import unnamed.i01
import unnamed.lo
import unnamed.ut
import unnamed.zg1

/**
 * One row of the priority list: a selectable label plus move-up, move-down and remove buttons. The
 * index is zero-based, and lastIndex is the index of the final row.
 */
@Composable
private fun PriorityPreferenceRow(
    index: Int,
    part: TrioZones.Part,
    lastIndex: Int,
    hideDisplayName: Boolean,
    onReorder: (Int, Int) -> Unit,
    onRemove: () -> Unit,
    onToggleHideDisplayName: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weight lets the label take all width left over after the fixed-size buttons, and
        // tapping anywhere in it toggles hideDisplayName.
        Box(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onToggleHideDisplayName),
        ) {
            val labelRes = occupantLabelRes(part)
            val rowLabel = stringResource(labelRes)
            // Only index 0 reads "showing" when hideDisplayName is set. Other rows are shown
            // 1-based, so index 2 is labelled 3.
            val position = if (index == 0 && hideDisplayName) {
                stringResource(R.string.drawing_priority_showing)
            } else if (index == 0) {
                stringResource(R.string.drawing_priority_first, 1)
            } else {
                stringResource(R.string.drawing_priority_fallback, index + 1)
            }
            val isFirstSlot = index == 0
            // Title and summary colours for a plain slot and for the highlighted first slot.
            val titleColor = cf.b()
            val selectedTitleColor = cf.b(MaterialTheme.colorScheme.primary)
            val summaryColor = cf.a()
            val selectedSummaryColor = cf.a(MaterialTheme.colorScheme.primary)
            // Keyed on the four colours, so the colour holder is rebuilt only when the theme
            // colours change.
            val slotColors = remember(titleColor, selectedTitleColor, summaryColor, selectedSummaryColor) {
                dh1(titleColor, selectedTitleColor, summaryColor, selectedSummaryColor)
            }
            val primary = MaterialTheme.colorScheme.primary
            val outline = MaterialTheme.colorScheme.outline
            val indicatorColors = remember(primary, outline) { zg1(primary, outline) }
            // Read through state, so the remembered click handler always calls the latest callback
            // without being rebuilt. It is rebuilt only when isFirstSlot changes, since the state
            // objects keep their identity.
            val onClickState = rememberUpdatedState(onToggleHideDisplayName)
            val feedbackState = rememberUpdatedState(ut.l.current)
            val onSlotClick = remember(onClickState, true, feedbackState, isFirstSlot) {
                f20(onClickState, isFirstSlot, feedbackState)
            }
            lo.a(
                Modifier,
                rowLabel,
                if (isFirstSlot) slotColors.b else slotColors.a,
                position,
                if (isFirstSlot) slotColors.d else slotColors.c,
                i01(ch1.Start, isFirstSlot, indicatorColors),
                eh1(ch1.Start, isFirstSlot, indicatorColors),
                null,
                SettingsItemMargin,
                onSlotClick,
                Role.RadioButton,
                true,
                null,
            )
        }
        Row(
            modifier = Modifier.padding(end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Up is disabled for the top row and down for the last. The second argument to
            // onReorder is the step, −1 or +1.
            OrderButton(
                painterResource(R.drawable.ic_lucide_chevron_up),
                R.string.drawing_priority_move_up,
                index > 0,
            ) { onReorder(index, -1) }
            OrderButton(
                painterResource(R.drawable.ic_lucide_chevron_down),
                R.string.drawing_priority_move_down,
                index < lastIndex,
            ) { onReorder(index, 1) }
            // Remove stays enabled on every row, including when it is the only one.
            OrderButton(
                painterResource(R.drawable.ic_lucide_x),
                R.string.drawing_priority_remove,
                true,
            ) { onRemove() }
        }
    }
}

@Composable
private fun SceneChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceContainerHigh)
            .semantics { this.selected = selected }
            .clickable(role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 13.dp, vertical = 6.dp),
    ) {
        Text(
            text = text,
            color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

@Composable
fun SceneSelector(
    selectedScene: PreviewScene,
    onSceneSelected: (PreviewScene) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Keyed by enum name, so chips keep their identity across recomposition, and enum order
        // sets chip order.
        items(PreviewScene.entries, key = { it.name }) { scene ->
            SceneChip(
                text = stringResource(
                    R.string.drawing_scene_chip_format,
                    stringResource(scene.stateLabelRes),
                    stringResource(scene.timeLabelRes),
                ),
                selected = scene == selectedScene,
                onClick = { onSceneSelected(scene) },
            )
        }
    }
}

@Composable
private fun SignalOutOfRingNotice() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_lucide_info),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(
            text = stringResource(R.string.drawing_signal_out_of_ring_notice),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
