package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioSettings

/** The live phone beside the controls, so edits read against the real look. */
@Composable
private fun DrawingSmallPreview(
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    modifier: Modifier = Modifier,
    outTypeOnly: Boolean = false,
    outSignalOnly: Boolean = false,
) {
    // The small tiles pass no highlight, so no single element is picked out.
    val highlight = null
    // The factory runs once per tile, while update runs again whenever any value it reads changes,
    // so every setter lives in update to keep the view in step with edits.
    AndroidView(
        factory = { context -> TrioPreviewView(context) },
        modifier = modifier,
        update = { view ->
            view.setSettings(settings)
            view.setOutTypeOnly(outTypeOnly)
            view.setOutSignalOnly(outSignalOnly)
            view.setHighlight(highlight)
            view.setPreviewBackground(if (dark) 0xFF1C1B1F.toInt() else 0xFFF2F2F7.toInt())
            view.setForeground(if (dark) 0xFFFFFFFF.toInt() else 0xFF000000.toInt())
            view.setState(
                scene.level,
                scene.charging,
                scene.quickCharging,
                scene.powerSave,
                scene.low,
                scene.wifiLevel,
                4,
                getPreviewSlots(scene),
                "5GA",
            )
        },
    )
}

/** Style tiles for the merged trio, followed by a tile for dual signal. */
@Composable
private fun DrawingStyleSelector(
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    styleSettings: (Int) -> TrioSettings,
    onGridType: (Int) -> Unit,
    onDualSignal: (Boolean) -> Unit,
) {
    // Looked up by the loop index, not the style value, so this order must follow the listOf(0, 2)
    // order below.
    val styleNames = listOf(
        R.string.trio_style_ring,
        R.string.trio_style_capsule,
    )
    val dualSignal = settings.dualSignal
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 2.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // These are trioStyle values, not positions: index 0 carries style 0 and index 1 carries
        // style 2.
        listOf(0, 2).forEachIndexed { index, style ->
            // A style only reads as chosen while the icons are merged into one trio.
            val selected = !dualSignal && settings.mergeIcons && settings.trioStyle == style
            // Rebuilt only when the style or the settings change; a new styleSettings lambda alone
            // does not refresh the cached preview settings.
            val previewSettings = remember(style, settings) {
                settings.withComponentsFrom(styleSettings(style), style)
            }
            Column(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(14.dp))
                    .background(
                        if (selected) {
                            MaterialTheme.colorScheme.secondaryContainer
                        } else {
                            MaterialTheme.colorScheme.surfaceContainerHigh
                        },
                    )
                    .border(
                        if (selected) 2.dp else 0.dp,
                        if (selected) MaterialTheme.colorScheme.primary else Color.Transparent,
                        RoundedCornerShape(14.dp),
                    )
                    .semantics {
                        // Paired with the RadioButton role below, this lets accessibility services
                        // announce which tile is chosen.
                        this.selected = selected
                    }
                    .clickable(
                        enabled = settings.enabled,
                        role = Role.RadioButton,
                        onClick = { onGridType(style) },
                    )
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DrawingSmallPreview(
                    previewSettings,
                    scene,
                    dark,
                    Modifier.fillMaxWidth().height(72.dp),
                )
                Text(
                    stringResource(styleNames[index]),
                    Modifier.padding(top = 4.dp),
                    color = if (selected) {
                        MaterialTheme.colorScheme.onSecondaryContainer
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        // Unlike the style tiles, which only select, this tile toggles, so tapping it while chosen
        // turns dual signal off. While it is on, the style tiles all read as unchosen.
        Column(
            Modifier
                .weight(1f)
                .clip(RoundedCornerShape(14.dp))
                .background(
                    if (dualSignal) {
                        MaterialTheme.colorScheme.secondaryContainer
                    } else {
                        MaterialTheme.colorScheme.surfaceContainerHigh
                    },
                )
                .border(
                    if (dualSignal) 2.dp else 0.dp,
                    if (dualSignal) MaterialTheme.colorScheme.primary else Color.Transparent,
                    RoundedCornerShape(14.dp),
                )
                .semantics {
                    this.selected = dualSignal
                }
                .clickable(
                    enabled = settings.enabled,
                    role = Role.RadioButton,
                    onClick = { onDualSignal(!dualSignal) },
                )
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Same 72dp height as the style previews, so the labels of all tiles line up in one
            // row.
            Box(
                Modifier.fillMaxWidth().height(72.dp),
                contentAlignment = Alignment.Center,
            ) {
                DualSignalSample(
                    if (dualSignal) {
                        MaterialTheme.colorScheme.onSecondaryContainer
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
            }
            Text(
                stringResource(R.string.dual_signal_title),
                Modifier.padding(top = 4.dp),
                color = if (dualSignal) {
                    MaterialTheme.colorScheme.onSecondaryContainer
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
    Text(
        stringResource(R.string.glyph_dual_exclusive),
        Modifier.padding(start = 2.dp, top = 6.dp),
        color = MaterialTheme.colorScheme.outline,
        style = MaterialTheme.typography.labelSmall,
    )
    Spacer(Modifier.height(18.dp))
}

/** Two stacked sample rows: rising bars labelled 5G above growing dots labelled 4G. */
@Composable
private fun DualSignalSample(color: Color) {
    Column(
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Bars are 5, 8, 11 and 14dp tall (i * 3 + 5). Bottom alignment makes them rise from a
            // shared baseline.
            for (i in 0 until 4) {
                Box(
                    Modifier
                        .width(3.dp)
                        .height((i * 3 + 5).dp)
                        .clip(RoundedCornerShape(1.dp))
                        .background(color),
                )
            }
            Text(
                "5G",
                Modifier.padding(start = 3.dp, bottom = 1.dp),
                color = color,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            for (i in 0 until 4) {
                // Dots are 4, 5, 6 and 7dp wide. Centre alignment keeps them on one midline, and
                // the 50 percent corner makes each one a circle.
                val size = (i + 4).dp
                Box(
                    Modifier
                        .width(size)
                        .height(size)
                        .clip(RoundedCornerShape(50))
                        .background(color),
                )
            }
            Text(
                "4G",
                Modifier.padding(start = 3.dp),
                color = color,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
