package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones

/** Selecting a part on the glyph drops the zone selection and opens that part's editor. */
private fun selectPart(
    selectedZone: MutableState<TrioZones.Zone?>,
    editingPart: MutableState<TrioSettingsPart?>,
    part: TrioZones.Part,
) {
    // The zone is cleared so its highlight does not remain while the part editor is open.
    selectedZone.value = null
    editingPart.value = TrioSettingsPart.of(part)
}

private fun clearZone(selectedZone: MutableState<TrioZones.Zone?>) {
    selectedZone.value = null
}

/** Keeps the picked color until the editor is closed and hides the picker. */
private fun pickColor(
    pendingColor: MutableState<RoleColor?>,
    showColorPicker: MutableState<Boolean>,
    color: RoleColor,
) {
    // The color is only held here and reaches onColorChange when the part editor closes.
    pendingColor.value = color
    showColorPicker.value = false
}

/** Marks a reset to be applied when the editor is closed and hides the picker. */
private fun requestReset(
    pendingReset: MutableState<Boolean>,
    showColorPicker: MutableState<Boolean>,
) {
    pendingReset.value = true
    showColorPicker.value = false
}

private fun dismissColorPicker(showColorPicker: MutableState<Boolean>) {
    showColorPicker.value = false
}

/** Closes the part editor and commits whatever color or reset is still pending. */
private fun closePartEditor(
    onReset: () -> Unit,
    editingPart: MutableState<TrioSettingsPart?>,
    pendingColor: MutableState<RoleColor?>,
    onColorChange: (RoleColor) -> Unit,
    pendingReset: MutableState<Boolean>,
) {
    // The editor is closed before anything is committed.
    editingPart.value = null
    val color = pendingColor.value
    // The color is committed before the reset, so when both are pending the reset runs last and
    // wins.
    if (color != null) {
        // Pending state is cleared before its callback runs, so each commit happens only once.
        pendingColor.value = null
        onColorChange(color)
    }
    if (pendingReset.value) {
        pendingReset.value = false
        onReset()
    }
}

/** Preview of the edited part with a selector for the previewed scene below it. */
@Composable
private fun PartEditorPreview(
    part: TrioSettingsPart,
    settings: TrioSettings,
    dark: Boolean,
    previewScene: MutableState<PreviewScene>,
) {
    Column {
        DrawingSettingsPreview(part, settings, previewScene.value, dark)
        SceneSelector(
            previewScene.value,
            { scene -> previewScene.value = scene },
            Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 16.dp),
        )
    }
}

/** Glyph preview drawn by a [TrioPreviewView]; taps are resolved to the zone under the finger. */
@Composable
private fun DrawingGlyph(
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    highlight: TrioZones.Zone?,
    onZoneTap: (TrioZones.Zone) -> Unit,
    onZoneLongPress: (TrioZones.Zone) -> Unit,
    onEmptyTap: () -> Unit,
    onEmptyLongPress: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // These callbacks are read through updated state so the gesture handler, which restarts only
    // when settings or scene change, still calls the latest lambdas without restarting.
    val currentOnZoneTap by rememberUpdatedState(onZoneTap)
    val currentOnZoneLongPress by rememberUpdatedState(onZoneLongPress)
    val currentOnEmptyTap by rememberUpdatedState(onEmptyTap)
    val currentOnEmptyLongPress by rememberUpdatedState(onEmptyLongPress)
    // Holds the view created by AndroidView so the pointer handler can hit-test its zones.
    val views = remember { arrayOfNulls<TrioPreviewView>(1) }
    // Null until the AndroidView factory has run, so a tap that arrives before the view exists is
    // treated as empty.
    val zoneAt = { position: Offset -> views[0]?.zoneAt(position.x, position.y) }
    Box(
        modifier
            .fillMaxWidth()
            .height(200.dp)
            .clip(RoundedCornerShape(16.dp))
            .pointerInput(settings, scene) {
                // Long press and tap both resolve to a zone first, so a press on empty area goes
                // to the separate empty callbacks.
                detectTapGestures(
                    onLongPress = { position ->
                        val zone = zoneAt(position)
                        if (zone != null) currentOnZoneLongPress(zone) else currentOnEmptyLongPress()
                    },
                    onTap = { position ->
                        val zone = zoneAt(position)
                        if (zone != null) currentOnZoneTap(zone) else currentOnEmptyTap()
                    },
                )
            }
    ) {
        // The update block re-applies every setting on each recomposition. Color literals above
        // 0x7FFFFFFF need toInt() to fit Android's signed ARGB int.
        AndroidView(
            factory = { context -> TrioPreviewView(context).also { views[0] = it } },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                view.setSettings(settings)
                view.setOutTypeOnly(false)
                view.setOutSignalOnly(false)
                view.setPreviewBackground(if (dark) 0xFF1C1B1F.toInt() else 0xFFF2F2F7.toInt())
                view.setForeground(if (dark) 0xFFFFFFFF.toInt() else 0xFF000000.toInt())
                view.setHighlight(highlight)
                view.setState(
                    scene.level, scene.charging, scene.quickCharging, scene.powerSave,
                    scene.low, scene.wifiLevel, 4, getPreviewSlots(scene), "5GA"
                )
            },
        )
    }
}
