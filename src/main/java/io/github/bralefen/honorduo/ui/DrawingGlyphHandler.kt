/*
 * Sends long presses, presses and taps on the preview to callbacks held in State, so each gesture
 * calls whichever lambda the State holds at that moment. Battery-ring hit tests use holder[0], and
 * zoneAt maps a position to a zone or null.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.bralefen.honorduo.render.TrioZones.Zone

internal class DrawingGlyphHandler(
    private val holder: Array<TrioPreviewView?>,
    private val currentBattery: State<() -> Unit>,
    private val zoneAt: (Offset) -> Zone?,
    private val currentEdit: State<(Zone) -> Unit>,
    private val currentPress: State<(Zone?) -> Unit>,
    private val currentAppearance: State<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // holder[0] is read again on every gesture, so a view that is set later, or is still null,
        // is handled.
        detectTapGestures(
            onLongPress = {
                val view = holder[0]
                if (view?.isBatteryRingAt(it.x, it.y) == true) {
                    // A long press on the battery ring runs the battery action instead of zone
                    // editing.
                    currentBattery.value()
                } else {
                    // Outside the ring, a long press over no zone does nothing.
                    zoneAt(it)?.let(currentEdit.value)
                }
            },
            onPress = { pos ->
                // Highlight the pressed zone (none over the battery ring), and clear it
                // as soon as the press ends.
                currentPress.value(
                    if (holder[0]?.isBatteryRingAt(pos.x, pos.y) == true) {
                        null
                    } else {
                        zoneAt(pos)
                    },
                )
                tryAwaitRelease()
                currentPress.value(null)
            },
            onTap = {
                currentAppearance.value()
            },
        )
    }
}
