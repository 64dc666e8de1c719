/*
 * Builds the part editor sheet and its colour dialogs. PART_SLIDERS is a fixed table of slider
 * specs, each tagged with the part whose editor shows it, a GeometryGroup section, and
 * per-appearance rules for title, summary, maximum and enabled. THRESHOLDS and the colour roles
 * add the battery and clock rows. PartSettingsSheet wraps PartSheet for callers holding a
 * Composer, and PartSheet filters the table for the open part and lays it out in a full-width
 * bottom dialog. Every change leaves through onEdit, as a block over SettingsRepository or, for
 * thresholds, as a SwitchFunction.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.SmallTitle
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.extra.SuperDialog
import top.yukonga.miuix.kmp.theme.MiuixTheme
import unnamed.SwitchFunction
import unnamed.compose

/** One slider of the table; the range's top is [max] unless [maxFor] says otherwise for the appearance. */
private fun slider(
    owner: TrioSettingsPart,
    group: GeometryGroup,
    part: TrioZones.Part?,
    title: Int,
    summary: Int,
    min: Int,
    max: Int,
    read: (TrioSettings) -> Int,
    write: (SettingsRepository, Int) -> Unit,
    suffix: String? = null,
    step: Int = 1,
    maxFor: (TrioAppearance) -> Int = { SliderSpec.constantValue(max, it) },
    titleRes: (TrioAppearance) -> Int = { title },
    summaryRes: (TrioAppearance) -> Int = { summary },
    enabled: (TrioAppearance) -> Boolean = { true },
) = SliderSpec(group, part, min, max, maxFor, read, write, titleRes, summaryRes, enabled, step, suffix, owner)

/** The geometry sliders of every part editor, with the ranges TrioSettings.from clamps to. */
internal val PART_SLIDERS: List<SliderSpec> = TrioSettingsPart.Appearance.let { owner ->
    listOf(
        slider(owner, GeometryGroup.Scale, null, R.string.glyph_scale_title, R.string.glyph_scale_summary, 60, 130,
            { it.glyphScale }, { r, v -> r.setGlyphScale(v) }, "%"),
        slider(owner, GeometryGroup.Layout, null, R.string.trio_row_gap_title, R.string.trio_row_gap_summary, 0, 16,
            { it.trioRowGap }, { r, v -> r.setTrioRowGap(v) }),
        slider(owner, GeometryGroup.Layout, null, R.string.ring_spacing_x_title, R.string.ring_spacing_x_summary, -10, 20,
            { it.ringSpacingX }, { r, v -> r.setRingSpacingX(v) }, enabled = { it.slotted }),
        slider(owner, GeometryGroup.Layout, null, R.string.ring_spacing_y_title, R.string.ring_spacing_y_summary, -10, 20,
            { it.ringSpacingY }, { r, v -> r.setRingSpacingY(v) }, enabled = { it.slotted }),
        slider(owner, GeometryGroup.Layout, null, R.string.capsule_length_title, R.string.capsule_length_summary, -30, 60,
            { it.capsuleLength }, { r, v -> r.setCapsuleLength(v) }, enabled = { it.capsule }),
        slider(owner, GeometryGroup.Layout, null, R.string.cap_gap_title, R.string.cap_gap_summary, 0, 300,
            { it.capGap }, { r, v -> r.setCapGap(v) }, "%", enabled = { it.capsule }),
        slider(owner, GeometryGroup.Layout, null, R.string.capsule_nudge_left_dx_title,
            R.string.capsule_nudge_left_dx_summary, -24, 24, { it.capsuleLeftDx }, { r, v -> r.setCapsuleLeftDx(v) },
            enabled = { it.capsule }),
        slider(owner, GeometryGroup.Layout, null, R.string.capsule_nudge_left_dy_title,
            R.string.capsule_nudge_left_dy_summary, -20, 20, { it.capsuleLeftDy }, { r, v -> r.setCapsuleLeftDy(v) },
            enabled = { it.capsule }),
        slider(owner, GeometryGroup.Layout, null, R.string.capsule_nudge_right_dx_title,
            R.string.capsule_nudge_right_dx_summary, -24, 24, { it.capsuleRightDx }, { r, v -> r.setCapsuleRightDx(v) },
            enabled = { it.capsule }),
        slider(owner, GeometryGroup.Layout, null, R.string.capsule_nudge_right_dy_title,
            R.string.capsule_nudge_right_dy_summary, -20, 20, { it.capsuleRightDy }, { r, v -> r.setCapsuleRightDy(v) },
            enabled = { it.capsule }),
    )
} + TrioSettingsPart.Battery.let { owner ->
    listOf(
        slider(owner, GeometryGroup.Stroke, null, R.string.stroke_title, R.string.stroke_summary, 4, 20,
            { it.ringStroke }, { r, v -> r.setRingStroke(v) },
            titleRes = { if (it.ring) R.string.stroke_title else R.string.stroke_title_rect },
            summaryRes = { if (it.ring) R.string.stroke_summary else R.string.stroke_summary_rect }),
        slider(owner, GeometryGroup.Stroke, null, R.string.arc_stroke_title, R.string.arc_stroke_summary, 3, 16,
            { it.arcStroke }, { r, v -> r.setArcStroke(v) },
            summaryRes = { if (it.ring) R.string.arc_stroke_summary else R.string.arc_stroke_summary_rect }),
        slider(owner, GeometryGroup.Track, null, R.string.track_alpha_title, R.string.track_alpha_summary, 0, 255,
            { it.trackAlpha }, { r, v -> r.setTrackAlpha(v) }),
    )
} + listOf(
    slider(TrioSettingsPart.Value, GeometryGroup.Text, TrioZones.Part.VALUE, R.string.value_size_title,
        R.string.value_size_summary, 16, Prefs.maxValueSize(0), { it.valueSize }, { r, v -> r.setValueSize(v) },
        maxFor = { Prefs.maxValueSize(it.style) }),
    slider(TrioSettingsPart.Value, GeometryGroup.Text, TrioZones.Part.VALUE, R.string.value_weight_title,
        R.string.value_weight_summary, 100, 900, { it.valueWeight }, { r, v -> r.setValueWeight(v) }, step = 100),
    slider(TrioSettingsPart.Bolt, GeometryGroup.Scale, TrioZones.Part.BOLT, R.string.bolt_scale_title,
        R.string.bolt_scale_summary, 60, 160, { it.boltScale }, { r, v -> r.setBoltScale(v) }, "%"),
    slider(TrioSettingsPart.Bolt, GeometryGroup.Scale, TrioZones.Part.BOLT, R.string.bolt_speed_title,
        R.string.bolt_speed_summary, 50, 200, { it.boltSpeed }, { r, v -> r.setBoltSpeed(v) }, "%"),
    slider(TrioSettingsPart.Wifi, GeometryGroup.Scale, TrioZones.Part.WIFI, R.string.wifi_scale_title,
        R.string.wifi_scale_summary, 60, 160, { it.wifiScale }, { r, v -> r.setWifiScale(v) }, "%"),
    slider(TrioSettingsPart.Mobile, GeometryGroup.Scale, TrioZones.Part.MOBILE, R.string.dot_scale_title,
        R.string.dot_scale_summary, 50, 160, { it.dotScale }, { r, v -> r.setDotScale(v) }, "%"),
    slider(TrioSettingsPart.Mobile, GeometryGroup.Stroke, TrioZones.Part.MOBILE, R.string.signal_bar_width_title,
        R.string.signal_bar_width_summary, 40, 200, { it.signalBarWidth }, { r, v -> r.setSignalBarWidth(v) }, "%"),
    slider(TrioSettingsPart.Mobile, GeometryGroup.Layout, TrioZones.Part.MOBILE, R.string.signal_pitch_title,
        R.string.signal_pitch_summary, 60, 200, { it.signalPitch }, { r, v -> r.setSignalPitch(v) }, "%"),
    slider(TrioSettingsPart.Mobile, GeometryGroup.OutSignal, TrioZones.Part.MOBILE, R.string.out_signal_size_title,
        R.string.out_signal_size_summary, 6, 20, { it.outSignalSize }, { r, v -> r.setOutSignalSize(v) }, "dp",
        enabled = { it.signalOutOfRing }),
    slider(TrioSettingsPart.Mobile, GeometryGroup.OutSignal, TrioZones.Part.MOBILE, R.string.out_signal_margin_title,
        R.string.out_signal_margin_summary, 0, 16, { it.outSignalMargin }, { r, v -> r.setOutSignalMargin(v) }, "dp",
        enabled = { it.signalOutOfRing }),
    slider(TrioSettingsPart.Mobile, GeometryGroup.OutSignal, TrioZones.Part.MOBILE, R.string.out_dot_size_title,
        R.string.out_dot_size_summary, 40, 180, { it.outDotSize }, { r, v -> r.setOutDotSize(v) }, "%",
        enabled = { it.signalOutOfRing }),
    slider(TrioSettingsPart.Type, GeometryGroup.Type, TrioZones.Part.TYPE, R.string.type_size_title,
        R.string.type_size_summary, 16, Prefs.maxTypeSize(0), { it.typeSize }, { r, v -> r.setTypeSize(v) },
        maxFor = { Prefs.maxTypeSize(it.style) }),
    slider(TrioSettingsPart.Type, GeometryGroup.Type, TrioZones.Part.TYPE, R.string.type_weight_title,
        R.string.type_weight_summary, 100, 900, { it.typeWeight }, { r, v -> r.setTypeWeight(v) }, step = 100),
    slider(TrioSettingsPart.Type, GeometryGroup.Type, TrioZones.Part.TYPE, R.string.type_suffix_scale_title,
        R.string.type_suffix_scale_summary, 50, 100, { it.typeSuffixScale }, { r, v -> r.setTypeSuffixScale(v) }, "%"),
    slider(TrioSettingsPart.Type, GeometryGroup.OutSignal, TrioZones.Part.TYPE, R.string.out_type_size_title,
        R.string.out_type_size_summary, 8, 26, { it.outTypeSize }, { r, v -> r.setOutTypeSize(v) }, "dp",
        enabled = { it.typeOutOfRing }),
    slider(TrioSettingsPart.Type, GeometryGroup.OutSignal, TrioZones.Part.TYPE, R.string.out_type_margin_left_title,
        R.string.out_type_margin_left_summary, 0, 16, { it.outTypeMarginLeft }, { r, v -> r.setOutTypeMarginLeft(v) },
        "dp", enabled = { it.typeOutOfRing }),
    slider(TrioSettingsPart.Type, GeometryGroup.OutSignal, TrioZones.Part.TYPE, R.string.out_type_margin_right_title,
        R.string.out_type_margin_right_summary, 0, 16, { it.outTypeMarginRight }, { r, v -> r.setOutTypeMarginRight(v) },
        "dp", enabled = { it.typeOutOfRing }),
    slider(TrioSettingsPart.Clock, GeometryGroup.Text, TrioZones.Part.CLOCK, R.string.clock_size_title,
        R.string.clock_size_summary, 16, Prefs.maxClockSize(0), { it.clockSize }, { r, v -> r.setClockSize(v) },
        maxFor = { Prefs.maxClockSize(it.style) }),
    slider(TrioSettingsPart.Clock, GeometryGroup.Text, TrioZones.Part.CLOCK, R.string.clock_weight_title,
        R.string.clock_weight_summary, 100, 900, { it.clockWeight }, { r, v -> r.setClockWeight(v) }, step = 100),
    slider(TrioSettingsPart.Clock, GeometryGroup.Layout, TrioZones.Part.CLOCK, R.string.clock_top_offset_x_title,
        R.string.clock_top_offset_x_summary, -50, 50, { it.clockTopOffsetX }, { r, v -> r.setClockTopOffsetX(v) }),
    slider(TrioSettingsPart.Clock, GeometryGroup.Layout, TrioZones.Part.CLOCK, R.string.clock_bottom_offset_x_title,
        R.string.clock_bottom_offset_x_summary, -50, 50, { it.clockBottomOffsetX },
        { r, v -> r.setClockBottomOffsetX(v) }),
    slider(TrioSettingsPart.Clock, GeometryGroup.Layout, TrioZones.Part.CLOCK, R.string.clock_lunar_gap_title,
        R.string.clock_lunar_gap_summary, 0, 30, { it.clockLunarGap }, { r, v -> r.setClockLunarGap(v) }),
    slider(TrioSettingsPart.Clock, GeometryGroup.Layout, TrioZones.Part.CLOCK, R.string.clock_row_gap_title,
        R.string.clock_row_gap_summary, 0, 16, { it.clockRowGap }, { r, v -> r.setClockRowGap(v) }),
    slider(TrioSettingsPart.Readouts, GeometryGroup.Scale, null, R.string.perf_scale_title, R.string.perf_scale_summary,
        60, 150, { it.perfScale }, { r, v -> r.setPerfScale(v) }, "%"),
    slider(TrioSettingsPart.Readouts, GeometryGroup.Text, null, R.string.perf_weight_title,
        R.string.perf_weight_summary, 100, 900, { it.perfWeight }, { r, v -> r.setPerfWeight(v) }, step = 100),
    slider(TrioSettingsPart.Readouts, GeometryGroup.Layout, null, R.string.perf_line_gap_title,
        R.string.perf_line_gap_summary, 0, 12, { it.perfLineGap }, { r, v -> r.setPerfLineGap(v) }),
)

/** A battery threshold row: its range, how it reads, and the SwitchFunction type whose PartControlsKt setter writes it. */
private class Threshold(
    val title: Int,
    val summary: Int,
    val min: Int,
    val max: (TrioSettings) -> Int,
    val suffix: String,
    val read: (TrioSettings) -> Int,
    val type: Byte,
)

/** The battery editor's thresholds; critical may not pass low (setLowThreshold pulls it down). */
private val THRESHOLDS = listOf(
    Threshold(R.string.temp_threshold_title, R.string.temp_threshold_summary, 30, { 60 }, "°C", { it.tempThreshold }, 16),
    Threshold(R.string.normal_threshold_title, R.string.normal_threshold_summary, 0, { 100 }, "%", { it.normalThreshold }, 17),
    Threshold(R.string.critical_threshold_title, R.string.critical_threshold_summary, 0, { it.lowThreshold }, "%",
        { it.criticalThreshold }, 18),
    Threshold(R.string.charging_threshold_title, R.string.charging_threshold_summary, 0, { 100 }, "%",
        { it.chargingThreshold }, 19),
    Threshold(R.string.low_threshold_title, R.string.low_threshold_summary, 0, { 100 }, "%", { it.lowThreshold }, 20),
)

/** The colour roles a part's editor offers: the battery states, and the clock's rows. */
internal fun colorRolesFor(part: TrioSettingsPart): List<RoleColor> = when (part) {
    // Each of the five battery states gets a colour role; the order here is the order of rows in
    // the sheet.
    TrioSettingsPart.Battery ->
        listOf(RoleColor.Normal, RoleColor.Low, RoleColor.Charging, RoleColor.Critical, RoleColor.HighTemp)
    // The clock offers its four text rows. Any other part gets an empty list, which hides the
    // colour section and its reset row in PartSheet.
    TrioSettingsPart.Clock ->
        listOf(RoleColor.ClockWeekday, RoleColor.ClockDate, RoleColor.ClockLunar, RoleColor.ClockWeather)
    else -> emptyList()
}

/** The role's colour over a dark or a light background; 0 follows the system colour. */
internal fun RoleColor.colorOn(settings: TrioSettings, dark: Boolean): Int = when (this) {
    // Each role reads one stored pair, with dark choosing the dark or light field. colorOn and
    // writeColor must name the same pair for a role, so the dialog shows what it stores.
    RoleColor.Normal -> if (dark) settings.normalOnDark else settings.normalOnLight
    RoleColor.Low -> if (dark) settings.lowOnDark else settings.lowOnLight
    RoleColor.Charging -> if (dark) settings.chargingOnDark else settings.chargingOnLight
    RoleColor.Critical -> if (dark) settings.criticalOnDark else settings.criticalOnLight
    RoleColor.HighTemp -> if (dark) settings.highTempOnDark else settings.highTempOnLight
    RoleColor.ClockWeekday -> if (dark) settings.clockWeekdayColorOnDark else settings.clockWeekdayColorOnLight
    RoleColor.ClockDate -> if (dark) settings.clockDateColorOnDark else settings.clockDateColorOnLight
    RoleColor.ClockLunar -> if (dark) settings.clockLunarColorOnDark else settings.clockLunarColorOnLight
    RoleColor.ClockWeather -> if (dark) settings.clockWeatherColorOnDark else settings.clockWeatherColorOnLight
}

/** Stores the role's colour for a dark or a light background. */
internal fun RoleColor.writeColor(repo: SettingsRepository, dark: Boolean, color: Int) = when (this) {
    // Mirrors colorOn: the same dark flag picks between the two setters of the role's pair.
    RoleColor.Normal -> if (dark) repo.setColorNormalOnDark(color) else repo.setColorNormalOnLight(color)
    RoleColor.Low -> if (dark) repo.setColorLowOnDark(color) else repo.setColorLowOnLight(color)
    RoleColor.Charging -> if (dark) repo.setColorChargingOnDark(color) else repo.setColorChargingOnLight(color)
    RoleColor.Critical -> if (dark) repo.setColorCriticalOnDark(color) else repo.setColorCriticalOnLight(color)
    RoleColor.HighTemp -> if (dark) repo.setColorHighTempOnDark(color) else repo.setColorHighTempOnLight(color)
    RoleColor.ClockWeekday ->
        if (dark) repo.setColorClockWeekdayOnDark(color) else repo.setColorClockWeekdayOnLight(color)
    RoleColor.ClockDate -> if (dark) repo.setColorClockDateOnDark(color) else repo.setColorClockDateOnLight(color)
    RoleColor.ClockLunar -> if (dark) repo.setColorClockLunarOnDark(color) else repo.setColorClockLunarOnLight(color)
    RoleColor.ClockWeather ->
        if (dark) repo.setColorClockWeatherOnDark(color) else repo.setColorClockWeatherOnLight(color)
}

/** Runs [block] on the repository through the editor's dispatch, which then reloads the settings. */
private fun edit(onEdit: (Any?) -> Unit, block: (SettingsRepository) -> Unit) = onEdit(block)

/**
 * The part editor sheet, as DrawingEditorCard calls it with its composer: [onPickColor] takes the RoleColor
 * tapped, [onResetColors] asks to reset every role colour, [onHide] hides the sheet, and [onClosed] runs once
 * it is hidden (DrawingEditorCard then clears the part and hands on a picked colour or the reset).
 * [preview] is composed as content(composer, changed) at the sheet's top.
 */
fun PartSettingsSheet(
    visible: Boolean,
    part: TrioSettingsPart,
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    onPickColor: (Any?) -> Unit,
    onResetColors: () -> Unit,
    onHide: () -> Unit,
    onClosed: () -> Unit,
    preview: Any,
    editableSettings: TrioSettings,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    defaults: Int,
) {
    // The call is wrapped in compose with a fixed Int. preview arrives untyped, is cast to
    // ComposableLambda and is invoked with the current composer and 1 as its changed flags, so a
    // preview of any other type throws ClassCastException. A null modifier becomes Modifier.
    composer.compose(-1226604145) {
        PartSheet(
            visible, part, settings, onEdit, onPickColor, onResetColors, onHide, onClosed,
            { (preview as ComposableLambda).invoke(currentComposer, 1) }, editableSettings, modifier ?: Modifier,
        )
    }
}

/**
 * Lays out one part's editor in a full-width dialog anchored to the bottom. From top to bottom it
 * shows a header with the part's name and Close, the caller's preview, the part's sliders by
 * section and the battery thresholds. Then come the colour roles with their reset row, or a
 * placeholder when the part has none of these.
 */
@Composable
private fun PartSheet(
    visible: Boolean,
    part: TrioSettingsPart,
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    onPickColor: (Any?) -> Unit,
    onResetColors: () -> Unit,
    onHide: () -> Unit,
    onClosed: () -> Unit,
    preview: @Composable () -> Unit,
    editableSettings: TrioSettings,
    modifier: Modifier,
) {
    // The effect is keyed on visible alone, so rememberUpdatedState lets it call the newest
    // onClosed, not the one captured when it launched.
    val currentOnClosed by rememberUpdatedState(onClosed)
    // Hidden (dismissed, or hidden to pick a colour or reset): the caller clears the part and commits.
    LaunchedEffect(visible) { if (!visible) currentOnClosed() }
    // The return comes after the effect, so the effect stays registered while hidden and a change
    // to hidden relaunches it and runs onClosed. The effect also runs on first composition, so a
    // sheet first composed hidden calls onClosed straight away.
    if (!visible) return
    val colors = MiuixTheme.colorScheme
    // Titles, maxima and enabled states follow the appearance of editableSettings, while every
    // current value and colour is read from settings.
    val appearance = TrioAppearance.of(editableSettings)
    // usePlatformDefaultWidth = false lets the sheet span the screen's width, and the full-size
    // Box with BottomCenter pins the column to the bottom edge.
    Dialog(onDismissRequest = onHide, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Clipping comes before background so the top corners are rounded. Content taller than
            // 640dp scrolls, and the padding sits inside the scroll so it moves with the content.
            Column(
                modifier
                    .fillMaxWidth()
                    .heightIn(max = 640.dp)
                    .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                    .background(colors.surface)
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 16.dp),
            ) {
                // The header shows drawingPartLabel's string: the card title for parts with a
                // card, else the occupant label.
                Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(drawingPartLabel(part)),
                        Modifier.weight(1f),
                        style = MiuixTheme.textStyles.title4,
                    )
                    TextButton(stringResource(R.string.drawing_close), onHide)
                }
                Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) { preview() }
                // A slider belongs to this sheet when its editorOwner is the open part; the ten
                // Appearance sliders, for example, appear only in the Appearance editor.
                val sliders = PART_SLIDERS.filter { it.editorOwner == part }
                val roles = colorRolesFor(part)
                // Threshold rows appear only in the Battery editor.
                val thresholds = if (part == TrioSettingsPart.Battery) THRESHOLDS else emptyList()
                // Sections follow GeometryGroup's declared order, not the table's order, and a
                // group with no rows for this part gets no title.
                for (group in GeometryGroup.entries) {
                    val rows = sliders.filter { it.group == group }
                    if (rows.isEmpty()) continue
                    SmallTitle(stringResource(group.titleRes))
                    for (spec in rows) {
                        // Title, summary, maximum and enabled are recomputed from the appearance
                        // on each composition. For example, the stroke slider takes
                        // stroke_title_rect when appearance.ring is false, and the value size
                        // slider's top is Prefs.maxValueSize of the current style. The new value
                        // goes to spec.write inside an onEdit block.
                        ValueSlider(
                            stringResource(spec.titleRes.invoke(appearance) as Int),
                            stringResource(spec.summaryRes.invoke(appearance) as Int),
                            spec.read.invoke(settings) as Int, spec.min, spec.maxFor.invoke(appearance) as Int,
                            spec.step, spec.suffix, spec.enabled.invoke(appearance) as Boolean,
                        ) { value -> edit(onEdit) { spec.write.invoke(it, value) } }
                    }
                }
                // Thresholds go out as SwitchFunction(value, type) instead of a block; the low
                // row, for example, sends type 20. The critical row's top is the stored
                // lowThreshold, so with low at 15 the critical slider runs from 0 to 15.
                for (row in thresholds) {
                    ValueSlider(
                        stringResource(row.title), stringResource(row.summary), row.read(settings), row.min,
                        row.max(settings), 1, row.suffix, true,
                    ) { value -> onEdit(SwitchFunction(value, row.type)) }
                }
                if (roles.isNotEmpty()) {
                    SmallTitle(stringResource(R.string.color_role_title))
                    for (role in roles) {
                        // Both variants are read for the summary, but the swatch shows only the
                        // light colour, drawn in onSurface when it is 0. Tapping the row hands the
                        // role to onPickColor.
                        val onDark = role.colorOn(settings, true)
                        val onLight = role.colorOn(settings, false)
                        BasicComponent(
                            title = stringResource(role.labelRes),
                            summary = stringResource(R.string.color_on_light) + " " + colorText(onLight) + "  " +
                                stringResource(R.string.color_on_dark) + " " + colorText(onDark),
                            leftAction = {
                                Box(
                                    Modifier.padding(end = 12.dp).size(20.dp).clip(CircleShape)
                                        .background(if (onLight == 0) colors.onSurface else Color(onLight)),
                                )
                            },
                            onClick = { onPickColor(role) },
                        )
                    }
                    // The reset row appears only under a non-empty role list, and it only forwards
                    // the tap to onResetColors.
                    BasicComponent(
                        title = stringResource(R.string.color_reset),
                        summary = stringResource(R.string.color_reset_summary),
                        onClick = onResetColors,
                    )
                }
                // The placeholder shows only when the part has no sliders, thresholds or roles.
                if (sliders.isEmpty() && roles.isEmpty() && thresholds.isEmpty()) {
                    Text(
                        stringResource(R.string.drawing_settings_none),
                        Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                        color = colors.onSurfaceVariantSummary,
                    )
                }
            }
        }
    }
}

/** A stored colour as the dialog's field writes it (AARRGGBB); 0 reads as the system colour. */
internal fun colorText(color: Int): String =
    if (color == 0) "—" else "%08X".format(color)

/** A titled slider over whole values; each step reached is written at once, so the preview follows. */
@Composable
private fun ValueSlider(
    title: String,
    summary: String,
    value: Int,
    min: Int,
    max: Int,
    step: Int,
    suffix: String?,
    enabled: Boolean,
    onChange: (Int) -> Unit,
) {
    // top guards against a maximum below the minimum: with min 16 and a max of 12, the range
    // collapses to 16..16 instead of an inverted range.
    val top = maxOf(min, max)
    Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // A disabled slider greys only its title; the value and summary keep their colours.
            Text(title, Modifier.weight(1f), color = if (enabled) Color.Unspecified else MiuixTheme.colorScheme.disabledOnSecondaryVariant)
            // The label shows the stored value as it is, even outside the range, while the
            // slider's thumb is clamped into the range.
            Text(value.toString() + (suffix ?: ""), color = MiuixTheme.colorScheme.onSurfaceVariantSummary)
        }
        Text(summary, color = MiuixTheme.colorScheme.onSurfaceVariantSummary, style = MiuixTheme.textStyles.body2)
        // A drag is snapped to min plus a whole number of steps, then clamped. With min 100, step
        // 100 and raw 437.0, 337/100 rounds to 3, which picks 400. Only a changed value is sent,
        // so dragging within one snapped value writes nothing. For step 100 over 100..900 the
        // slider gets 800/100 - 1 = 7 inner stops, nine positions in all; step 1 leaves it
        // continuous.
        Slider(
            value = value.coerceIn(min, top).toFloat(),
            onValueChange = { raw ->
                val picked = (min + Math.round((raw - min) / step) * step).coerceIn(min, top)
                if (picked != value) onChange(picked)
            },
            enabled = enabled,
            valueRange = min.toFloat()..top.toFloat(),
            steps = if (step > 1) ((top - min) / step - 1).coerceAtLeast(0) else 0,
        )
    }
}

/** AARRGGBB or RRGGBB (opaque) as a colour; blank is 0, the system colour; anything else is no colour. */
internal fun parseColorText(text: String): Int? {
    // Surrounding spaces and one leading '#' are dropped.
    val hex = text.trim().removePrefix("#")
    if (hex.isEmpty()) return 0
    // Only exactly 6 or 8 hex digits pass, because Character.digit returns -1 for any other
    // character; "12345" and "GG0000" both give null.
    if (hex.length != 6 && hex.length != 8 || hex.any { Character.digit(it, 16) < 0 }) return null
    // Six digits get an opaque alpha byte ORed in, so "00FF00" becomes 0xFF00FF00. toInt keeps the
    // low 32 bits, so a colour with alpha 0x80 or more becomes a negative Int.
    return (hex.toLong(16) or if (hex.length == 6) 0xFF000000L else 0L).toInt()
}

/**
 * The colour dialog for [role] (none shown while null): the background it is for, light or dark, and the
 * colour as hex; confirming stores it through [onEdit] and closes.
 */
@Composable
fun RoleColorDialog(role: RoleColor?, settings: TrioSettings, onEdit: (Any?) -> Unit, onDismiss: () -> Unit) {
    // Nothing is drawn while no role is chosen.
    if (role == null) return
    // The tab starts on the light background each time a different role opens.
    val dark = remember(role) { mutableStateOf(false) }
    // The field is reseeded from the stored colour whenever the role or the tab changes, so
    // switching tabs drops unconfirmed typing; a stored 0 shows an empty field.
    var text by remember(role, dark.value) {
        mutableStateOf(role.colorOn(settings, dark.value).let { if (it == 0) "" else "%08X".format(it) })
    }
    // The text is parsed again on each recomposition. Null disables Confirm, while an empty field
    // parses to 0 and can be confirmed to store the system colour.
    val picked = parseColorText(text)
    SuperDialog(
        show = true,
        title = stringResource(role.labelRes),
        summary = stringResource(R.string.color_dialog_summary),
        onDismissRequest = onDismiss,
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each background gets one tab, light first; tapping a tab sets dark, which reseeds
            // the field.
            for (onDark in listOf(false, true)) {
                val label = stringResource(if (onDark) R.string.color_on_dark else R.string.color_on_light)
                Text(
                    label,
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (dark.value == onDark) MiuixTheme.colorScheme.secondaryContainer else Color.Transparent)
                        .selectable(dark.value == onDark, role = Role.Tab) { dark.value = onDark }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                )
            }
        }
        // Input is cut to 9 characters, enough for '#' plus eight hex digits.
        BasicTextField(
            text,
            { text = it.take(9) },
            Modifier
                .fillMaxWidth()
                .padding(top = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(MiuixTheme.colorScheme.secondaryContainer)
                .padding(12.dp),
            singleLine = true,
            textStyle = MiuixTheme.textStyles.main.copy(color = MiuixTheme.colorScheme.onSurface),
        )
        Text(
            stringResource(R.string.color_field_summary),
            Modifier.padding(vertical = 8.dp),
            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
            style = MiuixTheme.textStyles.body2,
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(stringResource(R.string.cancel), onDismiss, Modifier.weight(1f))
            TextButton(stringResource(R.string.confirm), {
                // The picked Int becomes a Color and goes to ColorPickLambda, together with the
                // dark tab state and a writer that stores the colour through onEdit via
                // writeColor.
                if (picked != null) {
                    ColorPickLambda({ onDark, color -> edit(onEdit) { role.writeColor(it, onDark, color) } }, dark)
                        .invoke(Color(picked))
                }
                // The dialog closes after the write, and Confirm is disabled unless the text
                // parses.
                onDismiss()
            }, Modifier.weight(1f), enabled = picked != null)
        }
    }
}

/** Asks before every role colour goes back to its default (SettingsRepository.resetRoleColors). */
@Composable
fun ResetRoleColorsDialog(show: Boolean, onEdit: (Any?) -> Unit, onDismiss: () -> Unit) {
    // Confirm sends resetRoleColors through onEdit and then closes; Cancel and dismissal only
    // close.
    SuperDialog(
        show = show,
        title = stringResource(R.string.color_reset),
        summary = stringResource(R.string.color_reset_dialog_summary),
        onDismissRequest = onDismiss,
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(stringResource(R.string.cancel), onDismiss, Modifier.weight(1f))
            TextButton(stringResource(R.string.color_reset_confirm), {
                edit(onEdit) { it.resetRoleColors() }
                onDismiss()
            }, Modifier.weight(1f))
        }
    }
}
