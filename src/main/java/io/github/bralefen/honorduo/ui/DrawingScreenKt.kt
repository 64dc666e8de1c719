@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:JvmName("DrawingScreenKt")

package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import top.yukonga.miuix.kmp.theme.Colors
import top.yukonga.miuix.kmp.theme.LocalColors
import top.yukonga.miuix.kmp.theme.LocalTextStyles
import top.yukonga.miuix.kmp.theme.TextStyles
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt.CloseAllControl
import android.content.Context
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones
import unnamed.AlignmentLambda
import unnamed.ComposableLambdas
import unnamed.DrawingOutsideContent
import unnamed.EditorCardRestart
import unnamed.Modifiers
import unnamed.NodeConstructors
import unnamed.NodeUpdater
import unnamed.PaddingValuesImpl
import unnamed.PartPreviewContent
import unnamed.PartSheetDismissAction
import unnamed.Saveables
import unnamed.SettingsSectionContent
import unnamed.SnapshotStates
import unnamed.SpacedArrangement
import unnamed.StateAction
import unnamed.StateFactory
import unnamed.SystemTheme
import unnamed.ThreeStateAction
import unnamed.TwoStateAction
import unnamed.TwoStateCallback
import unnamed.UiConstants
import unnamed.ZoneAssignAction
import unnamed.ZoneAssignmentUpdate
import unnamed.*
import androidx.compose.runtime.currentComposer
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import unnamed.cf
import unnamed.ch1
import unnamed.dh1
import unnamed.eh1
import unnamed.f20
import unnamed.i01
import unnamed.lo
import unnamed.ut
import unnamed.zg1
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import unnamed.b4
import unnamed.bk1
import unnamed.c3
import unnamed.cl1
import unnamed.fq
import unnamed.gr0
import unnamed.h80
import unnamed.jm1
import unnamed.kv
import unnamed.mp
import unnamed.n5
import unnamed.pt
import unnamed.qj1
import unnamed.r02
import unnamed.rc
import unnamed.rd2
import unnamed.rm1
import unnamed.to
import unnamed.u62
import unnamed.uy0
import unnamed.v40
import unnamed.vc
import unnamed.vr
import unnamed.vr0
import unnamed.vs1
import unnamed.xj1
import unnamed.ym0
import unnamed.yn
import unnamed.zi
import unnamed.zn
import unnamed.da1
import unnamed.io
import unnamed.iu
import unnamed.jq
import unnamed.kz1
import unnamed.my
import unnamed.no
import unnamed.um1
import unnamed.zm0
import unnamed.ActionRunner
import unnamed.Backgrounds
import unnamed.ChangedFlags
import unnamed.ClickRole
import unnamed.Clickables
import unnamed.Clips
import unnamed.ColumnLayouts
import unnamed.ContentLambda
import unnamed.FlagSemantics
import unnamed.IconButtons
import unnamed.IconViews
import unnamed.LayoutConstants
import unnamed.NodeHelpers
import unnamed.OrderButtonContent
import unnamed.OrderButtonRestart
import unnamed.Paddings
import unnamed.PainterResources
import unnamed.RoundedShapes
import unnamed.RowLayouts
import unnamed.SemanticsModifiers
import unnamed.SemanticsSetters
import unnamed.SizeModifiers
import unnamed.SpacingAlignment
import unnamed.StringResources
import unnamed.TextViews
import unnamed.Theme
import unnamed.UiDefaults
import unnamed.UiNodeFactories
import unnamed.WeightModifier
import unnamed.a9
import unnamed.ip
import unnamed.jd
import unnamed.k4
import unnamed.m50
import unnamed.mk

private const val MOBILE_LEVEL = 4
private const val NO_WIFI_LEVEL = -1
/**
 * Network type label passed to TrioZones.editableRingSettings and TrioZones.occupant from the card
 * and the style section; the preview setState calls and the picker pass the same "5GA" text as a
 * literal.
 */
private const val PREVIEW_TYPE = "5GA"
/**
 * Target value that editZoneEntry reads as "remove the entry" rather than a move step;
 * onPriorityRowChange sends it, which means a move step of 0 could not be expressed and would
 * remove instead.
 */
private const val REMOVE = 0
private const val WIFI_ON_LEVEL = 3
/**
 * Default inner margin of a DrawingSection, used when bit 2 of its defaults is set, as for the
 * merge style, drawing order and outside sections; feature switches passes all-zero padding
 * instead.
 */
private val DrawingItemMargin: PaddingValues = PaddingValuesImpl(18.0f, 10.0f, 18.0f, 10.0f)
/**
 * Fixed slot array given to part-only previews in drawingPartPreviewUpdate, so those previews
 * don't follow the chosen scene's slots.
 */
private val PREVIEW_SLOTS = intArrayOf(2, 4)

/**
 * Public forward of the style-tile write: on the given repository it clears dual signal, turns
 * merging on and stores index as the trio style.
 */
fun repositoryZoneAction(index: Int, repository: SettingsRepository) {
    return updateRepositoryZone(index, repository)
}

/**
 * Forwards to restartDrawingSettingsPreview, which re-enters DrawingSettingsPreview with changed
 * or 1; the composer and flags keep the order a restart block passes them in.
 */
fun settingsPreviewContent(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    changed: Int,
    composer: Composer,
    flags: Int,
) {
    return restartDrawingSettingsPreview(part, settings, scene, dark, changed, composer, flags)
}

/**
 * Public forward of setSelectedZone; here zone is non-null, so this always selects rather than
 * clears.
 */
fun zoneSelectionAction(state: MutableState<Any?>, zone: TrioZones.Zone) {
    return setSelectedZone(state, zone)
}

/**
 * Each call makes a new TrioPreviewView, as an AndroidView factory needs; nothing here configures
 * it.
 */
fun createPreviewView(context: Context): TrioPreviewView {
    return createSmallPreview(context)
}

/**
 * Turns a priority row's remove into onChange(value, REMOVE), so value must be the row index in
 * the zone's list.
 */
fun priorityPreferenceRow(onChange: (Any?, Any?) -> Any?, value: Int) {
    return onPriorityRowChange(onChange, value)
}

/**
 * Public forward to featureSwitchesContent with the same argument order.
 */
fun contentControlsSection(
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    onCloseAll: (Any?, Any?) -> Any?,
    scope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    return featureSwitchesContent(settings, onEdit, onCloseAll, scope, composer, changed)
}

/**
 * Opens the editor for a zone part by storing the matching TrioSettingsPart in state;
 * DrawingEditorCard shows the part sheet while its part state is non-null.
 */
fun partSelectionAction(part: TrioZones.Part, state: MutableState<Any?>) {
    return selectPartState(part, state)
}

/**
 * Public forward to editZoneEntry: a target of REMOVE drops the entry at index, and any other
 * target moves it.
 */
fun moveZoneAssignment(
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    zone: TrioZones.Zone,
    index: Int,
    target: Int,
) {
    return editZoneEntry(settings, onEdit, zone, index, target)
}

/**
 * Root of the editor. It remembers every shared state, lays out the four sections in one column,
 * and after that column it adds the zone picker dialog while a picker zone is set and the part
 * settings sheet while a part is selected. changed carries Compose's per-parameter bits, three per
 * parameter starting at bit 1, and bit 0 forces a run.
 */
fun DrawingEditorCard(
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    onPartCommit: (Any?) -> Unit,
    onPartDismiss: () -> Unit,
    onMergeAction: (Any?) -> Unit,
    onCloseAll: (Any?, Any?) -> Any?,
    composer: Composer,
    changed: Int,
) {
    val composerImpl = composer
    // The restart group opened here is closed at the very end, where its scope receives
    // EditorCardRestart, so a state read inside the body can recompose only this card.
    composerImpl.startRestartGroup(156733256)
    // Collect which parameters changed since the last composition
    var dirty: Int
    // Settings own bits 1 to 3. When the caller left them uncertain (bits 1 and 2 clear), the card
    // compares settings itself, by instance when bit 3 marks an unstable value and by equality
    // otherwise, and records 4 for different or 2 for same.
    if ((changed and 6) == 0) {
        val settingsChanged =
            if ((changed and 8) == 0) composerImpl.changed(settings) else composerImpl.changedInstance(settings)
        dirty = (if (settingsChanged) 4 else 2) or changed
    } else {
        dirty = changed
    }
    // Each later parameter uses the next three bits with the same values shifted: onEdit 32 or 16,
    // onPartCommit 256 or 128, onPartDismiss 2048 or 1024, onMergeAction 16384 or 8192, onCloseAll
    // 131072 or 65536.
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onEdit)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onPartCommit)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onPartDismiss)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onMergeAction)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onCloseAll)) 131072 else 65536)
    }
    // 0x12493 keeps the force bit and each parameter's "same" bit; 74898 (0x12492) is all six
    // "same" bits with force clear. The body is skipped only when every argument is reported
    // unchanged and nothing forces a run.
    if (composerImpl.shouldExecute((0x12493 and dirty) != 74898, dirty and 1)) {
        // Remembered values come back in call order, so these remember blocks must run in the same
        // order on every pass. Adding one in the middle or skipping one conditionally would hand
        // every later read the wrong slot.
        var rememberedPart = composerImpl.rememberedValue()
        val empty = Composer.Empty
        if (rememberedPart === empty) {
            rememberedPart = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedPart)
        }
        val partState = rememberedPart as MutableState<Any?>
        val part = selectedPart(partState)
        // The sheet visibility state is keyed on the selected part's ordinal, with -1 for none.
        // Picking another part creates a new state that starts true, so the sheet shows again even
        // if it had been hidden for the previous part.
        val partChanged = composerImpl.changed(part?.ordinal ?: -1)
        var rememberedSheet = composerImpl.rememberedValue()
        if (partChanged || rememberedSheet === empty) {
            rememberedSheet = SnapshotStates.mutableStateOf(selectedPart(partState) != null)
            composerImpl.updateRememberedValue(rememberedSheet)
        }
        val sheetVisibleState = rememberedSheet as MutableState<Any?>
        // Pending value of the open sheet. It is shared by the sheet's draft action and by
        // PartSheetDismissAction, which also receives onPartCommit and the flag state below.
        var rememberedDraft = composerImpl.rememberedValue()
        if (rememberedDraft === empty) {
            rememberedDraft = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedDraft)
        }
        val partDraftState = rememberedDraft as MutableState<Any?>
        var rememberedFlag = composerImpl.rememberedValue()
        if (rememberedFlag === empty) {
            // Starts false and lives as long as the card; it is handed to both the sheet's
            // callback and its dismiss action.
            rememberedFlag = SnapshotStates.mutableStateOf(java.lang.Boolean.FALSE)
            composerImpl.updateRememberedValue(rememberedFlag)
        }
        val flagState = rememberedFlag as MutableState<Any?>
        var rememberedPicker = composerImpl.rememberedValue()
        if (rememberedPicker === empty) {
            // Zone whose picker dialog is open; while it is null, ZonePickerDialog is left out of
            // the composition entirely.
            rememberedPicker = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedPicker)
        }
        val pickerZoneState = rememberedPicker as MutableState<Any?>
        var rememberedHighlight = composerImpl.rememberedValue()
        if (rememberedHighlight === empty) {
            // Zone drawn highlighted on the big glyph. A glyph tap on a zone sets it, and a tap on
            // empty space sets it back to null.
            rememberedHighlight = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedHighlight)
        }
        val highlightedZoneState = rememberedHighlight as MutableState<Any?>
        // Each factory is remembered before rememberSaveable receives it, so the same instance is
        // passed on every pass. Scene and theme mode go through Saveables.rememberSaveable, while
        // the other states here are plain remembered values.
        var sceneFactory = composerImpl.rememberedValue()
        if (sceneFactory === empty) {
            sceneFactory = StateFactory(22.toByte())
            composerImpl.updateRememberedValue(sceneFactory)
        }
        val sceneState =
            Saveables.rememberSaveable(arrayOf<Any?>(), sceneFactory as () -> Unit, composerImpl, 48) as MutableState<Any?>
        var themeModeFactory = composerImpl.rememberedValue()
        if (themeModeFactory === empty) {
            themeModeFactory = StateFactory(23.toByte())
            composerImpl.updateRememberedValue(themeModeFactory)
        }
        val themeModeState =
            Saveables.rememberSaveable(arrayOf<Any?>(), themeModeFactory as () -> Unit, composerImpl, 48) as MutableIntState
        var rememberedSelection = composerImpl.rememberedValue()
        // Last placement made through the picker. mergeStyleSectionContent shows PlacementFeedback
        // for it, and any glyph zone tap clears it.
        if (rememberedSelection === empty) {
            rememberedSelection = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedSelection)
        }
        val zoneSelectionState = rememberedSelection as MutableState<Any?>
        // Appearance is derived from settings once per pass and passed to the style, order, picker
        // and part-library code, so all of them read the same zone contents.
        val appearance = TrioAppearance.of(settings)
        val systemDark = SystemTheme.isDark(composerImpl)
        // Theme mode 1 forces light, 2 forces dark, anything else follows the system
        val previewDark = when (themeMode(themeModeState)) {
            1 -> false
            2 -> true
            else -> systemDark
        }
        // slotCount counts the scene's non-negative slot entries: for slots {2, -1} it is 1. The
        // count feeds editableRingSettings, the occupant lookups, the picker and the placement
        // feedback.
        val previewSlots = getPreviewSlots(previewScene(sceneState))
        var slotCount = 0
        for (slot in previewSlots) {
            if (slot >= 0) {
                slotCount++
            }
        }
        // Scene level, charging and wifi level, together with PREVIEW_TYPE and slotCount, choose
        // the editable ring settings that are later given to the part sheet.
        val level = previewScene(sceneState).getLevel()
        val charging = previewScene(sceneState).getCharging()
        val wifiLevel = previewScene(sceneState).getWifiLevel()
        val editableSettings =
            TrioZones.editableRingSettings(settings, level, charging, wifiLevel, PREVIEW_TYPE, slotCount)
        var rememberedSelected = composerImpl.rememberedValue()
        if (rememberedSelected === empty) {
            // Starts at CENTRE, so the drawing order section shows a zone's priority list before
            // any zone chip is tapped.
            rememberedSelected = SnapshotStates.mutableStateOf(TrioZones.Zone.CENTRE)
            composerImpl.updateRememberedValue(rememberedSelected)
        }
        val selectedZoneState = rememberedSelected as MutableState<Any?>
        var rememberedSelectAction = composerImpl.rememberedValue()
        if (rememberedSelectAction === empty) {
            rememberedSelectAction =
                ThreeStateAction(selectedZoneState, highlightedZoneState, pickerZoneState, 8.toByte())
            composerImpl.updateRememberedValue(rememberedSelectAction)
        }
        val selectZoneAction = rememberedSelectAction as (Any?) -> Unit
        val settingsBits = dirty and 0xe
        // Same test as at the top: slot value 4 means settings was reported different, and bit 3
        // asks for an extra instance check.
        val settingsChanged =
            settingsBits == 4 || ((dirty and 8) != 0 && composerImpl.changedInstance(settings))
        val onEditBits = dirty and 0x70
        // The edit action is rebuilt only when settings or onEdit (slot value 32) changed, so the
        // drawing order section keeps one lambda instance across unrelated recompositions.
        val editInvalid = settingsChanged || onEditBits == 32
        var rememberedEdit = composerImpl.rememberedValue()
        if (editInvalid || rememberedEdit === empty) {
            rememberedEdit = SettingsEditAction(settings, onEdit, 0.toByte())
            composerImpl.updateRememberedValue(rememberedEdit)
        }
        val editAction = rememberedEdit as (Any?, Any?, Any?) -> Any?
        val measurePolicy = ColumnLayouts.measurePolicy(
            SpacedArrangement(12.0f, AlignmentLambda(0.toByte())),
            UiConstants.start,
            composerImpl,
            6,
        )
        // The column measures its sections with a gap of 12 between them; its node is created on
        // the first insert and reused on later passes.
        val hashCode = composerImpl.compositeKeyHashCode.hashCode()
        val localMap = composerImpl.currentCompositionLocalMap
        val modifier = Modifiers.materialize(composerImpl, Modifier)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(NodeConstructors.layoutNode)
        } else {
            composerImpl.useNode()
        }
        // Node properties are applied in a fixed order: measure policy, composition locals, key
        // hash, a reconcile step, then the materialized modifier.
        NodeUpdater.set(composerImpl, UiConstants.setMeasurePolicy, measurePolicy)
        NodeUpdater.set(composerImpl, UiConstants.setCompositionLocals, localMap)
        NodeUpdater.set(composerImpl, UiConstants.setCompositeKeyHash, hashCode)
        NodeUpdater.reconcile(composerImpl)
        NodeUpdater.set(composerImpl, UiConstants.setModifier, modifier)
        // Feature switches pass all-zero padding with defaults 0, so DrawingSection uses that
        // padding rather than DrawingItemMargin.
        DrawingSection(
            R.string.section_feature_switches,
            PaddingValuesImpl(0.0f, 0.0f, 0.0f, 0.0f),
            ComposableLambdas.rememberLambda(
                1483833156,
                SettingsSectionContent(settings, onEdit, onCloseAll, 0.toByte()),
                composerImpl,
            ),
            composerImpl,
            432,
            0,
        )
        // The merge style body captures the shared states directly, so taps inside it write the
        // same states the card reads for the dialog and the sheet.
        val mergeStyleContent = { scope: Any?, content: Any?, contentChanged: Any? ->
            mergeStyleSectionContent(
                settings, previewDark, onMergeAction, onEdit, sceneState, themeModeState, appearance, slotCount,
                zoneSelectionState, highlightedZoneState, pickerZoneState, partState,
                scope as ColumnScope, content as Composer, contentChanged as Int,
            )
        }
        // defaults 2 tells DrawingSection to replace the null margin with DrawingItemMargin; the
        // next two sections pass the same value.
        DrawingSection(
            R.string.section_merge_style,
            null,
            ComposableLambdas.rememberLambda(-102606405, mergeStyleContent, composerImpl),
            composerImpl,
            384,
            2,
        )
        DrawingSection(
            R.string.drawing_order_title,
            null,
            ComposableLambdas.rememberLambda(
                1182456124,
                { scope: Any?, content: Any?, contentChanged: Any? ->
                    drawingOrderSectionContent(
                        appearance, slotCount, selectedZoneState, highlightedZoneState, sceneState, editAction,
                        partState, zoneSelectionState, pickerZoneState,
                        scope as ColumnScope, content as Composer, contentChanged as Int,
                    )
                },
                composerImpl,
            ),
            composerImpl,
            384,
            2,
        )
        DrawingSection(
            R.string.drawing_outside_title,
            null,
            ComposableLambdas.rememberLambda(
                -1827448643,
                DrawingOutsideContent(settings, previewDark, onEdit, sceneState, partState),
                composerImpl,
            ),
            composerImpl,
            384,
            2,
        )
        // Closing the column here puts the dialog and sheet after it in the composition, not
        // inside it.
        composerImpl.endNode()
        val pickerZone = pickerZone(pickerZoneState)
        // Both branches open a replace group with its own key, so the slots that follow line up
        // whether or not the dialog is shown.
        if (pickerZone != null) {
            composerImpl.startReplaceGroup(621367373)
            val scene = previewScene(sceneState)
            // The assign action is rebuilt when settings, the picked zone's ordinal or onEdit
            // changed, so it always closes over the current settings and zone.
            val pickerInvalid =
                (settingsBits == 4 || ((dirty and 8) != 0 && composerImpl.changedInstance(settings))) or
                    composerImpl.changed(pickerZone.ordinal) or
                    (onEditBits == 32)
            var rememberedAssign = composerImpl.rememberedValue()
            if (pickerInvalid || rememberedAssign === empty) {
                rememberedAssign = ZoneAssignAction(settings, pickerZone, onEdit, zoneSelectionState, pickerZoneState)
                composerImpl.updateRememberedValue(rememberedAssign)
            }
            val assignAction = rememberedAssign as (Any?) -> Unit
            var rememberedPartPick = composerImpl.rememberedValue()
            if (rememberedPartPick === empty) {
                // Actions that capture only remembered states are built once, because those states
                // keep the same instances for the card's whole life.
                rememberedPartPick = TwoStateAction(pickerZoneState, partState, 1.toByte())
                composerImpl.updateRememberedValue(rememberedPartPick)
            }
            val partPickAction = rememberedPartPick as (Any?) -> Unit
            var rememberedDismiss = composerImpl.rememberedValue()
            if (rememberedDismiss === empty) {
                rememberedDismiss = StateAction(pickerZoneState, 20.toByte())
                composerImpl.updateRememberedValue(rememberedDismiss)
            }
            // In the flags, ((dirty shl 3) and 0x70) moves the card's settings bits from slot 1 to
            // slot 2, since settings is the dialog's second parameter; the $stable values are
            // shifted into the settings and appearance slots.
            ZonePickerDialog(
                pickerZone,
                settings,
                appearance,
                scene,
                slotCount,
                assignAction,
                partPickAction,
                rememberedDismiss as () -> Unit,
                composerImpl,
                (TrioSettings.`$stable` shl 3) or 0xd80000 or ((dirty shl 3) and 0x70) or
                    (TrioAppearance.`$stable` shl 6),
            )
            composerImpl.endReplaceGroup()
        } else {
            composerImpl.startReplaceGroup(622148666)
            composerImpl.endReplaceGroup()
        }
        val sheetPart = selectedPart(partState)
        // The sheet exists only while a part is selected; clearing the part removes the sheet from
        // composition.
        if (sheetPart != null) {
            composerImpl.startReplaceGroup(622247990)
            val sheetVisible = partSheetVisible(sheetVisibleState)
            // All three sheet actions are rebuilt when the visibility state instance changes,
            // which happens whenever another part is selected.
            val sheetChanged = composerImpl.changed(sheetVisibleState)
            var rememberedDraftAction = composerImpl.rememberedValue()
            if (sheetChanged || rememberedDraftAction === empty) {
                rememberedDraftAction = TwoStateAction(partDraftState, sheetVisibleState, 0.toByte())
                composerImpl.updateRememberedValue(rememberedDraftAction)
            }
            val draftAction = rememberedDraftAction as (Any?) -> Unit
            val sheetChangedAgain = composerImpl.changed(sheetVisibleState)
            var rememberedFlagAction = composerImpl.rememberedValue()
            if (sheetChangedAgain || rememberedFlagAction === empty) {
                rememberedFlagAction = TwoStateCallback(flagState, sheetVisibleState, 0.toByte())
                composerImpl.updateRememberedValue(rememberedFlagAction)
            }
            val flagAction = rememberedFlagAction as () -> Unit
            val sheetChangedLast = composerImpl.changed(sheetVisibleState)
            var rememberedHide = composerImpl.rememberedValue()
            if (sheetChangedLast || rememberedHide === empty) {
                rememberedHide = StateAction(sheetVisibleState, 21.toByte())
                composerImpl.updateRememberedValue(rememberedHide)
            }
            val hideAction = rememberedHide as () -> Unit
            // Slot value 256 for onPartCommit or 2048 for onPartDismiss means the caller passed a
            // new lambda, so the close action is rebuilt around it.
            val callbacksChanged = (dirty and 0x380) == 256 || (dirty and 0x1c00) == 2048
            var rememberedClose = composerImpl.rememberedValue()
            if (callbacksChanged || rememberedClose === empty) {
                rememberedClose =
                    PartSheetDismissAction(onPartDismiss, partState, partDraftState, onPartCommit, flagState)
                composerImpl.updateRememberedValue(rememberedClose)
            }
            val closeAction = rememberedClose as () -> Unit
            val preview = ComposableLambdas.rememberLambda(
                -2001284560,
                PartPreviewContent(sheetPart, settings, previewDark, sceneState, 1.toByte()),
                composerImpl,
            )
            val settingsStable = TrioSettings.`$stable`
            // Shifting dirty left by 6 moves settings from bits 1–3 to bits 7–9 and onEdit from
            // bits 4–6 to bits 10–12, which are the slots of the sheet's third and fourth
            // parameters.
            val shiftedDirty = dirty shl 6
            PartSettingsSheet(
                sheetVisible,
                sheetPart,
                settings,
                onEdit,
                draftAction,
                flagAction,
                hideAction,
                closeAction,
                preview,
                editableSettings,
                null,
                composerImpl,
                (settingsStable shl 6) or 0x6000000 or (shiftedDirty and 0x380) or (shiftedDirty and 0x1c00) or
                    (settingsStable shl 27),
                0,
                1024,
            )
            composerImpl.endReplaceGroup()
        } else {
            composerImpl.startReplaceGroup(623395610)
            composerImpl.endReplaceGroup()
        }
    } else {
        composerImpl.skipToGroupEnd()
    }
    // endRestartGroup gives null when nothing in the body read state; otherwise the restart block
    // re-enters the card with the original changed bits.
    val restartScope = composerImpl.endRestartGroup()
    if (restartScope != null) {
        restartScope.restartBlock = EditorCardRestart(
            settings, onEdit, onPartCommit, onPartDismiss, onMergeAction, onCloseAll, changed, 1.toByte(),
        )
    }
}

/**
 * These typed accessors cast untyped states. A value of the wrong type is only caught here, at the
 * read, with a ClassCastException, because the writes accept anything.
 */
private fun selectedPart(state: MutableState<Any?>): TrioSettingsPart? {
    return state.value as TrioSettingsPart?
}

/**
 * Non-null cast: a null in the flag state would throw here, and the card seeds that state with
 * false.
 */
private fun getFlagState(state: MutableState<Any?>): Boolean {
    return state.value as Boolean
}

private fun setFlagState(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}

private fun pickerZone(state: MutableState<Any?>): TrioZones.Zone? {
    return state.value as TrioZones.Zone?
}

private fun setPickerZone(state: MutableState<Any?>, zone: TrioZones.Zone?) {
    state.value = zone
}

private fun highlightedZone(state: MutableState<Any?>): TrioZones.Zone? {
    return state.value as TrioZones.Zone?
}

private fun setHighlightedZone(state: MutableState<Any?>, zone: TrioZones.Zone?) {
    state.value = zone
}

/**
 * A new scene state starts at PreviewScene.Normal.
 */
internal fun createSceneState(): MutableState<Any?> {
    return SnapshotStates.mutableStateOf(PreviewScene.Normal)
}

private fun previewScene(state: MutableState<Any?>): PreviewScene {
    return state.value as PreviewScene
}

private fun setSelectedPart(state: MutableState<Any?>, part: TrioSettingsPart?) {
    state.value = part
}

private fun setPreviewScene(state: MutableState<Any?>, scene: PreviewScene) {
    state.value = scene
}

/**
 * A new theme mode state starts at 0, the value DrawingEditorCard's mapping treats as following
 * the system.
 */
internal fun createThemeModeState(): MutableIntState {
    return mutableIntStateOf(0)
}

internal fun themeMode(state: MutableIntState): Int {
    return state.intValue
}

internal fun setThemeMode(state: MutableIntState, mode: Int) {
    state.intValue = mode
}

private fun zoneSelection(state: MutableState<Any?>): ZoneSelection? {
    return state.value as ZoneSelection?
}

private fun setZoneSelection(state: MutableState<Any?>, selection: ZoneSelection?) {
    state.value = selection
}

private fun selectedZone(state: MutableState<Any?>): TrioZones.Zone? {
    return state.value as TrioZones.Zone?
}

private fun setSelectedZone(state: MutableState<Any?>, zone: TrioZones.Zone?) {
    state.value = zone
}

// Selecting a zone also highlights it and opens its picker
internal fun selectZone(
    selectedState: MutableState<Any?>,
    highlightedState: MutableState<Any?>,
    pickerState: MutableState<Any?>,
    zone: TrioZones.Zone,
) {
    setSelectedZone(selectedState, zone)
    setHighlightedZone(highlightedState, zone)
    setPickerZone(pickerState, zone)
}

/**
 * Applies one edit to a zone's list. With target REMOVE the entry at index is dropped; otherwise
 * TrioZones.moveWithin moves it by target, and the priority rows send -1 for up and 1 for down.
 */
private fun editZoneEntry(
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    zone: TrioZones.Zone,
    index: Int,
    target: Int,
) {
    val updated = if (target == REMOVE) {
        TrioZones.withoutAt(settings, zone.ordinal, index)
    } else {
        TrioZones.moveWithin(settings, zone.ordinal, index, target)
    }
    // Only a result that is a different instance from settings is sent on. The update object
    // carries both the new settings and the old ones.
    if (updated !== settings) {
        onEdit.invoke(ZoneAssignmentUpdate(updated, settings, 0.toByte()))
    }
}

/**
 * Forwards to applyZoneAssignment with updated in its previous position and settings in its first.
 */
internal fun assignZones(
    settings: TrioSettings,
    updated: TrioSettings,
    repository: SettingsRepository,
) {
    applyZoneAssignment(settings, repository, updated)
}

private fun featureSwitchesContent(
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    onCloseAll: (Any?, Any?) -> Any?,
    scope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    // The column scope isn't compared. The body runs unless bit 4 reports "same" and the force bit
    // is clear.
    val shouldRun = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer
    if (composerImpl.shouldExecute(shouldRun, forceBit)) {
        // The six rows appear in this fixed order. Each gets changed 6 for its constant control,
        // the settings stability bits in slot 2 and defaults 8; the row forward at the end of the
        // file uses neither number.
        val control = ContentControl.HarmonyStacked
        val settingsStable = TrioSettings.`$stable`
        ContentControlRow(control, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.Enabled, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.MergeIcons, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.AntiBurnIn, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.AodNativeBar, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.EffectiveScope, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        // The close-all row comes last and is the only one that receives onCloseAll.
        CloseAllControl(settings, onEdit, onCloseAll, composerImpl, settingsStable)
    } else {
        composerImpl.skipToGroupEnd()
    }
}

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
    val highlight = null
    // The factory runs once per view. update reruns when anything it reads changes and reapplies
    // every setter, so no value set for an earlier scene or theme stays on the view.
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
    // Names pair with the style codes below by position: index 0 is style 0 with the ring name,
    // and index 1 is style 2 with the capsule name.
    val styleNames = listOf(
        R.string.trio_style_ring,
        R.string.trio_style_capsule,
    )
    val dualSignal = settings.dualSignal
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 2.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only styles 0 and 2 get tiles, so a trioStyle of 1 leaves both tiles unselected.
        listOf(0, 2).forEachIndexed { index, style ->
            // A style only reads as chosen while the icons are merged into one trio.
            val selected = !dualSignal && settings.mergeIcons && settings.trioStyle == style
            // Keyed on style and settings, so a tile rebuilds its preview settings only when one
            // of them changes. The caller passes { settings }, so each tile shows the current
            // settings drawn in its style.
            val previewSettings = remember(style, settings) {
                settings.withComponentsFrom(styleSettings(style), style)
            }
            // When settings.enabled is false the tile stays visible but can't be clicked. The
            // radio role and selected semantics let accessibility read the tiles as one choice.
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
        // The dual signal tile toggles: its click sends the negation of dualSignal, and its
        // selected look follows dualSignal alone.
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
            Box(
                Modifier.fillMaxWidth().height(72.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The sample's colour follows the tile's selection, matching the label under it.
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
            // Bar heights are i * 3 + 5, that is 5, 8, 11 and 14. They are bottom-aligned, so the
            // bars rise from left to right.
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
                // Dots grow from 4 to 7. RoundedCornerShape(50) is 50 percent of the size, which
                // turns each square box into a circle.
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

/**
 * One entry of a zone's priority list: a clickable label area that calls onToggleHideDisplayName,
 * followed by up, down and remove buttons. index is the entry's place and lastIndex the list's
 * last index.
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
        Box(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onToggleHideDisplayName),
        ) {
            val labelRes = occupantLabelRes(part)
            val rowLabel = stringResource(labelRes)
            // The first row reads drawing_priority_showing when hideDisplayName is set, otherwise
            // drawing_priority_first with 1; later rows get drawing_priority_fallback with index +
            // 1, so index 2 shows 3. The order section sets hideDisplayName for index 0, so its
            // first row always takes the first branch.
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
            // Remembered on all four colours, so the holder is rebuilt only when one of those
            // theme colours changes.
            val slotColors = remember(titleColor, selectedTitleColor, summaryColor, selectedSummaryColor) {
                dh1(titleColor, selectedTitleColor, summaryColor, selectedSummaryColor)
            }
            val primary = MaterialTheme.colorScheme.primary
            val outline = MaterialTheme.colorScheme.outline
            val indicatorColors = remember(primary, outline) { zg1(primary, outline) }
            // rememberUpdatedState lets the handler, which is remembered on other keys, reach the
            // latest callback and the latest value of ut.l.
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
            // Up is enabled from the second row on and down up to the row before last, so a
            // one-entry list has both disabled. Remove is always enabled. onReorder gets the index
            // and a step of -1 or 1.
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
    // A corner radius of 999 rounds any chip height into a pill. Selected chips take the primary
    // colour and expose selected semantics with a radio role.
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
        // Every PreviewScene entry gets a chip. Chips are keyed by scene name, so each keeps its
        // identity inside the lazy row.
        items(PreviewScene.entries, key = { it.name }) { scene ->
            SceneChip(
                text = stringResource(scene.labelRes),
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
        // The icon has no content description, so accessibility reads only the notice text.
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

/** Selecting a part on the glyph drops the zone selection and opens that part's editor. */
internal fun selectPart(
    selectedZone: MutableState<TrioZones.Zone?>,
    editingPart: MutableState<TrioSettingsPart?>,
    part: TrioZones.Part,
) {
    selectedZone.value = null
    editingPart.value = TrioSettingsPart.companion.of(part)
}

private fun clearZone(selectedZone: MutableState<TrioZones.Zone?>) {
    selectedZone.value = null
}

/** Keeps the picked color until the editor is closed and hides the picker. */
internal fun pickColor(
    pendingColor: MutableState<RoleColor?>,
    showColorPicker: MutableState<Boolean>,
    color: RoleColor,
) {
    pendingColor.value = color
    showColorPicker.value = false
}

/** Marks a reset to be applied when the editor is closed and hides the picker. */
internal fun requestReset(
    pendingReset: MutableState<Boolean>,
    showColorPicker: MutableState<Boolean>,
) {
    pendingReset.value = true
    showColorPicker.value = false
}

/**
 * Hides the picker and leaves any pending colour or reset for closePartEditor to commit.
 */
internal fun dismissColorPicker(showColorPicker: MutableState<Boolean>) {
    showColorPicker.value = false
}

/** Closes the part editor and commits whatever color or reset is still pending. */
internal fun closePartEditor(
    onReset: () -> Unit,
    editingPart: MutableState<TrioSettingsPart?>,
    pendingColor: MutableState<RoleColor?>,
    onColorChange: (RoleColor) -> Unit,
    pendingReset: MutableState<Boolean>,
) {
    editingPart.value = null
    // The colour is committed before the reset, so when both are pending the reset runs last. Each
    // pending value is cleared before its callback runs, so it is applied only once.
    val color = pendingColor.value
    if (color != null) {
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
        // The chips write the shared scene state, so this preview and any other reader of that
        // state follow the chosen scene.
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
    // The pointer block restarts only when settings or scene change, so it reads the callbacks
    // through these updated states to call the latest ones.
    val currentOnZoneTap by rememberUpdatedState(onZoneTap)
    val currentOnZoneLongPress by rememberUpdatedState(onZoneLongPress)
    val currentOnEmptyTap by rememberUpdatedState(onEmptyTap)
    val currentOnEmptyLongPress by rememberUpdatedState(onEmptyLongPress)
    // Holds the view created by AndroidView so the pointer handler can hit-test its zones.
    val views = remember { arrayOfNulls<TrioPreviewView>(1) }
    // Until the AndroidView factory has run, views[0] is null and zoneAt returns null, so a tap in
    // that window counts as a tap on empty space.
    val zoneAt = { position: Offset -> views[0]?.zoneAt(position.x, position.y) }
    Box(
        modifier
            .fillMaxWidth()
            .height(200.dp)
            .clip(RoundedCornerShape(16.dp))
            .pointerInput(settings, scene) {
                // A long press checks the battery ring before using the zone, but a tap takes
                // whatever zone is hit.
                detectTapGestures(
                    onLongPress = { position ->
                        // The battery ring runs across the zone boxes: a press on it is the empty one's.
                        val zone = zoneAt(position)?.takeUnless { views[0]?.isBatteryRingAt(position.x, position.y) == true }
                        if (zone != null) currentOnZoneLongPress(zone) else currentOnEmptyLongPress()
                    },
                    onTap = { position ->
                        val zone = zoneAt(position)
                        if (zone != null) currentOnZoneTap(zone) else currentOnEmptyTap()
                    },
                )
            }
    ) {
        // The factory stores the view for the hit tests above. update then reapplies settings,
        // colours, highlight and scene state on each pass.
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

/**
 * Strip of tiles for the parts drawn outside the ring, shown right to left in out order. Each tile
 * has a preview, a label and arrows that reorder it, and a legend row of two captions sits below
 * the strip.
 */
internal fun DrawingOutsideParts(
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    onPartClick: (Any?) -> Unit,
    onOutOrderChange: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
) {
    var dirty = changed
    val setModifier = c3.y
    val setCompositeKeyHash = c3.B
    val setLocals = c3.z
    val setMeasurePolicy = c3.A
    val verticalArrangement = u62.d
    val composerImpl = composer
    composerImpl.startRestartGroup(954670825)
    // The flags follow the card's pattern, three bits each: settings by value or instance, scene
    // by ordinal, dark by value, and the two callbacks by instance.
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composerImpl.changed(settings) else composerImpl.changedInstance(settings)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.changed(scene.ordinal)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.changed(dark)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onPartClick)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onOutOrderChange)) 16384 else 8192)
    }
    // 0x2493 picks the force bit and the five "same" bits, and 9362 means all five are the same
    // with no force.
    if (composerImpl.shouldExecute((dirty and 0x2493) != 9362, dirty and 1)) {
        val appearance = TrioAppearance.of(settings)
        val outOrder = settings.outOrder
        val stackTypeShown = appearance.stackTypeShown()

        // Keep only the parts of the out order that are actually drawn outside the ring
        val list = ArrayList<Int>()
        for (code in outOrder) {
            // Code 1 stays when the signal is out of the ring and code 2 when perfAnywhere holds.
            // Code 3 stays only when the type is out of the ring, the stack isn't showing it, and
            // the signal is either in the ring or stacked; other codes are dropped. With
            // typeOutOfRing true, stackTypeShown false, signalOutOfRing true and stackedSignal
            // false, code 3 is dropped.
            val outside = when (code) {
                1 -> appearance.signalOutOfRing
                2 -> appearance.perfAnywhere()
                else -> code == 3 && appearance.typeOutOfRing && !stackTypeShown &&
                    (!appearance.signalOutOfRing || appearance.stackedSignal)
            }
            if (outside) {
                list.add(code)
            }
        }
        var visible = yn.s0(list)
        // If no code passes, the whole out order is shown rather than an empty strip.
        if (visible.size == 0) {
            visible = outOrder
        }

        // The strip lists the visible parts from right to left
        val reversedVisible: IntArray
        // Reversing puts the first code of the order on the right: visible {1, 3, 2} becomes {2,
        // 3, 1}.
        if (visible.size == 0) {
            reversedVisible = visible
        } else {
            reversedVisible = IntArray(visible.size)
            val last = visible.size - 1
            if (last >= 0) {
                var k = 0
                while (true) {
                    reversedVisible[last - k] = visible[k]
                    if (k == last) {
                        break
                    }
                    k++
                }
            }
        }

        val emptyModifier = Modifier
        val columnModifier = vs1.b(emptyModifier, 1.0f)
        // An outer column holds the tile row and then the legend. Each node is created while
        // inserting and reused otherwise, with the same property order as the card.
        val columnPolicy = fq.a(verticalArrangement, c3.r, composerImpl, 0)
        val columnKeyHash = composerImpl.compositeKeyHashCode.hashCode()
        val columnLocals = composerImpl.currentCompositionLocalMap
        val columnMaterialized = zn.D(composerImpl, columnModifier)
        composerImpl.startReusableNode()
        val inserting = composerImpl.inserting
        val nodeFactory = gr0.W
        if (inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }
        jm1.t(composerImpl, setMeasurePolicy, columnPolicy)
        jm1.t(composerImpl, setLocals, columnLocals)
        b4.r(columnKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
        jm1.t(composerImpl, setModifier, columnMaterialized)

        val rowModifier = vs1.b(emptyModifier, 1.0f)
        val rowPolicy = bk1.a(vc(6.0f, rc(0.toByte())), c3.o, composerImpl, 54)
        val rowKeyHash = composerImpl.compositeKeyHashCode.hashCode()
        val rowLocals = composerImpl.currentCompositionLocalMap
        val rowMaterialized = zn.D(composerImpl, rowModifier)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }
        jm1.t(composerImpl, setMeasurePolicy, rowPolicy)
        jm1.t(composerImpl, setLocals, rowLocals)
        b4.r(rowKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
        jm1.t(composerImpl, setModifier, rowMaterialized)
        // The loop sits in one replace group, so a changing number of tiles only shifts slots
        // inside that group.
        composerImpl.startReplaceGroup(87590077)
        for (index in reversedVisible.indices) {
            val code = reversedVisible[index]
            val part = trioSettingsPartFor(code)
            // A code with no TrioSettingsPart draws no tile, but it still counts in the positions
            // of the other tiles.
            if (part != null) {
                // visibleIndex maps a reversed position back into visible: with three codes, the
                // leftmost tile (index 0) has visibleIndex 2.
                val visibleIndex = visible.size - 1 - index
                val tileModifier = n5.n(
                    uy0.k(vr0(true, 1.0f), xj1.a(12.0f)),
                    composerImpl.consume(LocalColors).n(),
                    u62.A,
                )
                val role = qj1(0)
                // The click is rebuilt when onPartClick was reported different (2048) or a
                // different part sits in this position.
                val clickChanged = ((dirty and 0x1c00) == 2048) or composerImpl.changed(part.ordinal)
                var onTileClick = composerImpl.rememberedValue()
                val empty = Composer.Empty
                if (clickChanged || onTileClick === empty) {
                    onTileClick = v40(onPartClick, part, 1.toByte())
                    composerImpl.updateRememberedValue(onTileClick)
                }
                val tileClickable = rd2.k0(ym0.o(tileModifier, false, null, role, null, onTileClick as () -> Unit, 11), 6.0f)
                val tilePolicy = fq.a(verticalArrangement, c3.s, composerImpl, 48)
                val tileKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                val tileLocals = composerImpl.currentCompositionLocalMap
                val tileMaterialized = zn.D(composerImpl, tileClickable)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                jm1.t(composerImpl, setMeasurePolicy, tilePolicy)
                jm1.t(composerImpl, setLocals, tileLocals)
                b4.r(tileKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
                jm1.t(composerImpl, setModifier, tileMaterialized)
                // Only Type depends on the appearance. When the type isn't out of the ring, the
                // tile shows the drawing_preview_hidden text in a box 58 high instead of a
                // preview.
                val typeOutOfRing = when (part) {
                    TrioSettingsPart.Type -> appearance.typeOutOfRing
                    else -> true
                }
                if (!typeOutOfRing) {
                    composerImpl.startReplaceGroup(2110008673)
                    val boxModifier = vs1.c(vs1.b(emptyModifier, 1.0f), 58.0f)
                    val boxPolicy = zi.c(c3.j, false)
                    val boxKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val boxLocals = composerImpl.currentCompositionLocalMap
                    val boxMaterialized = zn.D(composerImpl, boxModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    jm1.t(composerImpl, setMeasurePolicy, boxPolicy)
                    jm1.t(composerImpl, setLocals, boxLocals)
                    b4.r(boxKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
                    jm1.t(composerImpl, setModifier, boxMaterialized)
                    val hiddenText = rm1.u(R.string.drawing_preview_hidden, composerImpl)
                    val hiddenStyle = composerImpl.consume(LocalTextStyles).d()
                    cl1.a(hiddenText, null, 0L, 0L, null, null, 0L, r02(3), 0L, 0, false, 0, 0, hiddenStyle, composerImpl, 0, 0, 130046)
                    composerImpl.endNode()
                    composerImpl.endReplaceGroup()
                } else if (part == TrioSettingsPart.Readouts) {
                    composerImpl.startReplaceGroup(2110383866)
                    // (dirty and 0xe) passes the settings bits through unchanged, and ((dirty shr
                    // 3) and 0x70) moves dark from bits 7–9 to bits 4–6, the slot of the sample's
                    // second parameter.
                    DrawingReadoutSample(
                        settings, dark, vs1.c(vs1.b(emptyModifier, 1.0f), 58.0f), composerImpl,
                        TrioSettings.`$stable` or 0x180 or (dirty and 0xe) or ((dirty shr 3) and 0x70),
                    )
                    composerImpl.endReplaceGroup()
                } else {
                    composerImpl.startReplaceGroup(2110515554)
                    // Type tiles set the out-type-only flag and Mobile tiles the out-signal-only
                    // flag; all other parts set neither.
                    DrawingSmallPreview(
                        settings, scene, dark, vs1.c(vs1.b(emptyModifier, 1.0f), 58.0f),
                        part == TrioSettingsPart.Type, part == TrioSettingsPart.Mobile, composerImpl,
                        TrioSettings.`$stable` or 0xc00 or (dirty and 0xe) or (dirty and 0x70) or (dirty and 0x380), 0,
                    )
                    composerImpl.endReplaceGroup()
                }
                val label = rm1.u(drawingPartLabel(part), composerImpl)
                val labelStyle = composerImpl.consume(LocalTextStyles).d()
                cl1.a(label, null, 0L, 0L, null, null, 0L, r02(3), 0L, 0, false, 0, 0, labelStyle, composerImpl, 0, 0, 130046)
                // Moving back needs a lower visibleIndex and moving forward a higher one. In a
                // three-part strip the rightmost tile (visibleIndex 0) can't move back and the
                // leftmost can't move forward.
                val canMoveBack = visibleIndex > 0
                val canMoveForward = visibleIndex < visible.size - 1
                val orderChangeBits = dirty and 0xe000
                // Both move tasks are rebuilt when onOutOrderChange was reported different (16384)
                // or the arrays or the index changed, so they always hold the current order and
                // position.
                val moveBackChanged = (orderChangeBits == 16384) or composerImpl.changedInstance(outOrder) or
                    composerImpl.changedInstance(visible) or composerImpl.changed(visibleIndex)
                var moveBack = composerImpl.rememberedValue()
                if (moveBackChanged || moveBack === empty) {
                    moveBack = DrawingTask(onOutOrderChange, outOrder, visible, visibleIndex, 0.toByte())
                    composerImpl.updateRememberedValue(moveBack)
                }
                val onMoveBack = moveBack as () -> Unit
                val moveForwardChanged = (orderChangeBits == 16384) or composerImpl.changedInstance(outOrder) or
                    composerImpl.changedInstance(visible) or composerImpl.changed(visibleIndex)
                var moveForward = composerImpl.rememberedValue()
                if (moveForwardChanged || moveForward === empty) {
                    moveForward = DrawingTask(onOutOrderChange, outOrder, visible, visibleIndex, 1.toByte())
                    composerImpl.updateRememberedValue(moveForward)
                }
                // OutOrderArrows draws its left chevron from its "out" arguments, so here the left
                // arrow uses canMoveForward and the forward task. Moving left on screen is moving
                // forward in visible, which fits the right-to-left strip.
                OutOrderArrows(canMoveBack, canMoveForward, onMoveBack, moveForward as () -> Unit, composerImpl, 0)
                composerImpl.endNode()
            }
        }
        composerImpl.endReplaceGroup()
        composerImpl.endNode()

        // A legend row of two captions follows the tile row inside the outer column; both captions
        // take the same colour from LocalColors.
        val legendModifier = rd2.o0(vs1.b(emptyModifier, 1.0f), 0.0f, 6.0f, 0.0f, 0.0f, 13)
        val centerVertically = c3.p
        val legendPolicy = bk1.a(u62.b, centerVertically, composerImpl, 48)
        val legendKeyHash = composerImpl.compositeKeyHashCode.hashCode()
        val legendLocals = composerImpl.currentCompositionLocalMap
        val legendMaterialized = zn.D(composerImpl, legendModifier)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }
        jm1.t(composerImpl, setMeasurePolicy, legendPolicy)
        jm1.t(composerImpl, setLocals, legendLocals)
        b4.r(legendKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
        jm1.t(composerImpl, setModifier, legendMaterialized)
        val outwardsText = rm1.u(R.string.out_order_outwards, composerImpl)
        val typographyLocal = LocalTextStyles
        val outwardsStyle = composerImpl.consume(typographyLocal).d()
        val colorSchemeLocal = LocalColors
        cl1.a(outwardsText, null, composerImpl.consume(colorSchemeLocal).j(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, outwardsStyle, composerImpl, 0, 0, 131066)
        val batteryText = rm1.u(R.string.out_order_battery, composerImpl)
        val batteryStyle = composerImpl.consume(typographyLocal).d()
        val batteryColor = composerImpl.consume(colorSchemeLocal).j()
        cl1.a(batteryText, vr0(true, 1.0f), batteryColor, 0L, null, null, 0L, r02(6), 0L, 0, false, 0, 0, batteryStyle, composerImpl, 0, 0, 130040)
        composerImpl.endNode()
        composerImpl.endNode()
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The restart block re-enters through outsidePartsWrapper with the caller's original
        // changed bits.
        scope.restartBlock = { nextComposer: Any?, nextChanged: Any? ->
            outsidePartsWrapper(settings, scene, dark, onPartClick, onOutOrderChange, changed, nextComposer as Composer, nextChanged as Int)
        }
    }
}

internal fun outsidePartClick(
    onPartClick: (Any?) -> Unit,
    part: TrioSettingsPart,
) {
    onPartClick.invoke(part)
}

internal fun outsideOrderLeft(
    onOutOrderChange: (Any?) -> Unit,
    outOrder: IntArray,
    visible: IntArray,
    index: Int,
) {
    // The new order comes from swappedVisible with index and index - 1 and goes straight to
    // onOutOrderChange. The tile's back arrow is disabled at visibleIndex 0, so index - 1 is not
    // negative from there.
    onOutOrderChange.invoke(swappedVisible(outOrder, visible, index, index - 1))
}

internal fun outsideOrderRight(
    onOutOrderChange: (Any?) -> Unit,
    outOrder: IntArray,
    visible: IntArray,
    index: Int,
) {
    // Mirror of outsideOrderLeft with index + 1; the forward arrow is disabled on the last visible
    // position.
    onOutOrderChange.invoke(swappedVisible(outOrder, visible, index, index + 1))
}

private fun outsidePartsWrapper(
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    onPartClick: (Any?) -> Unit,
    onOutOrderChange: (Any?) -> Unit,
    changed: Int,
    composer: Composer,
    recomposeChanged: Int,
) {
    // Restart entry: re-enters DrawingOutsideParts with changed or 1, and the recompose flag is
    // not passed on.
    DrawingOutsideParts(settings, scene, dark, onPartClick, onOutOrderChange, composer, mp.n0(changed or 1))
}

/**
 * Grid of part tiles, three per row. Tapping a tile sends its TrioSettingsPart to onPartClick,
 * which the style section turns into opening that part's sheet.
 */
private fun DrawingPartLibrary(
    appearance: TrioAppearance,
    onPartClick: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
) {
    val setModifier = c3.y
    val setCompositeKeyHash = c3.B
    val setLocals = c3.z
    val setMeasurePolicy = c3.A
    val composerImpl = composer
    composerImpl.startRestartGroup(1912700454)
    val appearanceDirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composerImpl.changed(appearance) else composerImpl.changedInstance(appearance)) 4 else 2) or changed
    } else {
        changed
    }
    val dirty = if ((changed and 0x30) == 0) {
        appearanceDirty or (if (composerImpl.changedInstance(onPartClick)) 32 else 16)
    } else {
        appearanceDirty
    }
    if (composerImpl.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
        // Eight parts are always listed in this order, and Clock is appended only when the
        // appearance is a capsule or a ring.
        val parts = yn.n0(
            zn.A(
                arrayOf(
                    TrioSettingsPart.Appearance, TrioSettingsPart.Battery,
                    TrioSettingsPart.Wifi, TrioSettingsPart.Mobile, TrioSettingsPart.Value, TrioSettingsPart.Bolt,
                    TrioSettingsPart.Type, TrioSettingsPart.Readouts,
                ),
            ),
            if (!appearance.capsule && !appearance.ring) h80.e else zn.z(TrioSettingsPart.Clock),
        )

        // Split the parts into rows of three
        val size = parts.size
        // Rows of three: 8 parts make 2 full rows and a row of 2, while 9 parts make exactly 3
        // rows.
        val fullRows = size / 3
        val extraRow = if (size % 3 == 0) 0 else 1
        val rows = ArrayList<List<Any?>>(fullRows + extraRow)
        var start = 0
        while (start >= 0 && start < size) {
            var chunkSize = 3
            val remaining = size - start
            if (3 > remaining) {
                chunkSize = remaining
            }
            val row = ArrayList<Any?>(chunkSize)
            for (k in 0 until chunkSize) {
                row.add(parts.get(k + start))
            }
            rows.add(row)
            start += 3
        }

        for (row in rows) {
            val rowModifier = rd2.m0(vs1.b(Modifier, 1.0f), 0.0f, 3.0f, 1)
            val rowPolicy = bk1.a(vc(6.0f, rc(0.toByte())), c3.o, composerImpl, 6)
            val rowKeyHash = composerImpl.compositeKeyHashCode.hashCode()
            val rowLocals = composerImpl.currentCompositionLocalMap
            val rowMaterialized = zn.D(composerImpl, rowModifier)
            composerImpl.startReusableNode()
            val inserting = composerImpl.inserting
            val nodeFactory = gr0.W
            if (inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            jm1.t(composerImpl, setMeasurePolicy, rowPolicy)
            jm1.t(composerImpl, setLocals, rowLocals)
            b4.r(rowKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
            jm1.t(composerImpl, setModifier, rowMaterialized)
            composerImpl.startReplaceGroup(817896521)
            for (entry in row) {
                val part = entry as TrioSettingsPart
                val tileModifier = n5.n(
                    uy0.k(vr0(true, 1.0f), xj1.a(10.0f)),
                    composerImpl.consume(LocalColors).n(),
                    u62.A,
                )
                val role = qj1(0)
                // The click is rebuilt when onPartClick was reported different (32) or a different
                // part sits in this spot.
                val clickChanged = ((dirty and 0x70) == 32) or composerImpl.changed(part.ordinal)
                var onTileClick = composerImpl.rememberedValue()
                if (clickChanged || onTileClick === Composer.Empty) {
                    onTileClick = v40(onPartClick, part, 0.toByte())
                    composerImpl.updateRememberedValue(onTileClick)
                }
                val tileClickable = rd2.l0(ym0.o(tileModifier, false, null, role, null, onTileClick as () -> Unit, 11), 6.0f, 12.0f)
                val tilePolicy = zi.c(c3.j, false)
                val tileKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                val tileLocals = composerImpl.currentCompositionLocalMap
                val tileMaterialized = zn.D(composerImpl, tileClickable)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                jm1.t(composerImpl, setMeasurePolicy, tilePolicy)
                jm1.t(composerImpl, setLocals, tileLocals)
                b4.r(tileKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
                jm1.t(composerImpl, setModifier, tileMaterialized)
                // The Battery tile takes the ring label when the appearance is a ring.
                val label = rm1.u(
                    if (part == TrioSettingsPart.Battery && appearance.ring) R.string.drawing_part_ring
                    else drawingPartLabel(part),
                    composerImpl,
                )
                val labelStyle = composerImpl.consume(LocalTextStyles).c()
                cl1.a(label, null, 0L, 0L, null, null, 0L, r02(3), 0L, 0, false, 0, 0, labelStyle, composerImpl, 0, 0, 130046)
                composerImpl.endNode()
            }
            composerImpl.endReplaceGroup()

            // Pad a short last row so its tiles keep the same width
            composerImpl.startReplaceGroup(817916702)
            // A short last row gets filler boxes: a row of 2 gets one and a row of 1 gets two, so
            // every row holds three children.
            val missing = 3 - row.size
            for (k in 0 until missing) {
                zi.a(vr0(true, 1.0f), composerImpl, 0)
            }
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
        }
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.restartBlock = vr(4.toByte(), changed, appearance, onPartClick)
    }
}

internal fun partLibraryClick(
    onPartClick: (Any?) -> Unit,
    part: TrioSettingsPart,
) {
    onPartClick.invoke(part)
}

internal fun partLibraryWrapper(
    appearance: TrioAppearance,
    onPartClick: (Any?) -> Unit,
    changed: Int,
    composer: Composer,
    recomposeChanged: Int,
) {
    DrawingPartLibrary(appearance, onPartClick, composer, mp.n0(changed or 1))
}

/**
 * Preview of one part alone (partId) in its own view. The view factory is remembered once, and the
 * update is rebuilt whenever settings, partId or dark change.
 */
private fun DrawingPartPreview(
    settings: TrioSettings,
    partId: Int,
    dark: Boolean,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-156486511)
    var dirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composerImpl.changed(settings) else composerImpl.changedInstance(settings)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.changed(partId)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.changed(dark)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.changed(modifier)) 2048 else 1024)
    }
    if (composerImpl.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
        var factory = composerImpl.rememberedValue()
        val empty = Composer.Empty
        if (factory === empty) {
            factory = pt(16.toByte())
            composerImpl.updateRememberedValue(factory)
        }
        val createView = factory as (Any?) -> Unit
        val settingsChanged = (dirty and 0xe) == 4 || ((dirty and 8) != 0 && composerImpl.changedInstance(settings))
        val updateChanged = settingsChanged or ((dirty and 0x70) == 32) or ((dirty and 0x380) == 256)
        var update = composerImpl.rememberedValue()
        if (updateChanged || update === empty) {
            update = to(settings, partId, dark)
            composerImpl.updateRememberedValue(update)
        }
        // ((dirty shr 6) and 0x70) moves the modifier's bits from slot 4 to slot 2, its position
        // in this call, and 6 marks the factory in slot 1 as static.
        rd2.E(createView, modifier, update as (Any?) -> Unit, composerImpl, ((dirty shr 6) and 0x70) or 6)
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.restartBlock = kv(settings, partId, dark, modifier, changed)
    }
}

internal fun drawingPartPreviewContext(context: Context): TrioPreviewView {
    return TrioPreviewView(context)
}

/**
 * Configures a part-only view: the full settings with partOnly set, no highlight, dark or light
 * colours, and a fixed state with level 64, all four flags false, wifi level 3, 4 and
 * PREVIEW_SLOTS. The network label is passed only when partId is 5.
 */
internal fun drawingPartPreviewUpdate(
    settings: TrioSettings,
    partId: Int,
    dark: Boolean,
    view: TrioPreviewView,
) {
    view.setSettings(settings)
    view.setOutTypeOnly(false)
    view.setOutSignalOnly(false)
    view.setPartOnly(partId)
    view.setHighlight(null)
    view.setPreviewBackground(if (dark) -14935265 else -855305)
    view.setForeground(if (dark) -1 else -16777216)
    view.setState(64, false, false, false, false, 3, 4, PREVIEW_SLOTS, if (partId == 5) "5GA" else null)
}

internal fun restartDrawingPartPreview(
    settings: TrioSettings,
    drawableRes: Int,
    showTemperature: Boolean,
    modifier: Modifier,
    changed: Int,
    composer: Composer,
    forced: Int,
) {
    // Restart entry for DrawingPartPreview; drawableRes and showTemperature arrive in the partId
    // and dark positions.
    DrawingPartPreview(settings, drawableRes, showTemperature, modifier, composer, mp.n0(changed or 1))
}

/**
 * Card sample of the perf readouts: a power line and a temperature line as enabled in settings,
 * sized by readoutSampleContent to fill the card.
 */
private fun DrawingReadoutSample(
    settings: TrioSettings,
    showTemperature: Boolean,
    modifier: Modifier,
    composerArg: Composer,
    changed: Int,
) {
    val composer = composerArg
    composer.startRestartGroup(-2126145247)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composer.changed(settings) else composer.changedInstance(settings)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.changed(showTemperature)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.changed(modifier)) 256 else 128
    }
    if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
        val appearance = TrioAppearance.of(settings)
        val candidates = zn.B(
            if (settings.perfPower) "9.6W" else null,
            if (settings.perfTemp) "32\u00b0C" else null,
        )
        var lines: List<String> = candidates
        // With both readouts off, the sample still shows the temperature line, so the card never
        // has zero lines.
        if (candidates.isEmpty()) {
            lines = zn.z("32\u00b0C")
        }
        val fontResolver = composer.consume(ut.k) as FontFamily.Resolver
        val localDensity = ut.h
        val density = composer.consume(localDensity) as Density
        val layoutDirection = composer.consume(ut.n) as LayoutDirection
        // The text measurer is rebuilt whenever the font resolver, the density or the layout
        // direction changes.
        val invalid = composer.changed(fontResolver) or composer.changed(density) or
            composer.changed(layoutDirection.ordinal) or composer.changed(8)
        var remembered = composer.rememberedValue()
        if (invalid || remembered === Composer.Empty) {
            remembered = TextMeasurer(fontResolver, density, layoutDirection)
            composer.updateRememberedValue(remembered)
        }
        val measurer = remembered as TextMeasurer
        val boxDensity = composer.consume(localDensity) as Density
        // Dark and light card backgrounds
        my.d(
            n5.n(uy0.k(modifier, xj1.a(12.0f)), lo.e(if (showTemperature) 4280032031L else 4294111991L), u62.A),
            c3.j,
            no.T(
                1352451703,
                { boxScope: BoxWithConstraintsScope, content: Composer, contentChanged: Int ->
                    readoutSampleContent(lines, measurer, appearance, showTemperature, boxDensity, boxScope, content, contentChanged)
                },
                composer,
            ),
            composer,
            3120,
            4,
        )
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.restartBlock = { restartComposer: Composer, forced: Int ->
            restartDrawingReadoutSample(settings, showTemperature, modifier, changed, restartComposer, forced)
        }
    }
}

/**
 * Chooses the largest font size that fits the lines both across and down the box, then draws them
 * as one multi-line text.
 */
private fun readoutSampleContent(
    lines: List<String>,
    measurer: TextMeasurer,
    appearance: TrioAppearance,
    showTemperature: Boolean,
    density: Density,
    boxScope: BoxWithConstraintsScope,
    composerArg: Composer,
    changedArg: Int,
) {
    var changed = changedArg
    if ((changed and 6) == 0) {
        changed = changed or if (composerArg.changed(boxScope)) 4 else 2
    }
    val skipCheck = (changed and 0x13) != 18
    val composer = composerArg
    if (composer.shouldExecute(skipCheck, changed and 1)) {
        // The widest line is the longest by character count. It is measured once at 100sp with the
        // appearance's type weight; an empty widest line skips the measurement.
        val widest = lines.maxByOrNull { it.length }.orEmpty()
        // Measures the widest line at 100sp so the font can be scaled to the box width
        var measured: TextLayoutResult? = null
        if (widest.isNotEmpty()) {
            val fontSize = um1.l(100)
            val weight = FontWeight(appearance.perfTypeWeight())
            val style = TextStyle(fontSize = fontSize, fontWeight = weight)
            measured = measurer.measure(widest, style)
        }
        val widthPerSp: Float
        if (measured != null) {
            // widthPerSp is the measured width value divided by 100: a line measuring 200 at 100sp
            // gives 2.
            widthPerSp = density.S0((measured.c shr 32).toInt()) / 100.0f
        } else {
            widthPerSp = 0.0f
        }
        val byWidth: Float
        if (widthPerSp > 0.0f) {
            // Across, the text may use 86 percent of the box: with 120 across and a widthPerSp of
            // 2, byWidth is 120 * 0.86 / 2 = 51.6.
            byWidth = (boxScope as BoxWithConstraintsScope).b() * 0.86f / widthPerSp
        } else {
            byWidth = 0.0f
        }
        val constrained = boxScope as BoxWithConstraintsScope
        val constraintsDensity = density
        val boxConstraints = constrained.b
        // Down, each line counts 1.35 times the size and the lines may use 82 percent: with 58
        // down and 2 lines, byHeight is 58 * 0.82 / 2.7 ≈ 17.6. When the iu.c test fails, the
        // budget starts from positive infinity.
        val byHeight = (if (iu.c(boxConstraints)) constraintsDensity.S0(iu.g(boxConstraints)) else Float.POSITIVE_INFINITY) *
            0.82f / (lines.size * 1.35f)
        // The smaller size wins, so the example draws at about 17.6. When byWidth isn't positive,
        // byHeight is used alone.
        val fontSize = Math.min(if (!(byWidth > 0.0f)) byHeight else byWidth, byHeight)
        val joined = yn.j0(lines, "\n", null, null, null, 62)
        // The text colour follows showTemperature, which every caller fills with its dark flag.
        val color = if (showTemperature) io.d else io.b
        val textSize = density.A(fontSize)
        // Line height is 1.3 times the size, just under the 1.35 per line that the height budget
        // allowed.
        val lineHeight = density.A(fontSize * 1.3f)
        val weight = FontWeight(appearance.perfTypeWeight())
        val align = r02(3)
        cl1.a(joined, null, color, textSize, weight, kz1.b, 0L, align, lineHeight, 0, false, 0, 0, null, composer, 0, 0, 258858)
    } else {
        composer.skipToGroupEnd()
    }
}

private fun restartDrawingReadoutSample(
    settings: TrioSettings,
    showTemperature: Boolean,
    modifier: Modifier,
    changed: Int,
    composer: Composer,
    forced: Int,
) {
    DrawingReadoutSample(settings, showTemperature, modifier, composer, mp.n0(changed or 1))
}

/**
 * A titled section: the title text above a container whose inner column is padded by the margin
 * and runs content. Bit 2 of defaults means the margin was left at its default value.
 */
private fun DrawingSection(
    title: Int,
    modifier: PaddingValues?,
    content: (Any?, Any?, Any?) -> Any?,
    composerArg: Composer,
    changed: Int,
    defaults: Int,
) {
    var dirty = changed
    val composer = composerArg
    composer.startRestartGroup(-815803416)
    if ((changed and 6) == 0) {
        dirty = (if (composer.changed(title)) 4 else 2) or changed
    }
    val marginDefault = defaults and 2
    var margin = modifier
    // With the default bit set, the margin slot is marked 0x30 (static), and the margin is later
    // replaced by DrawingItemMargin.
    if (marginDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.changed(modifier)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.changedInstance(content)) 256 else 128
    }
    if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
        if (marginDefault != 0) {
            margin = DrawingItemMargin
        }
        val measurePolicy = fq.a(u62.d, c3.r, composer, 0)
        val compositeKey = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalMap
        val base = Modifier
        val materialized = zn.D(composer, base)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(gr0.W)
        } else {
            composer.useNode()
        }
        jm1.t(composer, c3.A, measurePolicy)
        jm1.t(composer, c3.z, localMap)
        jm1.t(composer, c3.B, compositeKey)
        jm1.p(composer)
        jm1.t(composer, c3.y, materialized)
        um1.a(rm1.u(title, composer), rd2.o0(base, 0.0f, 4.0f, 0.0f, 0.0f, 13), da1(18.0f, 8.0f, 18.0f, 8.0f), composer, 3120)
        val sectionMargin = margin
        zm0.c(
            null,
            no.T(
                -2127062001,
                { column: ColumnScope, inner: Composer, innerChanged: Int ->
                    sectionContent(sectionMargin, content, column, inner, innerChanged)
                },
                composer,
            ),
            composer,
            24576,
            15,
        )
        composer.endNode()
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // The restart block keeps the resolved margin together with the original defaults, so a
        // restart resolves the same margin again.
        val restartMargin = margin
        scope.restartBlock = { restartComposer: Composer, forced: Int ->
            restartDrawingSection(title, restartMargin, content, changed, defaults, restartComposer, forced)
        }
    }
}

/**
 * Full-width column padded by the section margin; it runs the section's content with changed 6.
 */
private fun sectionContent(margin: PaddingValues?, content: (Any?, Any?, Any?) -> Any?, column: ColumnScope, composerArg: Composer, changed: Int) {
    val skipCheck = (changed and 0x11) != 16
    val composer = composerArg
    if (composer.shouldExecute(skipCheck, changed and 1)) {
        val padded = rd2.j0(vs1.b(Modifier, 1.0f), margin)
        val measurePolicy = fq.a(u62.d, c3.r, composer, 0)
        val compositeKey = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalMap
        val materialized = zn.D(composer, padded)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(gr0.W)
        } else {
            composer.useNode()
        }
        jm1.t(composer, c3.A, measurePolicy)
        jm1.t(composer, c3.z, localMap)
        jm1.t(composer, c3.B, compositeKey)
        jm1.p(composer)
        jm1.t(composer, c3.y, materialized)
        content.invoke(jq.a, composer, 6)
        composer.endNode()
    } else {
        composer.skipToGroupEnd()
    }
}

private fun restartDrawingSection(
    title: Int,
    modifier: PaddingValues?,
    content: (Any?, Any?, Any?) -> Any?,
    changed: Int,
    defaults: Int,
    composer: Composer,
    forced: Int,
) {
    DrawingSection(title, modifier, content, composer, mp.n0(changed or 1), defaults)
}

/**
 * Preview at the top of a part's settings. Readouts get the readout sample and a summary line,
 * parts drawn on their own get a part-only preview, and every other part gets a small full preview
 * 92 high.
 */
fun DrawingSettingsPreview(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    composerArg: Composer,
    changed: Int,
) {
    val composer = composerArg
    composer.startRestartGroup(756197317)
    var dirty: Int
    if ((changed and 6) == 0) {
        // part and scene are compared by ordinal; for settings, bit 6 chooses an instance check
        // over an equality check.
        dirty = (if (composer.changed(part.ordinal)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (if ((changed and 0x40) == 0) composer.changed(settings) else composer.changedInstance(settings)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.changed(scene.ordinal)) 256 else 128
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composer.changed(showTemperature)) 2048 else 1024
    }
    if (composer.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
        val appearance = TrioAppearance.of(settings)
        val shape = xj1.a(12.0f)
        val base = Modifier
        if (part == TrioSettingsPart.Readouts) {
            composer.startReplaceGroup(771056809)
            // ((dirty shr 6) and 0x70) moves showTemperature from slot 4 to the sample's slot 2,
            // and ((dirty shr 3) and 0xe) moves settings from slot 2 to slot 1.
            DrawingReadoutSample(
                settings,
                showTemperature,
                vs1.c(vs1.b(base, 1.0f), 92.0f),
                composer,
                ((dirty shr 6) and 0x70) or (TrioSettings.`$stable` or 0x180 or ((dirty shr 3) and 0xe)),
            )
            val summary = rm1.u(R.string.drawing_readout_sample_summary, composer)
            val style = composer.consume(LocalTextStyles).d()
            val color = composer.consume(LocalColors).j()
            cl1.a(summary, rd2.m0(base, 0.0f, 4.0f, 1), color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 48, 0,
                131064)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(771419571)
            // The bolt is only drawn while charging
            val shownScene = if (part == TrioSettingsPart.Bolt && !scene.charging) PreviewScene.Charging else scene
            // A non-zero code sends the part to DrawingPartPreview and returns early, while 0
            // falls through to the small preview.
            val releasedPart = releasedPart(part, settings)
            if (releasedPart != 0) {
                composer.startReplaceGroup(771780163)
                val previewModifier = uy0.k(vs1.c(vs1.b(base, 1.0f), 92.0f), shape)
                val shifted = dirty shr 3
                DrawingPartPreview(settings, releasedPart, showTemperature, previewModifier, composer,
                    TrioSettings.`$stable` or (shifted and 0xe) or (shifted and 0x380))
                // This path calls composer.endReplaceGroup() twice, once for each composer.W made on it,
                // because returning here skips the call after DrawingSmallPreview.
                composer.endReplaceGroup()
                composer.endReplaceGroup()
                val scope = composer.endRestartGroup()
                if (scope != null) {
                    scope.restartBlock = { restartComposer: Composer, forced: Int ->
                        restartReleasedPartPreview(part, settings, scene, showTemperature, changed, restartComposer, forced)
                    }
                    return
                }
                return
            }
            composer.startReplaceGroup(771928157)
            composer.endReplaceGroup()
            val previewModifier = uy0.k(vs1.c(vs1.b(base, 1.0f), 92.0f), shape)
            // showType is set only for Type when the type is out of the ring, and showMobile only
            // for Mobile when stackedOut holds; in every other case both are false.
            val showType = part == TrioSettingsPart.Type && appearance.typeOutOfRing
            val showMobile = part == TrioSettingsPart.Mobile && appearance.stackedOut()
            val shifted = dirty shr 3
            // This preview uses shownScene, which for the Bolt switches to the Charging scene when
            // the chosen scene isn't charging.
            DrawingSmallPreview(settings, shownScene, showTemperature, previewModifier, showType, showMobile, composer,
                TrioSettings.`$stable` or (shifted and 0xe) or (shifted and 0x380), 0)
            composer.endReplaceGroup()
        }
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope == null) {
        return
    }
    scope.restartBlock = { restartComposer: Composer, forced: Int ->
        restartDrawingSettingsPreview(part, settings, scene, showTemperature, changed, restartComposer, forced)
    }
}

/**
 * Restart entry for the early-return path; like restartDrawingSettingsPreview, it re-enters
 * DrawingSettingsPreview with changed or 1.
 */
private fun restartReleasedPartPreview(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    changed: Int,
    composer: Composer,
    forced: Int,
) {
    DrawingSettingsPreview(part, settings, scene, showTemperature, composer, mp.n0(changed or 1))
}

private fun restartDrawingSettingsPreview(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    changed: Int,
    composer: Composer,
    forced: Int,
) {
    DrawingSettingsPreview(part, settings, scene, showTemperature, composer, mp.n0(changed or 1))
}

private fun createSmallPreview(context: Context): TrioPreviewView {
    return TrioPreviewView(context)
}

/**
 * Public restart entry for DrawingEditorCard; it passes every argument on to the private restart
 * function.
 */
fun drawingEditorCardRestart(
    settings: TrioSettings,
    onChange: (Any?) -> Unit,
    onSelect: (Any?) -> Unit,
    onDismiss: () -> Unit,
    onPick: (Any?) -> Unit,
    content: (Any?, Any?) -> Any?,
    changed: Int,
    composer: Composer,
    ignored: Int,
): Unit =
    `DrawingEditorCard$lambda$42`(settings, onChange, onSelect, onDismiss, onPick, content, changed, composer, ignored)

/**
 * Public name for the card's reset request: requestReset on the two states, the first as the flag
 * and the second as the picker visibility.
 */
fun editorCardStateAction(state: MutableState<Any?>, otherState: MutableState<Any?>): Unit =
    `DrawingEditorCard$lambda$38$0`(state, otherState)

/**
 * Chip semantics: sets selected on the receiver through PickerRow's setter.
 */
fun sceneChipSemantics(selected: Boolean, receiver: SemanticsPropertyReceiver): Unit =
    `SceneChip$lambda$0$0`(selected, receiver)

/**
 * Lazy-list key for a scene, which is its name.
 */
fun sceneSelectorKey(scene: PreviewScene): Any =
    `SceneSelector$lambda$0$0$0`(scene)

/**
 * Closes the zone picker and clears the glyph highlight together.
 */
fun editorCardNestedStateAction(state: MutableState<Any?>, otherState: MutableState<Any?>): Unit =
    `DrawingEditorCard$lambda$33$2$4$0`(state, otherState)

/**
 * Item key: an enum's name, or the object itself otherwise.
 */
fun editorCardItemKey(source: Any): Any =
    `DrawingEditorCard$lambda$33$1$3$0$0`(source)

/**
 * Public restart entry for OutOrderArrows.
 */
fun outOrderArrowsRestart(
    canMoveIn: Boolean,
    canMoveOut: Boolean,
    onMoveIn: () -> Unit,
    onMoveOut: () -> Unit,
    changed: Int,
    composer: Composer,
    ignored: Int,
): Unit =
    `OutOrderArrows$lambda$1`(canMoveIn, canMoveOut, onMoveIn, onMoveOut, changed, composer, ignored)

/**
 * Click of the picker's none row; the argument order is swapped on the way to pickNoneAction.
 */
fun zonePickerOptionClick(onPick: (Any?) -> Unit, enabled: Boolean): Unit =
    `ZonePickerDialog$lambda$3$1$0$0$0`(enabled, onPick)

/**
 * Update for a glyph view: applies settings, sets zone as the highlight only when highlighted is
 * true, and applies the scene state.
 */
fun drawingGlyphViewUpdate(
    settings: TrioSettings,
    highlighted: Boolean,
    zone: TrioZones.Zone,
    scene: PreviewScene,
    view: TrioPreviewView,
): Unit =
    `DrawingGlyph$lambda$3$1$0`(settings, highlighted, zone, scene, view)

/**
 * Public restart entry for DrawingReadoutSample; active arrives as showTemperature.
 */
fun drawingReadoutSampleRestart(
    settings: TrioSettings,
    active: Boolean,
    modifier: Modifier,
    changed: Int,
    composer: Composer,
    ignored: Int,
): Unit =
    restartDrawingReadoutSample(settings, active, modifier, changed, composer, ignored)

/**
 * Small icon button, 28 across with a 15 icon, whose label describes the icon and whose tint dims
 * when the button is disabled.
 */
private fun OrderButton(
    icon: Painter,
    labelRes: Int,
    enabled: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) {
  val composerImpl = composer
  composerImpl.startRestartGroup(1426047800)
  // Each parameter owns a bit pair in dirty telling whether it changed since the last composition.
  var dirty: Int
  // The icon is compared by equality, the label and enabled by value, and onClick by instance,
  // three bits each.
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changed(icon)) 4 else 2) or changed
  } else {
    dirty = changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.changed(labelRes)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.changed(enabled)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onClick)) 2048 else 1024)
  }
  // 0x493 and 1170 check the four "same" bits with the force bit clear.
  if (composerImpl.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
    // ((dirty shr 9) and 0xe) moves onClick from slot 4 to slot 1, and (dirty and 0x380) keeps
    // enabled in slot 3, matching their positions in this call.
    IconButtons.iconButton(
        onClick,
        SizeModifiers.size(Modifier, 28.0f),
        enabled,
        0L,
        0.0f,
        0.0f,
        0.0f,
        ComposableLambdas.rememberLambda(930881944, OrderButtonContent(labelRes, enabled, icon), composerImpl),
        composerImpl,
        ((dirty shr 9) and 0xe) or 0x6000030 or (dirty and 0x380),
    )
  } else {
    composerImpl.skipToGroupEnd()
  }
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    scope.restartBlock = OrderButtonRestart(icon, labelRes, enabled, onClick, changed)
  }
}

/**
 * Button content: the label becomes the icon's content description. The tint is secondary content
 * when enabled and the disabled colour otherwise, each read inside its own replace group.
 */
internal fun `OrderButton$lambda$0`(
    labelRes: Int,
    enabled: Boolean,
    icon: Painter,
    composer: Composer,
    changed: Int,
) {
  val shouldRun = (changed and 3) != 2
  val skipFlag = changed and 1
  val composerImpl = composer
  if (composerImpl.shouldExecute(shouldRun, skipFlag)) {
    val label = StringResources.string(labelRes, composerImpl)
    val tint: Long
    if (enabled) {
      composerImpl.startReplaceGroup(1224355919)
      tint = composerImpl.consume(LocalColors).secondaryContent()
      composerImpl.endReplaceGroup()
    } else {
      composerImpl.startReplaceGroup(1224358079)
      tint = (composerImpl.consume(LocalColors).disabledContent.value as Color).packed
      composerImpl.endReplaceGroup()
    }
    IconViews.icon(icon, label, SizeModifiers.size(Modifier, 15.0f), tint, composerImpl, 384)
  } else {
    composerImpl.skipToGroupEnd()
  }
}

internal fun `OrderButton$lambda$1`(
    icon: Painter,
    labelRes: Int,
    enabled: Boolean,
    onClick: () -> Unit,
    changed: Int,
    composer: Composer,
    ignored: Int,
) {
  // Restart entry for OrderButton with changed or 1.
  OrderButton(icon, labelRes, enabled, onClick, composer, ChangedFlags.update(changed or 1))
}

/**
 * Left and right chevrons for one out-order tile: the left one moves out and the right one moves
 * in, each disabled by its own flag.
 */
private fun OutOrderArrows(
    canMoveIn: Boolean,
    canMoveOut: Boolean,
    onMoveIn: () -> Unit,
    onMoveOut: () -> Unit,
    composer: Composer,
    changed: Int,
) {
  var dirty = changed
  val composerImpl = composer
  composerImpl.startRestartGroup(-1844877313)
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changed(canMoveIn)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.changed(canMoveOut)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onMoveIn)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onMoveOut)) 2048 else 1024)
  }
  if (composerImpl.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
    val rowPolicy =
        RowLayouts.measurePolicy(
            SpacedArrangement(2.0f, SpacingAlignment(0.toByte())),
            LayoutConstants.centerVertically,
            composerImpl,
            54,
        )
    val keyHash = composerImpl.compositeKeyHashCode.hashCode()
    val localMap = composerImpl.currentCompositionLocalMap
    val modifier = Modifiers.materialize(composerImpl, Modifier)
    composerImpl.startNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(UiNodeFactories.constructor)
    } else {
      composerImpl.useNode()
    }
    NodeUpdater.set(composerImpl, LayoutConstants.setMeasurePolicy, rowPolicy)
    NodeUpdater.set(composerImpl, LayoutConstants.setLocalMap, localMap)
    NodeUpdater.set(composerImpl, LayoutConstants.setKeyHash, keyHash)
    NodeUpdater.finishKeyHash(composerImpl)
    NodeUpdater.set(composerImpl, LayoutConstants.setModifier, modifier)
    val leftIcon = PainterResources.painter(R.drawable.ic_lucide_chevron_left, composerImpl)
    val moveOutLabel = R.string.out_order_move_out
    // Each runner is rebuilt only when its callback was reported different: onMoveOut at 2048 and
    // onMoveIn at 256.
    val moveOutChanged = (dirty and 0x1c00) == 2048
    var moveOut = composerImpl.rememberedValue()
    val empty = Composer.Empty
    if (moveOutChanged || moveOut === empty) {
      moveOut = ActionRunner(onMoveOut, 4.toByte())
      composerImpl.updateRememberedValue(moveOut)
    }
    // (dirty shl 3) and 0x380 moves canMoveOut from slot 2 into OrderButton's enabled slot 3;
    // below, (dirty shl 6) does the same for canMoveIn from slot 1.
    OrderButton(leftIcon, moveOutLabel, canMoveOut, moveOut as () -> Unit, composerImpl, (dirty shl 3) and 0x380)
    val rightIcon = PainterResources.painter(R.drawable.ic_lucide_chevron_right, composerImpl)
    val moveInLabel = R.string.out_order_move_in
    val moveInChanged = (dirty and 0x380) == 256
    var moveIn = composerImpl.rememberedValue()
    if (moveInChanged || moveIn === empty) {
      moveIn = ActionRunner(onMoveIn, 5.toByte())
      composerImpl.updateRememberedValue(moveIn)
    }
    OrderButton(rightIcon, moveInLabel, canMoveIn, moveIn as () -> Unit, composerImpl, (dirty shl 6) and 0x380)
    composerImpl.endNode()
  } else {
    composerImpl.skipToGroupEnd()
  }
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    scope.restartBlock = { restartComposer, restartFlags ->
      outOrderArrowsRestart(
          canMoveIn,
          canMoveOut,
          onMoveIn,
          onMoveOut,
          changed,
          restartComposer,
          restartFlags as Int,
      )
    }
  }
}

/**
 * Runner body: calls the captured move callback with nothing else.
 */
internal fun `OutOrderArrows$lambda$0$0$0`(onMove: () -> Unit) {
  onMove.invoke()
}

internal fun `OutOrderArrows$lambda$0$1$0`(onMove: () -> Unit) {
  onMove.invoke()
}

private fun `OutOrderArrows$lambda$1`(
    canMoveIn: Boolean,
    canMoveOut: Boolean,
    onMoveIn: () -> Unit,
    onMoveOut: () -> Unit,
    changed: Int,
    composer: Composer,
    ignored: Int,
) {
  OutOrderArrows(canMoveIn, canMoveOut, onMoveIn, onMoveOut, composer, ChangedFlags.update(changed or 1))
}

/**
 * Public restart entry for the glyph; it hands every argument to the private restart function.
 */
fun drawingGlyphRestart(
    settings: TrioSettings,
    scene: PreviewScene,
    selected: Boolean,
    zone: TrioZones.Zone,
    onZoneTap: (Any?) -> Unit,
    onPartPick: (Any?) -> Unit,
    onOpen: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    ignored: Int,
): Unit =
    `DrawingGlyph$lambda$4`(
        settings,
        scene,
        selected,
        zone,
        onZoneTap,
        onPartPick,
        onOpen,
        onClose,
        modifier,
        changed,
        defaults,
        composer,
        ignored,
    )

/**
 * Public restart entry for the dual signal sample, with the colour given as a packed Long.
 */
fun dualSignalSampleRestart(color: Long, changed: Int, composer: Composer, ignored: Int): Unit =
    `DualSignalSample_ek8zF_U$lambda$1`(color, changed, composer, ignored)

/**
 * One choice in the zone picker: the title and an optional hint on top, the subtitle below, and a
 * trailing check, dot or lock icon. For background and icon, selected outranks inZone, which
 * outranks elsewhere.
 */
private fun PickerRow(
    title: String,
    subtitle: String,
    selected: Boolean,
    inZone: Boolean,
    elsewhere: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
  var inZoneValue = inZone
  var elsewhereValue = elsewhere
  var dirty = changed
  val composerImpl = composer
  composerImpl.startRestartGroup(1438675617)
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changed(title)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.changed(subtitle)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.changed(selected)) 256 else 128)
  }
  // Bits 8 and 0x10 of defaults mark inZone and elsewhere as left at their default value.
  val inZoneDefault = defaults and 8
  if (inZoneDefault != 0) {
    dirty = dirty or 0xc00
  } else if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changed(inZoneValue)) 2048 else 1024)
  }
  val elsewhereDefault = defaults and 0x10
  if (elsewhereDefault != 0) {
    dirty = dirty or 0x6000
  } else if ((changed and 0x6000) == 0) {
    dirty = dirty or (if (composerImpl.changed(elsewhereValue)) 16384 else 8192)
  }
  if ((0x30000 and changed) == 0) {
    dirty = dirty or (if (composerImpl.changed(enabled)) 131072 else 65536)
  }
  if ((0x180000 and changed) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onClick)) 1048576 else 524288)
  }
  if ((0xc00000 and changed) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onLongClick)) 8388608 else 4194304)
  }
  // 0x492493 and 4793490 check the eight "same" bits with the force bit clear.
  if (composerImpl.shouldExecute((0x492493 and dirty) != 4793490, dirty and 1)) {
    // Defaulted inZone and elsewhere become false before use, and the restart block below keeps
    // those resolved values.
    if (inZoneDefault != 0) {
      inZoneValue = false
    }
    if (elsewhereDefault != 0) {
      elsewhereValue = false
    }
    var titleColor: Long
    // Enabled rows start the title in primary content and disabled rows in secondary; a selected
    // row switches to the accent colour further down.
    if (enabled) {
      composerImpl.startReplaceGroup(106911729)
      titleColor = Theme.colors(composerImpl).primaryContent()
      composerImpl.endReplaceGroup()
    } else {
      composerImpl.startReplaceGroup(106965731)
      titleColor = Theme.colors(composerImpl).secondaryContent()
      composerImpl.endReplaceGroup()
    }
    val base = Modifier
    val clipped = Clips.clip(SizeModifiers.fillMaxWidth(base, 1.0f), RoundedShapes.of(10.0f))
    val background: Long
    if (selected) {
      composerImpl.startReplaceGroup(-412179791)
      background = (Theme.colors(composerImpl).selectedBackground.value as Color).packed
      composerImpl.endReplaceGroup()
    } else if (inZoneValue) {
      composerImpl.startReplaceGroup(-412177547)
      background = Theme.colors(composerImpl).inZoneBackground()
      composerImpl.endReplaceGroup()
    } else if (elsewhereValue) {
      composerImpl.startReplaceGroup(-412175087)
      background = Theme.colors(composerImpl).lockedBackground()
      composerImpl.endReplaceGroup()
    } else {
      composerImpl.startReplaceGroup(-412173460)
      composerImpl.endReplaceGroup()
      // A row that is neither selected, in the zone nor elsewhere keeps Color.NONE as its
      // background.
      background = Color.NONE
    }
    val withBackground = Backgrounds.background(clipped, background, UiDefaults.rectangleShape)
    val selectedChanged = (dirty and 0x380) == 256
    var semantics = composerImpl.rememberedValue()
    // The semantics holder is rebuilt only when selected was reported different (256).
    if (selectedChanged || semantics === Composer.Empty) {
      semantics = FlagSemantics(1.toByte(), selected)
      composerImpl.updateRememberedValue(semantics)
    }
    // Both click and the optional long click follow enabled, and the symmetric padding sits inside
    // the clickable area.
    val rowModifier =
        Paddings.symmetric(
            Clickables.clickable(
                SemanticsModifiers.semantics(withBackground, semantics as (Any?) -> Unit),
                enabled,
                ClickRole(3),
                onLongClick,
                onClick,
            ),
            12.0f,
            10.0f,
        )
    val centerVertically = LayoutConstants.centerVertically
    val start = UiDefaults.start
    val rowPolicy = RowLayouts.measurePolicy(start, centerVertically, composerImpl, 48)
    val keyHash = composerImpl.compositeKeyHashCode.hashCode()
    val localMap = composerImpl.currentCompositionLocalMap
    val materialized = Modifiers.materialize(composerImpl, rowModifier)
    composerImpl.startNode()
    val inserting = composerImpl.inserting
    val nodeFactory = UiNodeFactories.constructor
    if (inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    val setMeasurePolicy = LayoutConstants.setMeasurePolicy
    NodeUpdater.set(composerImpl, setMeasurePolicy, rowPolicy)
    val setLocalMap = LayoutConstants.setLocalMap
    NodeUpdater.set(composerImpl, setLocalMap, localMap)
    val setKeyHash = LayoutConstants.setKeyHash
    NodeUpdater.set(composerImpl, setKeyHash, keyHash)
    NodeUpdater.finishKeyHash(composerImpl)
    val setModifier = LayoutConstants.setModifier
    NodeUpdater.set(composerImpl, setModifier, materialized)
    // The text column takes weight 1, so the trailing icon keeps its own size at the end of the
    // row.
    val weight = WeightModifier(true, 1.0f)
    val columnPolicy = ColumnLayouts.measurePolicy(UiDefaults.top, LayoutConstants.start, composerImpl, 0)
    val columnKeyHash = composerImpl.compositeKeyHashCode.hashCode()
    val columnLocalMap = composerImpl.currentCompositionLocalMap
    val columnModifier = Modifiers.materialize(composerImpl, weight)
    composerImpl.startNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    NodeUpdater.set(composerImpl, setMeasurePolicy, columnPolicy)
    NodeUpdater.set(composerImpl, setLocalMap, columnLocalMap)
    NodeHelpers.setKeyHash(columnKeyHash, composerImpl, setKeyHash, composerImpl)
    NodeUpdater.set(composerImpl, setModifier, columnModifier)
    val titleRowPolicy = RowLayouts.measurePolicy(start, centerVertically, composerImpl, 48)
    val titleRowKeyHash = composerImpl.compositeKeyHashCode.hashCode()
    val titleRowLocalMap = composerImpl.currentCompositionLocalMap
    val titleRowModifier = Modifiers.materialize(composerImpl, base)
    composerImpl.startNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    NodeUpdater.set(composerImpl, setMeasurePolicy, titleRowPolicy)
    NodeUpdater.set(composerImpl, setLocalMap, titleRowLocalMap)
    NodeHelpers.setKeyHash(titleRowKeyHash, composerImpl, setKeyHash, composerImpl)
    NodeUpdater.set(composerImpl, setModifier, titleRowModifier)
    val titleStyle = Theme.typography(composerImpl).titleStyle()
    if (selected) {
      composerImpl.startReplaceGroup(1366979957)
      titleColor = Theme.colors(composerImpl).accentColor()
    } else {
      composerImpl.startReplaceGroup(1366980714)
    }
    composerImpl.endReplaceGroup()
    TextViews.text(
        title, null, titleColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, titleStyle,
        composerImpl, dirty and 0xe, 0, 131066,
    )
    // The in-zone hint shows only on unselected rows; the elsewhere hint shows whenever elsewhere
    // holds and the in-zone hint didn't.
    if (inZoneValue && !selected) {
      composerImpl.startReplaceGroup(-573118862)
      val hint = StringResources.string(R.string.drawing_pick_in_zone, composerImpl)
      val hintStyle = Theme.typography(composerImpl).captionStyle()
      val hintColor = Theme.colors(composerImpl).inZoneAccent()
      TextViews.text(
          hint, Paddings.edges(base, 8.0f, 0.0f, 0.0f, 0.0f, 14), hintColor, 0L, null, null, 0L, null, 0L, 0,
          false, 0, 0, hintStyle, composerImpl, 48, 0, 131064,
      )
      composerImpl.endReplaceGroup()
    } else if (elsewhereValue) {
      composerImpl.startReplaceGroup(-572785984)
      val hint = StringResources.string(R.string.drawing_pick_elsewhere, composerImpl)
      val hintStyle = Theme.typography(composerImpl).captionStyle()
      val hintColor = Theme.colors(composerImpl).secondaryContent()
      TextViews.text(
          hint, Paddings.edges(base, 8.0f, 0.0f, 0.0f, 0.0f, 14), hintColor, 0L, null, null, 0L, null, 0L, 0,
          false, 0, 0, hintStyle, composerImpl, 48, 0, 131064,
      )
      composerImpl.endReplaceGroup()
    } else {
      composerImpl.startReplaceGroup(-572461569)
      composerImpl.endReplaceGroup()
    }
    composerImpl.endNode()
    val subtitleStyle = Theme.typography(composerImpl).captionStyle()
    TextViews.text(
        subtitle, null, Theme.colors(composerImpl).secondaryContent(), 0L, null, null, 0L, null, 0L, 0, false, 0,
        0, subtitleStyle, composerImpl, (dirty shr 3) and 0xe, 0, 131066,
    )
    composerImpl.endNode()
    if (selected) {
      composerImpl.startReplaceGroup(1833221214)
      val checkIcon = PainterResources.painter(R.drawable.ic_lucide_check, composerImpl)
      val checkColor = Theme.colors(composerImpl).accentColor()
      IconViews.icon(checkIcon, null, SizeModifiers.size(base, 18.0f), checkColor, composerImpl, 432)
      composerImpl.endReplaceGroup()
    } else if (inZoneValue) {
      composerImpl.startReplaceGroup(1833504740)
      val dotIcon = PainterResources.painter(R.drawable.ic_lucide_circle_dot, composerImpl)
      val dotColor = Theme.colors(composerImpl).inZoneAccent()
      IconViews.icon(dotIcon, null, SizeModifiers.size(base, 18.0f), dotColor, composerImpl, 432)
      composerImpl.endReplaceGroup()
    } else if (elsewhereValue) {
      composerImpl.startReplaceGroup(1833785786)
      val lockIcon = PainterResources.painter(R.drawable.ic_lucide_lock, composerImpl)
      val lockColor = Theme.colors(composerImpl).secondaryContent()
      IconViews.icon(lockIcon, null, SizeModifiers.size(base, 18.0f), lockColor, composerImpl, 432)
      composerImpl.endReplaceGroup()
    } else {
      composerImpl.startReplaceGroup(1834052293)
      composerImpl.endReplaceGroup()
    }
    composerImpl.endNode()
  } else {
    composerImpl.skipToGroupEnd()
  }
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    val inZoneFinal = inZoneValue
    val elsewhereFinal = elsewhereValue
    scope.restartBlock = { restartComposer, restartFlags ->
      `PickerRow$lambda$2`(
          title,
          subtitle,
          selected,
          inZoneFinal,
          elsewhereFinal,
          enabled,
          onClick,
          onLongClick,
          changed,
          defaults,
          restartComposer,
          restartFlags as Int,
      )
    }
  }
}

internal fun `PickerRow$lambda$0$0`(selected: Boolean, receiver: SemanticsPropertyReceiver) {
  SemanticsSetters.setSelected(selected, receiver)
}

private fun `PickerRow$lambda$2`(
    title: String,
    subtitle: String,
    selected: Boolean,
    inZone: Boolean,
    elsewhere: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    changed: Int,
    defaults: Int,
    composer: Composer,
    ignored: Int,
) {
  PickerRow(
      title, subtitle, selected, inZone, elsewhere, enabled, onClick, onLongClick, composer,
      ChangedFlags.update(changed or 1), defaults,
  )
}

/**
 * Explains why a part just placed in a zone doesn't show there in the current scene, naming the
 * part, the zone and what shows instead.
 */
private fun PlacementFeedback(
    selection: ZoneSelection,
    appearance: TrioAppearance,
    scene: PreviewScene,
    cellGeneration: Int,
    composer: Composer,
    changed: Int,
) {
  val composerImpl = composer
  composerImpl.startRestartGroup(1824676408)
  var dirty: Int
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changed(selection)) 4 else 2) or changed
  } else {
    dirty = changed
  }
  if ((changed and 0x30) == 0) {
    val appearanceChanged =
        if ((changed and 0x40) == 0) composerImpl.changed(appearance) else composerImpl.changedInstance(appearance)
    dirty = dirty or (if (appearanceChanged) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.changed(scene.ordinal)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changed(cellGeneration)) 2048 else 1024)
  }
  if (composerImpl.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
    // occupant is what the zone shows right now for this scene's level, charging and wifi level,
    // with the "5GA" label and cellGeneration.
    val occupant =
        TrioZones.occupant(
            selection.zone,
            appearance,
            scene.level,
            scene.charging,
            scene.wifiLevel,
            "5GA",
            cellGeneration,
        )
    // Nothing to explain when the chosen part already shows in the chosen zone.
    if (occupant == selection.part) {
      // This exit closes the restart group and sets its restart block itself, because returning
      // skips the ones at the end.
      val scope = composerImpl.endRestartGroup()
      if (scope != null) {
        scope.restartBlock =
            PlacementFeedbackRestart(selection, appearance, scene, cellGeneration, changed, 0.toByte())
        return
      }
      return
    }
    // Reasons are checked in order: charging for any part but the bolt, then a bolt outside
    // charging, then wifi at a negative level, else the general message. Placing WIFI while not
    // charging at wifi level -1 gives drawing_feedback_wifi. The format arguments are the placed
    // part, the zone and the current occupant.
    val message =
        StringResources.formattedString(
            if (scene.charging && selection.part != TrioZones.Part.BOLT) {
              R.string.drawing_feedback_charging
            } else if (selection.part == TrioZones.Part.BOLT && !scene.charging) {
              R.string.drawing_feedback_bolt
            } else if (selection.part == TrioZones.Part.WIFI && scene.wifiLevel < 0) {
              R.string.drawing_feedback_wifi
            } else {
              R.string.drawing_feedback_other
            },
            arrayOf<Any>(
                StringResources.string(occupantLabelRes(selection.part), composerImpl),
                StringResources.string(zoneLabelRes(selection.zone), composerImpl),
                StringResources.string(occupantLabelRes(occupant), composerImpl),
            ),
            composerImpl,
        )
    val style = composerImpl.consume(LocalTextStyles).captionStyle()
    val color = composerImpl.consume(LocalColors).secondaryContent()
    TextViews.text(
        message, Paddings.symmetric(Modifier, 8.0f, 4.0f), color, 0L, null, null, 0L, null, 0L, 0,
        false, 0, 0, style, composerImpl, 48, 0, 131064,
    )
  } else {
    composerImpl.skipToGroupEnd()
  }
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    scope.restartBlock = PlacementFeedbackRestart(selection, appearance, scene, cellGeneration, changed, 1.toByte())
  }
}

internal fun `PlacementFeedback$lambda$0`(
    selection: ZoneSelection,
    appearance: TrioAppearance,
    scene: PreviewScene,
    cellGeneration: Int,
    changed: Int,
    composer: Composer,
    ignored: Int,
) {
  PlacementFeedback(selection, appearance, scene, cellGeneration, composer, ChangedFlags.update(changed or 1))
}

/**
 * Restart entry for the notice with changed or 1.
 */
private fun signalOutOfRingNoticeContent(changed: Int, composer: Composer, force: Int) {
    SignalOutOfRingNotice(composer, mp.n0(changed or 1))
    return
}

/**
 * Public forward of setSelectedPart; a non-null part here opens that part's sheet in the card.
 */
fun selectPart(state: MutableState<Any?>, settingsPart: TrioSettingsPart) {
    return setSelectedPart(state, settingsPart)
}

/**
 * Public forward to the DrawingPartPreview restart entry.
 */
fun renderPartPreview(
  settings: TrioSettings,
  style: Int,
  active: Boolean,
  modifier: Modifier,
  changed: Int,
  composer: Composer,
  force: Int
) {
    return restartDrawingPartPreview(settings, style, active, modifier, changed, composer, force)
}

/**
 * Public forward to drawingPartPreviewUpdate; style is the part code and active the dark flag.
 */
fun bindPreview(
  settings: TrioSettings,
  style: Int,
  active: Boolean,
  previewView: TrioPreviewView
) {
    return drawingPartPreviewUpdate(settings, style, active, previewView)
}

/**
 * Public forward of setPreviewScene.
 */
fun selectScene(state: MutableState<Any?>, previewScene: PreviewScene) {
    return setPreviewScene(state, previewScene)
}

/**
 * Public forward that clears a pending zone move.
 */
fun clearZoneMove(pendingMove: MutableState<Any?>) {
    return clearZoneMoveAction(pendingMove)
}

fun drawReadoutSample(
  items: List<*>,
  style: TextMeasurer,
  appearance: TrioAppearance,
  active: Boolean,
  density: Density,
  colors: BoxWithConstraintsScope,
  composer: Composer,
  changed: Int
) {
    // Each item is cast to String, so an item of any other type throws ClassCastException.
    return readoutSampleContent(items.map { it as String }, style, appearance, active, density, colors, composer, changed)
}

/**
 * Public forward that passes part to action.
 */
fun notifyPartChosen(action: (Any?) -> Unit, part: TrioZones.Part) {
    return partChosenAction(action, part)
}

/**
 * Dialog listing what one zone can show, with a clear row and a row per placeable part. Choosing a
 * part that another zone holds opens a second dialog to confirm the move.
 */
private fun ZonePickerDialog(
  zone: TrioZones.Zone,
  settings: TrioSettings,
  appearance: TrioAppearance,
  scene: PreviewScene,
  style: Int,
  onPick: (Any?) -> Unit,
  onEditPart: (Any?) -> Unit,
  onDismiss: () -> Unit,
  composer: Composer,
  changed: Int
) {
    var dirty: Int = changed
    val comp = composer
    comp.startRestartGroup(579039639)
    if ((changed and 6) == 0) {
        dirty = (if (comp.changed(zone.ordinal)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (if ((changed and 0x40) == 0) comp.changed(settings) else comp.changedInstance(settings)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (if ((changed and 0x200) == 0) comp.changed(appearance) else comp.changedInstance(appearance)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (comp.changed(scene.ordinal)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (comp.changed(style)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (comp.changedInstance(onPick)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (comp.changedInstance(onEditPart)) 1048576 else 524288)
    }
    val dirtyAll: Int = if ((0xc00000 and changed) == 0) {
        dirty or (if (comp.changedInstance(onDismiss)) 8388608 else 4194304)
    } else {
        dirty
    }
    if (comp.shouldExecute((0x492493 and dirtyAll) != 4793490, dirtyAll and 1)) {
        // occupant is what the zone shows now, list holds the zone's placement choices, and
        // ringZone holds the codes already assigned to it.
        val part: TrioZones.Part? = TrioZones.occupant(
            zone,
            appearance,
            scene.level,
            scene.charging,
            scene.wifiLevel,
            "5GA",
            style
        )
        val list = TrioZones.placementChoices(zone, settings, style)
        val ringZone: IntArray = appearance.ringZones[zone.ordinal]
        // Clearing is possible only when placing null in the zone gives a non-null result.
        val canClear: Boolean = TrioZones.place(zone, null, settings, style) != null
        var rememberedValue: Any? = comp.rememberedValue()
        val empty = Composer.Empty
        // Pending move, remembered for the dialog's life; setting it shows the confirm dialog
        // below.
        if (rememberedValue == empty) {
            rememberedValue = um1.p(null)
            comp.updateRememberedValue(rememberedValue)
        }
        // Holds a move that still has to be confirmed in a second dialog.
        val pendingMove: MutableState<Any?> = rememberedValue as MutableState<Any?>
        val title: String = rm1.v(
            R.string.drawing_pick_title, arrayOf<Any>(
                rm1.u(zoneLabelRes(zone), comp),
                rm1.u(occupantLabelRes(part), comp)
            ), comp
        )

        ip.f(
            true,
            null,
            title,
            0L,
            null,
            0L,
            0L,
            false,
            onDismiss,
            0L,
            0L,
            false,
            false,
            0.0f,
            no.T(
                995495942,
                { given0: Any?, given1: Any? ->
                    zonePickerOptions(
                        canClear,
                        part,
                        onPick,
                        list,
                        ringZone,
                        zone,
                        settings,
                        onEditPart,
                        appearance,
                        pendingMove,
                        onDismiss,
                        given0 as Composer,
                        given1 as Int
                    )
                },
                comp
            ),
            comp,
            ((dirtyAll shl 3) and 0xe000000) or 6,
            130810
        )
        val zoneMove = zoneMoveOf(pendingMove)
        // Both branches use a replace group, so the slots after the confirm dialog line up whether
        // it shows or not.
        if (zoneMove == null) {
            comp.startReplaceGroup(1586659944)
            comp.endReplaceGroup()
        } else {
            comp.startReplaceGroup(1586659945)
            val moveTitle: String = rm1.u(R.string.drawing_move_title, comp)
            val moveSummary: String = rm1.v(
                R.string.drawing_move_summary, arrayOf<Any>(
                    rm1.u(occupantLabelRes(zoneMove.part), comp),
                    rm1.u(zoneLabelRes(zoneMove.from), comp)
                ), comp
            )
            var rememberedDismiss: Any? = comp.rememberedValue()
            if (rememberedDismiss == empty) {
                rememberedDismiss = a9(pendingMove, 25.toByte())
                comp.updateRememberedValue(rememberedDismiss)
            }

            ip.f(
                true,
                null,
                moveTitle,
                0L,
                moveSummary,
                0L,
                0L,
                false,
                rememberedDismiss as () -> Unit,
                0L,
                0L,
                false,
                false,
                0.0f,
                no.T(
                    1163752854,
                    { given0: Any?, given1: Any? ->
                        moveDialogContent(
                            onPick,
                            zoneMove,
                            pendingMove,
                            given0 as Composer,
                            given1 as Int
                        )
                    },
                    comp
                ),
                comp,
                100663302,
                130794
            )
            comp.endReplaceGroup()
        }
    } else {
        comp.skipToGroupEnd()
    }
    val scope = comp.endRestartGroup()
    if (scope != null) {
        scope.restartBlock = { given0: Any?, given1: Any? ->
            zonePickerDialogAction(
                zone, settings, appearance, scene, style,
                onPick, onEditPart, onDismiss, changed, given0 as Composer, given1 as Int
            )
        }
    }
}

private fun zoneMoveOf(pendingMove: MutableState<Any?>): ZoneMove? {
    return pendingMove.value as ZoneMove?
}

private fun setZoneMove(pendingMove: MutableState<Any?>, zoneMove: ZoneMove?) {
    pendingMove.value = zoneMove
}

/**
 * Picker body: a height-capped list with the none row and one PickerRow per placeable part,
 * followed by a close button.
 */
private fun zonePickerOptions(
  canClear: Boolean,
  part: TrioZones.Part?,
  onPick: (Any?) -> Unit,
  list: List<TrioZones.Part>,
  ringZone: IntArray,
  zone: TrioZones.Zone,
  settings: TrioSettings,
  onEditPart: (Any?) -> Unit,
  appearance: TrioAppearance,
  pendingMove: MutableState<Any?>,
  onDismiss: () -> Unit,
  composer: Composer,
  changed: Int
) {
    val setModifier = c3.y
    val setCompositeKeyHash = c3.B
    val setLocalMap = c3.z
    val setMeasurePolicy = c3.A
    val shouldRun: Boolean = (changed and 3) != 2
    val forceFlag: Int = changed and 1
    val comp = composer
    if (comp.shouldExecute(shouldRun, forceFlag)) {
        comp.startReplaceGroup(-1106105716)
        val height: Float = (comp.consume(ut.h) as Density).S0(
            (((comp.consume(ut.u) as WindowInfo) as WindowInfo).b() and 0xffffffffL).toInt()
        )
        comp.endReplaceGroup()
        val base = Modifier
        val columnModifier = vs1.e(vs1.b(base, 1.0f), height * 0.68f, 1)
        val verticalArrangement = u62.d
        val horizontalAlignment = c3.r
        val columnPolicy = fq.a(verticalArrangement, horizontalAlignment, comp, 0)
        val columnKeyHash: Int = comp.compositeKeyHashCode.hashCode()
        val columnLocalMap = comp.currentCompositionLocalMap
        val columnContent = zn.D(comp, columnModifier)
        comp.startReusableNode()
        val inserting: Boolean = comp.inserting
        val nodeFactory = gr0.W
        if (inserting) {
            comp.createNode(nodeFactory)
        } else {
            comp.useNode()
        }
        jm1.t(comp, setMeasurePolicy, columnPolicy)
        jm1.t(comp, setLocalMap, columnLocalMap)
        b4.r(columnKeyHash, comp, setCompositeKeyHash, comp)
        jm1.t(comp, setModifier, columnContent)
        val listModifier = rd2.m0(
            ym0.F(
                vr0(false, 1.0f),
                ym0.y(comp)
            ), 4.0f, 0.0f, 2
        )
        val listPolicy = fq.a(verticalArrangement, horizontalAlignment, comp, 0)
        val listKeyHash: Int = comp.compositeKeyHashCode.hashCode()
        val listLocalMap = comp.currentCompositionLocalMap
        val listContent = zn.D(comp, listModifier)
        comp.startReusableNode()
        if (comp.inserting) {
            comp.createNode(nodeFactory)
        } else {
            comp.useNode()
        }
        jm1.t(comp, setMeasurePolicy, listPolicy)
        jm1.t(comp, setLocalMap, listLocalMap)
        b4.r(listKeyHash, comp, setCompositeKeyHash, comp)
        jm1.t(comp, setModifier, listContent)
        val none: String = rm1.u(R.string.drawing_occupant_none, comp)
        val summaryRes: String =
            rm1.u(if (canClear) R.string.drawing_pick_none_summary else R.string.drawing_clock_fixed, comp)
        // The none row is selected when the zone shows nothing and enabled only when it can be
        // cleared. Its defaults 24 set bits 8 and 0x10, so inZone and elsewhere fall back to
        // false.
        val empty: Boolean = part == null
        val invalid: Boolean = comp.changed(canClear) or comp.changed(onPick)
        var rememberedValue: Any? = comp.rememberedValue()
        val emptySlot = Composer.Empty
        if (invalid || rememberedValue == emptySlot) {
            rememberedValue = m50(canClear, onPick)
            comp.updateRememberedValue(rememberedValue)
        }
        PickerRow(
            none,
            summaryRes,
            empty,
            false,
            false,
            canClear,
            rememberedValue as () -> Unit,
            null,
            comp,
            12582912,
            24
        )
        comp.startReplaceGroup(-487139737)
        for (settingsPart: TrioZones.Part in TrioZones.placeableParts()) {
            val contains: Boolean = list.contains(settingsPart)
            val encodePart: Int = TrioZones.encodePart(settingsPart)
            // inRing says whether the part's code is already in this zone's list. If it isn't,
            // first is another zone that lists it, or null.
            val inRing: Boolean = jd.w0(ringZone, encodePart)
            // Another zone that already shows this part, if any.
            val first: TrioZones.Zone? = if (!inRing) {
                TrioZones.Zone.entries.firstOrNull {
                    it != zone && jd.w0(appearance.ringZones[it.ordinal], encodePart)
                }
            } else {
                null
            }
            // Parts this zone can't take get a reason: drawing_pick_signal_in_centre when the zone
            // refuses the part, drawing_pick_impossible otherwise. A null summary means the part
            // is placeable.
            var summaryRes2: String? = if (contains) {
                comp.startReplaceGroup(1021466233)
                comp.endReplaceGroup()
                null
            } else if (!TrioZones.accepts(zone, settingsPart, settings)) {
                comp.startReplaceGroup(448595029)
                val res: String = rm1.v(
                    R.string.drawing_pick_signal_in_centre,
                    arrayOf<Any>(rm1.u(occupantLabelRes(settingsPart), comp)),
                    comp
                )
                comp.endReplaceGroup()
                res
            } else {
                comp.startReplaceGroup(448601739)
                val format: String = rm1.v(
                    R.string.drawing_pick_impossible,
                    arrayOf<Any>(rm1.u(zoneLabelRes(zone), comp)),
                    comp
                )
                comp.endReplaceGroup()
                format
            }
            // Placeable parts get a summary: "showing now" for the occupant, "promote" when
            // already listed here, "move" naming the other zone, and otherwise the part's own
            // summary.
            if (summaryRes2 == null) {
                if (part == settingsPart) {
                    comp.startReplaceGroup(448610709)
                    summaryRes2 = rm1.u(R.string.drawing_pick_showing_now, comp)
                    comp.endReplaceGroup()
                } else if (inRing) {
                    comp.startReplaceGroup(448613401)
                    summaryRes2 = rm1.u(R.string.drawing_pick_promote_summary, comp)
                    comp.endReplaceGroup()
                } else if (first != null) {
                    comp.startReplaceGroup(448616690)
                    summaryRes2 = rm1.v(
                        R.string.drawing_pick_move_summary,
                        arrayOf<Any>(rm1.u(zoneLabelRes(first), comp)),
                        comp
                    )
                    comp.endReplaceGroup()
                } else {
                    comp.startReplaceGroup(448623176)
                    summaryRes2 = rm1.u(partSummaryRes(settingsPart), comp)
                    comp.endReplaceGroup()
                }
            }
            val occupantLabel: String = rm1.u(occupantLabelRes(settingsPart), comp)
            val selected: Boolean = part == settingsPart
            val elsewhere: Boolean = first != null
            // The click is rebuilt when placeability, the other zone, the part or onPick changed.
            val invalid2: Boolean = comp.changed(contains) or
                comp.changed(first?.ordinal ?: -1) or
                comp.changed(settingsPart.ordinal) or
                comp.changed(onPick)
            var rememberedValue2: Any? = comp.rememberedValue()
            if (invalid2 || rememberedValue2 == emptySlot) {
                rememberedValue2 = {
                    zoneChoiceAction(
                        contains,
                        first,
                        settingsPart,
                        onPick,
                        pendingMove
                    )
                }
                comp.updateRememberedValue(rememberedValue2)
            }
            val onClick = rememberedValue2 as () -> Unit
            // Only placeable parts get a long-click action, built from onEditPart and the part.
            val onSecondary: (() -> Unit)?
            if (contains) {
                comp.startReplaceGroup(1023258902)
                val invalid3: Boolean = comp.changed(onEditPart) or comp.changed(settingsPart.ordinal)
                var rememberedValue3: Any? = comp.rememberedValue()
                if (invalid3 || rememberedValue3 == emptySlot) {
                    rememberedValue3 = k4(
                        onEditPart,
                        settingsPart,
                        14.toByte()
                    )
                    comp.updateRememberedValue(rememberedValue3)
                }
                onSecondary = rememberedValue3 as () -> Unit
                comp.endReplaceGroup()
            } else {
                comp.startReplaceGroup(1023335906)
                comp.endReplaceGroup()
                onSecondary = null
            }
            // Unplaceable rows are disabled; inRing and elsewhere are passed explicitly with
            // defaults 0.
            PickerRow(
                occupantLabel,
                summaryRes2,
                selected,
                inRing,
                elsewhere,
                contains,
                onClick,
                onSecondary,
                comp,
                0,
                0
            )
        }
        comp.endReplaceGroup()
        comp.endNode()
        val rowModifier = rd2.o0(vs1.b(base, 1.0f), 0.0f, 8.0f, 0.0f, 0.0f, 13)
        val rowPolicy = bk1.a(vc(12.0f, rc(0.toByte())), c3.o, comp, 6)
        val rowKeyHash: Int = comp.compositeKeyHashCode.hashCode()
        val rowLocalMap = comp.currentCompositionLocalMap
        val rowContent = zn.D(comp, rowModifier)
        comp.startReusableNode()
        if (comp.inserting) {
            comp.createNode(nodeFactory)
        } else {
            comp.useNode()
        }
        jm1.t(comp, setMeasurePolicy, rowPolicy)
        jm1.t(comp, setLocalMap, rowLocalMap)
        b4.r(rowKeyHash, comp, setCompositeKeyHash, comp)
        jm1.t(comp, setModifier, rowContent)
        val colors = mk.b(comp)
        // A close button under the list calls onDismiss.
        rd2.H(
            onDismiss,
            vr0(true, 1.0f),
            false,
            0.0f,
            0.0f,
            0.0f,
            colors,
            null,
            null,
            `ComposableSingletons$DrawingScreenKt`.INSTANCE.`getDrawingCloseContentLambda$app`(),
            comp,
            0,
            956
        )
        comp.endNode()
        comp.endNode()
    } else {
        comp.skipToGroupEnd()
    }
    return
}

/**
 * Clearing sends null to onPick, and only when the zone can be cleared; otherwise the click does
 * nothing.
 */
internal fun pickNoneAction(canClear: Boolean, onPick: (Any?) -> Unit) {
    if (canClear) {
        onPick.invoke(null)
    }
    return
}

/**
 * Unplaceable parts do nothing. A part that another zone holds becomes a pending move to confirm,
 * and any other part is picked at once.
 */
private fun zoneChoiceAction(
  placeable: Boolean,
  zone: TrioZones.Zone?,
  part: TrioZones.Part,
  onPick: (Any?) -> Unit,
  pendingMove: MutableState<Any?>
) {
    if (placeable) {
        if (zone != null) {
            setZoneMove(pendingMove, ZoneMove(part, zone))
        } else {
            onPick.invoke(part)
        }
    }
    return
}

private fun partChosenAction(action: (Any?) -> Unit, part: TrioZones.Part) {
    action.invoke(part)
}

/**
 * Clears the pending move, which hides the confirm dialog on the next pass.
 */
internal fun resetZoneMove(pendingMove: MutableState<Any?>) {
    setZoneMove(pendingMove, null)
}

/**
 * Cancel and confirm buttons of the move dialog, side by side with a gap of 12.
 */
private fun moveDialogContent(
  onPick: (Any?) -> Unit,
  zoneMove: ZoneMove,
  pendingMove: MutableState<Any?>,
  composer: Composer,
  changed: Int
) {
    val shouldRun: Boolean = (changed and 3) != 2
    val forceFlag: Int = changed and 1
    val comp = composer
    if (comp.shouldExecute(shouldRun, forceFlag)) {
        val rowModifier = vs1.b(Modifier, 1.0f)
        val rowPolicy = bk1.a(
            vc(12.0f, rc(0.toByte())),
            c3.o,
            comp,
            6
        )
        val keyHash: Int = comp.compositeKeyHashCode.hashCode()
        val localMap = comp.currentCompositionLocalMap
        val rowContent = zn.D(comp, rowModifier)
        comp.startReusableNode()
        if (comp.inserting) {
            comp.createNode(gr0.W)
        } else {
            comp.useNode()
        }
        jm1.t(comp, c3.A, rowPolicy)
        jm1.t(comp, c3.z, localMap)
        jm1.t(comp, c3.B, keyHash)
        jm1.p(comp)
        jm1.t(comp, c3.y, rowContent)
        val cancel: String = rm1.u(R.string.cancel, comp)
        var rememberedValue: Any? = comp.rememberedValue()
        val empty = Composer.Empty
        if (rememberedValue == empty) {
            rememberedValue = a9(pendingMove, 22.toByte())
            comp.updateRememberedValue(rememberedValue)
        }
        rd2.M(
            cancel,
            rememberedValue as () -> Unit,
            vr0(true, 1.0f),
            false,
            0.0f,
            0.0f,
            0.0f,
            null,
            null,
            null,
            null,
            comp,
            48,
            4088
        )
        val colors = mk.b(comp)
        val weight = vr0(true, 1.0f)
        // Confirm is rebuilt when onPick or the move changes, so it picks the part that is being
        // confirmed.
        val invalid: Boolean = comp.changed(onPick) or comp.changed(zoneMove)
        var rememberedConfirm: Any? = comp.rememberedValue()
        if (invalid || rememberedConfirm == empty) {
            rememberedConfirm = { confirmMoveAction(onPick, zoneMove, pendingMove) }
            comp.updateRememberedValue(rememberedConfirm)
        }
        rd2.H(
            rememberedConfirm as () -> Unit,
            weight,
            false,
            0.0f,
            0.0f,
            0.0f,
            colors,
            null,
            null,
            `ComposableSingletons$DrawingScreenKt`.INSTANCE.`getMoveConfirmContentLambda$app`(),
            comp,
            0,
            956
        )
        comp.endNode()
    } else {
        comp.skipToGroupEnd()
    }
    return
}

private fun clearZoneMoveAction(pendingMove: MutableState<Any?>) {
    setZoneMove(pendingMove, null)
}

/**
 * The pending move is cleared first, and then the move's part is handed to onPick.
 */
private fun confirmMoveAction(onPick: (Any?) -> Unit, zoneMove: ZoneMove, pendingMove: MutableState<Any?>) {
    setZoneMove(pendingMove, null)
    onPick.invoke(zoneMove.part)
}

private fun zonePickerDialogWrapper(
  zone: TrioZones.Zone,
  settings: TrioSettings,
  appearance: TrioAppearance,
  scene: PreviewScene,
  style: Int,
  onPick: (Any?) -> Unit,
  onEditPart: (Any?) -> Unit,
  onDismiss: () -> Unit,
  changed: Int,
  composer: Composer,
  force: Int
) {
    // Restart entry for ZonePickerDialog with changed or 1.
    ZonePickerDialog(
        zone,
        settings,
        appearance,
        scene,
        style,
        onPick,
        onEditPart,
        onDismiss,
        composer,
        mp.n0(changed or 1)
    )
}

/**
 * Public restart entry for the picker dialog.
 */
fun zonePickerDialogAction(
  zone: TrioZones.Zone,
  settings: TrioSettings,
  appearance: TrioAppearance,
  scene: PreviewScene,
  style: Int,
  onPick: (Any?) -> Unit,
  onEditPart: (Any?) -> Unit,
  onDismiss: () -> Unit,
  changed: Int,
  composer: Composer,
  force: Int
) {
    return zonePickerDialogWrapper(
        zone, settings, appearance, scene, style,
        onPick, onEditPart, onDismiss, changed, composer,
        force
    )
}

/**
 * Public forward that passes the style index to onSelect.
 */
fun selectStyle(onSelect: (Any?) -> Unit, index: Int) {
    return selectStyleAction(onSelect, index)
}

/**
 * Writes a settings change to the repository. Settings with slots are applied whole through
 * applyRingAssignment. Otherwise each of ten fields is written only if it differs from previous,
 * so changing only showBolt makes a single setShowBolt call.
 */
private fun applyZoneAssignment(
  settings: TrioSettings,
  repository: SettingsRepository,
  previous: TrioSettings
) {
    if (TrioZones.hasSlots(settings)) {
        repository.applyRingAssignment(settings)
        return
    }
    val enabled: Boolean = settings.enabled
    if (enabled != previous.enabled) {
        repository.setEnabled(enabled)
    }
    val mergeIcons: Boolean = settings.mergeIcons
    if (mergeIcons != previous.mergeIcons) {
        repository.setMergeIcons(mergeIcons)
    }
    val signalMode: Int = settings.signalMode
    if (signalMode != previous.signalMode) {
        repository.setSignalMode(signalMode)
    }
    val showWifi: Boolean = settings.showWifi
    if (showWifi != previous.showWifi) {
        repository.setShowWifi(showWifi)
    }
    val showMobile: Boolean = settings.showMobile
    if (showMobile != previous.showMobile) {
        repository.setShowMobile(showMobile)
    }
    val showValue: Boolean = settings.showValue
    if (showValue != previous.showValue) {
        repository.setShowValue(showValue)
    }
    val showBolt: Boolean = settings.showBolt
    if (showBolt != previous.showBolt) {
        repository.setShowBolt(showBolt)
    }
    val dualSim: Boolean = settings.dualSim
    if (dualSim != previous.dualSim) {
        repository.setDualSim(dualSim)
    }
    val valueCentred: Boolean = settings.valueCentred
    if (valueCentred != previous.valueCentred) {
        repository.setValueCentred(valueCentred)
    }
    val mobileTypeMode: Int = settings.mobileTypeMode
    if (mobileTypeMode != previous.mobileTypeMode) {
        repository.setMobileTypeMode(mobileTypeMode)
    }
}

// Joins of the editor's pieces: the section bodies DrawingEditorCard composes, the helpers its
// callers name, and bridges between its Compose source and its decompiled functions (which take
// the composer themselves).

@JvmName("contentControlRowBridge")
private fun ContentControlRow(
    control: ContentControl,
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = composer.compose(-1355178290) { ContentControlRow(control, settings, onEdit, modifier ?: Modifier) }

/**
 * Runs the notice composable under its own group key for callers that hold the composer.
 */
@JvmName("signalOutOfRingNoticeBridge")
private fun SignalOutOfRingNotice(composer: Composer, changed: Int) = composer.compose(-1355178291) { SignalOutOfRingNotice() }

/**
 * Passing changed 0 leaves every argument uncertain, so OrderButton compares each one itself.
 */
@Composable
@JvmName("orderButtonBridge")
private fun OrderButton(icon: Painter, labelRes: Int, enabled: Boolean, onClick: () -> Unit) =
    OrderButton(icon, labelRes, enabled, onClick, currentComposer, 0)

/**
 * Same as the OrderButton forward: changed 0 makes DrawingSettingsPreview compare all four
 * arguments.
 */
@Composable
@JvmName("drawingSettingsPreviewBridge")
fun DrawingSettingsPreview(part: TrioSettingsPart, settings: TrioSettings, scene: PreviewScene, showTemperature: Boolean) =
    DrawingSettingsPreview(part, settings, scene, showTemperature, currentComposer, 0)

/** The decompiled part previews' small tile, which is the Compose DrawingSmallPreview. */
@JvmName("drawingSmallPreviewBridge")
private fun DrawingSmallPreview(
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    modifier: Modifier,
    showType: Boolean,
    showMobile: Boolean,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = composer.compose(-1355178292) { DrawingSmallPreview(settings, scene, showTemperature, modifier, showType, showMobile) }

/** The part-only preview code of a part that is drawn on its own (wifi, type, clock), or 0. */
private fun releasedPart(part: TrioSettingsPart, settings: TrioSettings): Int = when (part) {
    // Wifi gets its own part preview only while icons aren't merged, and Clock always does.
    TrioSettingsPart.Wifi -> if (settings.mergeIcons) 0 else TrioZones.encodePart(TrioZones.Part.WIFI)
    TrioSettingsPart.Clock -> TrioZones.encodePart(TrioZones.Part.CLOCK)
    else -> 0
}

/** A style tile: the trio is merged, in that style, and dual signal is off. */
private fun updateRepositoryZone(index: Int, repository: SettingsRepository) {
    // Three separate repository writes, with dual signal turned off first.
    repository.setDualSignal(false)
    repository.setMergeIcons(true)
    repository.setTrioStyle(index)
}

/** A priority row's remove. */
private fun onPriorityRowChange(onChange: (Any?, Any?) -> Any?, index: Int) {
    // Target REMOVE marks this as the remove path of editZoneEntry rather than a move.
    onChange.invoke(index, REMOVE)
}

/** A zone's part opens that part's editor. */
private fun selectPartState(part: TrioZones.Part, state: MutableState<Any?>) {
    // The zone part maps to its settings part through TrioSettingsPart.companion.of.
    setSelectedPart(state, TrioSettingsPart.companion.of(part))
}

/**
 * Passes the index unchanged to onSelect.
 */
private fun selectStyleAction(onSelect: (Any?) -> Unit, index: Int) = onSelect.invoke(index)

/**
 * Restart entry for DrawingEditorCard with changed or 1.
 */
private fun `DrawingEditorCard$lambda$42`(
    settings: TrioSettings,
    onEdit: (Any?) -> Unit,
    onPartCommit: (Any?) -> Unit,
    onPartDismiss: () -> Unit,
    onMergeAction: (Any?) -> Unit,
    onCloseAll: (Any?, Any?) -> Any?,
    changed: Int,
    composer: Composer,
    ignored: Int,
) {
    DrawingEditorCard(settings, onEdit, onPartCommit, onPartDismiss, onMergeAction, onCloseAll, composer, ChangedFlags.update(changed or 1))
}

/**
 * Casts the untyped states for requestReset: the first becomes true and the second false.
 */
private fun `DrawingEditorCard$lambda$38$0`(flag: MutableState<Any?>, visible: MutableState<Any?>) {
    @Suppress("UNCHECKED_CAST")
    requestReset(flag as MutableState<Boolean>, visible as MutableState<Boolean>)
}

/**
 * Closes the picker and drops the glyph highlight in one step.
 */
private fun `DrawingEditorCard$lambda$33$2$4$0`(picker: MutableState<Any?>, highlighted: MutableState<Any?>) {
    setPickerZone(picker, null)
    setHighlightedZone(highlighted, null)
}

/**
 * Enums are keyed by name, and any other object is keyed by itself.
 */
private fun `DrawingEditorCard$lambda$33$1$3$0$0`(source: Any): Any = (source as? Enum<*>)?.name ?: source

private fun `SceneChip$lambda$0$0`(selected: Boolean, receiver: SemanticsPropertyReceiver): Unit =
    `PickerRow$lambda$0$0`(selected, receiver)

/**
 * Same key as SceneSelector's items, the scene's name.
 */
@JvmName("sceneSelectorKeyOf")
private fun `SceneSelector$lambda$0$0$0`(scene: PreviewScene): Any = scene.name

private fun `ZonePickerDialog$lambda$3$1$0$0$0`(enabled: Boolean, onPick: (Any?) -> Unit) {
    pickNoneAction(enabled, onPick)
}

/**
 * Unlike DrawingGlyph's own update, this leaves the colours and the out-only flags as they were.
 */
private fun `DrawingGlyph$lambda$3$1$0`(
    settings: TrioSettings,
    highlighted: Boolean,
    zone: TrioZones.Zone,
    scene: PreviewScene,
    view: TrioPreviewView,
) {
    view.setSettings(settings)
    view.setHighlight(if (highlighted) zone else null)
    view.setState(
        scene.level, scene.charging, scene.quickCharging, scene.powerSave, scene.low, scene.wifiLevel, 4, getPreviewSlots(scene), "5GA",
    )
}

/**
 * Restart entry for the glyph, run under its own group key through compose.
 */
private fun `DrawingGlyph$lambda$4`(
    settings: TrioSettings,
    scene: PreviewScene,
    selected: Boolean,
    zone: TrioZones.Zone,
    onZoneTap: (Any?) -> Unit,
    onPartPick: (Any?) -> Unit,
    onOpen: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    ignored: Int,
) {
    composer.compose(-1355178293) {
        DrawingGlyph(settings, scene, selected, zone, { onZoneTap(it) }, { onPartPick(it) }, onOpen, onClose, modifier)
    }
}

private fun `DualSignalSample_ek8zF_U$lambda$1`(color: Long, changed: Int, composer: Composer, ignored: Int) {
    // The packed Long is turned back into a Color through toULong before the sample is drawn.
    composer.compose(-1355178294) { DualSignalSample(Color(color.toULong())) }
}

/** The style section: style tiles, the big glyph with its zones, the placement feedback, scenes, theme and part library. */
private fun mergeStyleSectionContent(
    settings: TrioSettings,
    dark: Boolean,
    onMergeAction: (Any?) -> Unit,
    onEdit: (Any?) -> Unit,
    sceneState: MutableState<Any?>,
    themeModeState: MutableIntState,
    appearance: TrioAppearance,
    slotCount: Int,
    zoneSelectionState: MutableState<Any?>,
    highlightedZoneState: MutableState<Any?>,
    pickerZoneState: MutableState<Any?>,
    partState: MutableState<Any?>,
    scope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    composer.compose(-102606406) {
        val scene = previewScene(sceneState)
        // Tiles preview the current settings ({ settings }). A tile click hands onEdit an action
        // that runs updateRepositoryZone for that style, and the dual tile goes to onMergeAction.
        DrawingStyleSelector(
            settings, scene, dark, { settings },
            { style -> onEdit({ repository: SettingsRepository -> updateRepositoryZone(style, repository) }) },
            { on -> onMergeAction(on) },
        )
        DrawingGlyph(
            settings, scene, dark, highlightedZone(highlightedZoneState),
            { zone ->
                // A tapped zone is highlighted and opened in the picker; the last placement's note goes.
                setZoneSelection(zoneSelectionState, null)
                setHighlightedZone(highlightedZoneState, zone)
                setPickerZone(pickerZoneState, zone)
            },
            { zone ->
                val occupant = TrioZones.occupant(zone, appearance, scene.level, scene.charging, scene.wifiLevel, PREVIEW_TYPE, slotCount)
                if (occupant != null) selectPartState(occupant, partState)
            },
            { setHighlightedZone(highlightedZoneState, null) },
            // A long press on the battery ring opens the battery editor.
            { setSelectedPart(partState, TrioSettingsPart.Battery) },
        )
        val selection = zoneSelection(zoneSelectionState)
        // Feedback shows only while a placement is recorded, and a glyph zone tap clears it.
        if (selection != null) PlacementFeedback(selection, appearance, scene, slotCount, currentComposer, 0)
        SceneSelector(scene, { setPreviewScene(sceneState, it) }, Modifier.fillMaxWidth().padding(top = 8.dp))
        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Theme chip indexes 0, 1 and 2 are the modes DrawingEditorCard reads as system, light
            // and dark.
            listOf(R.string.drawing_theme_system, R.string.drawing_theme_light, R.string.drawing_theme_dark).forEachIndexed { mode, label ->
                SceneChip(stringResource(label), themeMode(themeModeState) == mode) { setThemeMode(themeModeState, mode) }
            }
        }
        // A part tile sets the selected part, which makes DrawingEditorCard show that part's
        // settings sheet.
        DrawingPartLibrary(appearance, { setSelectedPart(partState, it as TrioSettingsPart) }, currentComposer, 0)
    }
}

/** The drawing order section: a zone's chips, then its priority list with move and remove, and the add row. */
private fun drawingOrderSectionContent(
    appearance: TrioAppearance,
    slotCount: Int,
    selectedZoneState: MutableState<Any?>,
    highlightedZoneState: MutableState<Any?>,
    sceneState: MutableState<Any?>,
    editAction: (Any?, Any?, Any?) -> Any?,
    partState: MutableState<Any?>,
    zoneSelectionState: MutableState<Any?>,
    pickerZoneState: MutableState<Any?>,
    scope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    composer.compose(1182456125) {
        // A chip per zone: a tap selects the zone for this list and highlights it on the glyph.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            TrioZones.Zone.entries.forEach { zone ->
                SceneChip(stringResource(zoneLabelRes(zone)), selectedZone(selectedZoneState) == zone) {
                    setSelectedZone(selectedZoneState, zone)
                    setHighlightedZone(highlightedZoneState, zone)
                }
            }
        }
        // With no zone selected, the section ends after the chips; the card starts with CENTRE
        // selected.
        val zone = selectedZone(selectedZoneState) ?: return@compose
        val codes = appearance.ringZones[zone.ordinal]
        // An empty list shows a notice, and the add button still follows it.
        if (codes.isEmpty()) {
            Text(stringResource(R.string.drawing_priority_empty_summary), Modifier.padding(vertical = 8.dp))
        }
        codes.forEachIndexed { index, code ->
            val part = TrioZones.decodePart(code) ?: return@forEachIndexed
            // Moves send the zone, row index and step to editAction, remove goes through
            // priorityPreferenceRow with REMOVE, and tapping the label opens that part's editor.
            PriorityPreferenceRow(
                index, part, codes.lastIndex, index == 0,
                { i, step -> editAction.invoke(zone, i, step) },
                { priorityPreferenceRow({ i, target -> editAction.invoke(zone, i, target) }, index) },
                { selectPartState(part, partState) },
            )
        }
        // The add button opens the zone picker for this zone.
        top.yukonga.miuix.kmp.basic.Button({ setPickerZone(pickerZoneState, zone) }, Modifier.padding(top = 8.dp)) {
            `ComposableSingletons$DrawingScreenKt`.INSTANCE.`getPriorityAddContentLambda$app`().invoke(this, currentComposer, 0)
        }
    }
}
