package io.github.bralefen.honorduo.ui

import androidx.compose.runtime.MutableState
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.render.TrioZones

/** The last placement made in the zone picker: [part] put into [zone]. PlacementFeedback explains it. */
data class ZoneSelection(val zone: TrioZones.Zone, val part: TrioZones.Part?)

/** The name of a zone, as the picker and the placement feedback write it. */
internal fun zoneLabelRes(zone: TrioZones.Zone): Int = when (zone) {
    TrioZones.Zone.TOP -> R.string.drawing_hint_top
    TrioZones.Zone.CENTRE -> R.string.drawing_hint_centre
    TrioZones.Zone.BOTTOM -> R.string.drawing_hint_bottom
    TrioZones.Zone.LEFT -> R.string.drawing_hint_left
    TrioZones.Zone.RIGHT -> R.string.drawing_hint_right
}

/** The name of what a zone shows; no part reads "none". */
internal fun occupantLabelRes(part: TrioZones.Part?): Int = when (part) {
    null -> R.string.drawing_occupant_none
    TrioZones.Part.BOLT -> R.string.drawing_occupant_bolt
    TrioZones.Part.WIFI -> R.string.drawing_occupant_wifi
    TrioZones.Part.MOBILE -> R.string.drawing_occupant_mobile
    TrioZones.Part.VALUE -> R.string.drawing_occupant_value
    TrioZones.Part.TYPE -> R.string.drawing_occupant_type
    TrioZones.Part.SIM_1 -> R.string.drawing_occupant_sim_1
    TrioZones.Part.SIM_2 -> R.string.drawing_occupant_sim_2
    TrioZones.Part.CLOCK -> R.string.drawing_occupant_clock
    TrioZones.Part.POWER -> R.string.drawing_occupant_power
    TrioZones.Part.TEMP -> R.string.drawing_occupant_temp
    TrioZones.Part.RUNNING -> R.string.drawing_occupant_running
    TrioZones.Part.FPS -> R.string.drawing_occupant_fps
    TrioZones.Part.TRAFFIC -> R.string.drawing_occupant_traffic
    TrioZones.Part.BT_BATTERY -> R.string.ring_position_bt_battery
}

/** What a part shows, as the zone picker's row summary. */
internal fun partSummaryRes(part: TrioZones.Part): Int = when (part) {
    TrioZones.Part.BOLT -> R.string.show_bolt_summary
    TrioZones.Part.WIFI -> R.string.show_wifi_summary
    TrioZones.Part.MOBILE -> R.string.show_mobile_summary
    TrioZones.Part.VALUE -> R.string.show_value_summary
    TrioZones.Part.TYPE -> R.string.show_mobile_type_summary
    TrioZones.Part.SIM_1 -> R.string.show_sim_1_summary
    TrioZones.Part.SIM_2 -> R.string.show_sim_2_summary
    TrioZones.Part.CLOCK -> R.string.card_clock_summary
    TrioZones.Part.POWER -> R.string.perf_power_summary
    TrioZones.Part.TEMP -> R.string.perf_temp_summary
    TrioZones.Part.RUNNING -> R.string.perf_running_summary
    TrioZones.Part.FPS -> R.string.perf_fps_summary
    TrioZones.Part.TRAFFIC -> R.string.show_traffic_summary
    TrioZones.Part.BT_BATTERY -> R.string.show_bt_battery_summary
}

/** A tile's name in the part library and the outside strip: the card title where the part has a card. */
internal fun drawingPartLabel(part: TrioSettingsPart): Int = when (part) {
    TrioSettingsPart.Battery -> R.string.card_battery_title
    TrioSettingsPart.Wifi -> R.string.card_wifi_title
    TrioSettingsPart.Mobile -> R.string.card_mobile_title
    TrioSettingsPart.Type -> R.string.card_type_title
    TrioSettingsPart.Readouts -> R.string.card_readouts_title
    TrioSettingsPart.Clock -> R.string.card_clock_title
    else -> part.part?.let(::occupantLabelRes) ?: part.labelRes
}

/** The part editor behind an out-ring order code: 1 the signal, 2 the readouts, 3 the network type. */
internal fun trioSettingsPartFor(code: Int): TrioSettingsPart? = when (code) {
    1 -> TrioSettingsPart.Mobile
    2 -> TrioSettingsPart.Readouts
    3 -> TrioSettingsPart.Type
    else -> null
}

/** The preview's SIM signal levels: the scene's own, else two SIMs at levels 2 and 4. */
internal fun getPreviewSlots(scene: PreviewScene): IntArray = scene.slotLevels ?: intArrayOf(2, 4)

/**
 * The out-ring order with the codes at positions [from] and [to] of [visible] (the codes drawn outside)
 * swapped where they stand in [outOrder]; the hidden codes keep their places.
 */
internal fun swappedVisible(outOrder: IntArray, visible: IntArray, from: Int, to: Int): IntArray {
    val first = visible[from]
    val second = visible[to]
    return IntArray(outOrder.size) { i ->
        when (outOrder[i]) {
            first -> second
            second -> first
            else -> outOrder[i]
        }
    }
}

internal fun partSheetVisible(state: MutableState<Any?>): Boolean = state.value as Boolean
