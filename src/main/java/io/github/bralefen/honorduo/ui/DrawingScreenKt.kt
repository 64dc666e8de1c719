@file:JvmName("DrawingScreenKt")

package io.github.bralefen.honorduo.ui

import android.content.Context
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones
import unnamed.AlignmentLambda
import unnamed.Callback0
import unnamed.Callback1
import unnamed.Callback2
import unnamed.Callback3
import unnamed.ColumnMeasure
import unnamed.ColumnScope
import unnamed.ComposableLambdas
import unnamed.Composer
import unnamed.ComposerCompanion
import unnamed.ComposerImpl
import unnamed.DrawingOutsideContent
import unnamed.EditorCardRestart
import unnamed.IntStateHolder
import unnamed.IntStateImpl
import unnamed.ModifierCompanion
import unnamed.Modifiers
import unnamed.NodeConstructors
import unnamed.NodeUpdater
import unnamed.PaddingValues
import unnamed.PaddingValuesImpl
import unnamed.PartPreviewContent
import unnamed.PartSheetDismissAction
import unnamed.Saveables
import unnamed.SettingsSectionContent
import unnamed.SnapshotStates
import unnamed.SpacedArrangement
import unnamed.StateAction
import unnamed.StateFactory
import unnamed.StateHolder
import unnamed.SystemTheme
import unnamed.ThreeStateAction
import unnamed.TwoStateAction
import unnamed.TwoStateCallback
import unnamed.UiConstants
import unnamed.UnitValue
import unnamed.ZoneAssignAction
import unnamed.ZoneAssignmentUpdate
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

private const val MOBILE_LEVEL = 4
private const val NO_WIFI_LEVEL = -1
private const val PREVIEW_TYPE = "5GA"
private const val REMOVE = 0
private const val WIFI_ON_LEVEL = 3
private val DrawingItemMargin: PaddingValues = PaddingValuesImpl(18.0f, 10.0f, 18.0f, 10.0f)
private val PREVIEW_SLOTS = intArrayOf(2, 4)

fun repositoryZoneAction(index: Int, repository: SettingsRepository): UnitValue {
    return updateRepositoryZone(index, repository)
}

fun settingsPreviewContent(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    changed: Int,
    composer: Composer,
    flags: Int,
): UnitValue {
    return drawingSettingsPreviewRestart(part, settings, scene, dark, changed, composer, flags)
}

fun zoneSelectionAction(state: StateHolder, zone: TrioZones.Zone): UnitValue {
    return selectZoneState(state, zone)
}

fun createPreviewView(context: Context): TrioPreviewView {
    return newSmallPreviewView(context)
}

fun priorityPreferenceRow(onChange: Callback2, value: Int): UnitValue {
    return onPriorityRowChange(onChange, value)
}

fun contentControlsSection(
    settings: TrioSettings,
    onEdit: Callback1,
    onCloseAll: Callback2,
    scope: ColumnScope,
    composer: Composer,
    changed: Int,
): UnitValue {
    return featureSwitchesContent(settings, onEdit, onCloseAll, scope, composer, changed)
}

fun partSelectionAction(part: TrioZones.Part, state: StateHolder): UnitValue {
    return selectPartState(part, state)
}

fun moveZoneAssignment(
    settings: TrioSettings,
    onEdit: Callback1,
    zone: TrioZones.Zone,
    index: Int,
    target: Int,
): UnitValue {
    return editZoneEntry(settings, onEdit, zone, index, target)
}

private fun DrawingEditorCard(
    settings: TrioSettings,
    onEdit: Callback1,
    onPartCommit: Callback1,
    onPartDismiss: Callback0,
    onMergeAction: Callback1,
    onCloseAll: Callback2,
    composer: Composer,
    changed: Int,
) {
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(156733256)
    // Collect which parameters changed since the last composition
    var dirty: Int
    // Each parameter takes a 3-bit slot in changed/dirty. Within a slot, 2 means unchanged, 4
    // means changed, and a set 8 means the caller could not tell. The caller's bits are reused
    // when present; otherwise the value is compared here.
    if ((changed and 6) == 0) {
        val settingsChanged =
            if ((changed and 8) == 0) composerImpl.changed(settings) else composerImpl.changedInstance(settings)
        dirty = (if (settingsChanged) 4 else 2) or changed
    } else {
        dirty = changed
    }
    // The lambda slots start at bit 4 and step by 3 bits each, e.g. onEdit uses 16/32 and
    // onCloseAll uses 65536/131072.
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
    // The mask keeps bit 0 and the "unchanged" bit of each of the six parameter slots. 74898 is
    // 0x12492, which means all six slots are reported unchanged and the force bit is clear. Only
    // in that case may the body be skipped.
    if (composerImpl.shouldExecute(dirty and 1, (0x12493 and dirty) != 74898)) {
        var rememberedPart = composerImpl.rememberedValue()
        val empty = ComposerCompanion.empty
        if (rememberedPart === empty) {
            rememberedPart = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedPart)
        }
        val partState = rememberedPart as StateHolder
        val part = selectedPart(partState)
        // Using -1 for no part keeps "none" apart from every real ordinal, which all start at 0.
        val partChanged = composerImpl.changedInt(part?.ordinal ?: -1)
        var rememberedSheet = composerImpl.rememberedValue()
        // Sheet visibility is rebuilt whenever the selected part's ordinal changes, with -1
        // standing for no part. Picking a different part therefore resets visibility to true, and
        // clearing the part resets it to false.
        if (partChanged || rememberedSheet === empty) {
            rememberedSheet = SnapshotStates.mutableStateOf(selectedPart(partState) != null)
            composerImpl.updateRememberedValue(rememberedSheet)
        }
        val sheetVisibleState = rememberedSheet as StateHolder
        var rememberedDraft = composerImpl.rememberedValue()
        if (rememberedDraft === empty) {
            rememberedDraft = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedDraft)
        }
        val partDraftState = rememberedDraft as StateHolder
        var rememberedFlag = composerImpl.rememberedValue()
        if (rememberedFlag === empty) {
            rememberedFlag = SnapshotStates.mutableStateOf(java.lang.Boolean.FALSE)
            composerImpl.updateRememberedValue(rememberedFlag)
        }
        val flagState = rememberedFlag as StateHolder
        var rememberedPicker = composerImpl.rememberedValue()
        if (rememberedPicker === empty) {
            rememberedPicker = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedPicker)
        }
        val pickerZoneState = rememberedPicker as StateHolder
        var rememberedHighlight = composerImpl.rememberedValue()
        if (rememberedHighlight === empty) {
            rememberedHighlight = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedHighlight)
        }
        val highlightedZoneState = rememberedHighlight as StateHolder
        var sceneFactory = composerImpl.rememberedValue()
        if (sceneFactory === empty) {
            sceneFactory = StateFactory(22.toByte())
            composerImpl.updateRememberedValue(sceneFactory)
        }
        // The scene and theme mode go through rememberSaveable with no inputs, so nothing here
        // ever resets them. The other states are plain remembered values.
        val sceneState =
            Saveables.rememberSaveable(arrayOf<Any?>(), sceneFactory as Callback0, composerImpl, 48) as StateHolder
        var themeModeFactory = composerImpl.rememberedValue()
        if (themeModeFactory === empty) {
            themeModeFactory = StateFactory(23.toByte())
            composerImpl.updateRememberedValue(themeModeFactory)
        }
        val themeModeState =
            Saveables.rememberSaveable(arrayOf<Any?>(), themeModeFactory as Callback0, composerImpl, 48) as IntStateHolder
        var rememberedSelection = composerImpl.rememberedValue()
        if (rememberedSelection === empty) {
            rememberedSelection = SnapshotStates.mutableStateOf(null)
            composerImpl.updateRememberedValue(rememberedSelection)
        }
        val zoneSelectionState = rememberedSelection as StateHolder
        val appearance = TrioAppearance.of(settings)
        val systemDark = SystemTheme.isDark(composerImpl)
        // Theme mode 1 forces light, 2 forces dark, anything else follows the system
        val previewDark = when (themeMode(themeModeState)) {
            1 -> false
            2 -> true
            else -> systemDark
        }
        val previewSlots = getPreviewSlots(previewScene(sceneState))
        var slotCount = 0
        // Negative entries are not counted, so slots {2, 4} give 2 and {-1, 3} give 1.
        for (slot in previewSlots) {
            if (slot >= 0) {
                slotCount++
            }
        }
        val level = previewScene(sceneState).getLevel()
        val charging = previewScene(sceneState).getCharging()
        val wifiLevel = previewScene(sceneState).getWifiLevel()
        // The ring settings offered for editing depend on the current preview scene's level,
        // charging and Wi-Fi values. Changing the scene therefore changes what the sheet edits.
        val editableSettings =
            TrioZones.editableRingSettings(settings, level, charging, wifiLevel, PREVIEW_TYPE, slotCount)
        var rememberedSelected = composerImpl.rememberedValue()
        if (rememberedSelected === empty) {
            // The first composition starts with CENTRE selected, not with no zone.
            rememberedSelected = SnapshotStates.mutableStateOf(TrioZones.Zone.CENTRE)
            composerImpl.updateRememberedValue(rememberedSelected)
        }
        val selectedZoneState = rememberedSelected as StateHolder
        var rememberedSelectAction = composerImpl.rememberedValue()
        if (rememberedSelectAction === empty) {
            rememberedSelectAction =
                ThreeStateAction(selectedZoneState, highlightedZoneState, pickerZoneState, 8.toByte())
            composerImpl.updateRememberedValue(rememberedSelectAction)
        }
        val selectZoneAction = rememberedSelectAction as Callback1
        val settingsBits = dirty and 0xe
        // A slot value of 4 means settings changed. When bit 8 is set the caller was unsure, so
        // the instance is compared again.
        val settingsChanged =
            settingsBits == 4 || ((dirty and 8) != 0 && composerImpl.changedInstance(settings))
        val onEditBits = dirty and 0x70
        // The edit action captures settings and onEdit. It is rebuilt when either changes so it
        // never writes back through stale values.
        val editInvalid = settingsChanged || onEditBits == 32
        var rememberedEdit = composerImpl.rememberedValue()
        if (editInvalid || rememberedEdit === empty) {
            rememberedEdit = SettingsEditAction(settings, onEdit, 0.toByte())
            composerImpl.updateRememberedValue(rememberedEdit)
        }
        val editAction = rememberedEdit as Callback3
        val measurePolicy = ColumnMeasure.measurePolicy(
            SpacedArrangement(12.0f, AlignmentLambda(0.toByte())),
            UiConstants.start,
            composerImpl,
            6,
        )
        val hashCode = composerImpl.compoundKeyHash.hashCode()
        val localMap = composerImpl.currentCompositionLocalMap()
        val modifier = Modifiers.materialize(composerImpl, ModifierCompanion.instance)
        composerImpl.startReusableNode()
        // A new layout node is created only while inserting. Later passes reuse the existing node
        // and only push updated properties to it.
        if (composerImpl.inserting) {
            composerImpl.createNode(NodeConstructors.layoutNode)
        } else {
            composerImpl.useNode()
        }
        NodeUpdater.set(composerImpl, UiConstants.setMeasurePolicy, measurePolicy)
        NodeUpdater.set(composerImpl, UiConstants.setCompositionLocals, localMap)
        NodeUpdater.set(composerImpl, UiConstants.setCompositeKeyHash, hashCode)
        NodeUpdater.reconcile(composerImpl)
        NodeUpdater.set(composerImpl, UiConstants.setModifier, modifier)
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
        // This content reads and writes the shared zone, picker, highlight and part states. Those
        // writes update the dialog and sheet composed below the column.
        val mergeStyleContent = Callback3 { scope, content, contentChanged ->
            mergeStyleSectionContent(
                settings, previewDark, onMergeAction, onEdit, sceneState, themeModeState, appearance, slotCount,
                zoneSelectionState, highlightedZoneState, pickerZoneState, partState,
                scope as ColumnScope, content as Composer, contentChanged as Int,
            )
        }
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
                Callback3 { scope, content, contentChanged ->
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
        // The column is closed before the picker and sheet, so neither is laid out as a child of
        // it.
        composerImpl.end(true)
        val pickerZone = pickerZone(pickerZoneState)
        if (pickerZone != null) {
            // Both branches open a replace group with its own key, keeping the group structure
            // consistent whether or not the picker is shown.
            composerImpl.startReplaceGroup(621367373)
            val scene = previewScene(sceneState)
            // The assign action captures settings, the picked zone and onEdit, so a change to any
            // of the three replaces it.
            val pickerInvalid =
                (settingsBits == 4 || ((dirty and 8) != 0 && composerImpl.changedInstance(settings))) or
                    composerImpl.changedInt(pickerZone.ordinal) or
                    (onEditBits == 32)
            var rememberedAssign = composerImpl.rememberedValue()
            if (pickerInvalid || rememberedAssign === empty) {
                rememberedAssign = ZoneAssignAction(settings, pickerZone, onEdit, zoneSelectionState, pickerZoneState)
                composerImpl.updateRememberedValue(rememberedAssign)
            }
            val assignAction = rememberedAssign as Callback1
            var rememberedPartPick = composerImpl.rememberedValue()
            if (rememberedPartPick === empty) {
                rememberedPartPick = TwoStateAction(pickerZoneState, partState, 1.toByte())
                composerImpl.updateRememberedValue(rememberedPartPick)
            }
            val partPickAction = rememberedPartPick as Callback1
            var rememberedDismiss = composerImpl.rememberedValue()
            if (rememberedDismiss === empty) {
                rememberedDismiss = StateAction(pickerZoneState, 20.toByte())
                composerImpl.updateRememberedValue(rememberedDismiss)
            }
            ZonePickerDialog(
                pickerZone,
                settings,
                appearance,
                scene,
                slotCount,
                assignAction,
                partPickAction,
                rememberedDismiss as Callback0,
                composerImpl,
                (TrioSettings.`$stable` shl 3) or 0xd80000 or ((dirty shl 3) and 0x70) or
                    (TrioAppearance.`$stable` shl 6),
            )
            composerImpl.end(false)
        } else {
            // The empty group keeps this branch's structure distinct from the picker branch.
            composerImpl.startReplaceGroup(622148666)
            composerImpl.end(false)
        }
        val sheetPart = selectedPart(partState)
        // The sheet is composed only while a part is selected. sheetVisible controls whether it
        // shows, separately from whether it exists.
        if (sheetPart != null) {
            composerImpl.startReplaceGroup(622247990)
            val sheetVisible = partSheetVisible(sheetVisibleState)
            // Every changed() call uses its own slot. Each of the three sheet actions therefore
            // does its own comparison against the same state object. That object is replaced
            // whenever the part changes, which rebuilds all three.
            val sheetChanged = composerImpl.changed(sheetVisibleState)
            var rememberedDraftAction = composerImpl.rememberedValue()
            if (sheetChanged || rememberedDraftAction === empty) {
                rememberedDraftAction = TwoStateAction(partDraftState, sheetVisibleState, 0.toByte())
                composerImpl.updateRememberedValue(rememberedDraftAction)
            }
            val draftAction = rememberedDraftAction as Callback1
            val sheetChangedAgain = composerImpl.changed(sheetVisibleState)
            var rememberedFlagAction = composerImpl.rememberedValue()
            if (sheetChangedAgain || rememberedFlagAction === empty) {
                rememberedFlagAction = TwoStateCallback(flagState, sheetVisibleState, 0.toByte())
                composerImpl.updateRememberedValue(rememberedFlagAction)
            }
            val flagAction = rememberedFlagAction as Callback0
            val sheetChangedLast = composerImpl.changed(sheetVisibleState)
            var rememberedHide = composerImpl.rememberedValue()
            if (sheetChangedLast || rememberedHide === empty) {
                rememberedHide = StateAction(sheetVisibleState, 21.toByte())
                composerImpl.updateRememberedValue(rememberedHide)
            }
            val hideAction = rememberedHide as Callback0
            // 0x380 is the onPartCommit slot and 0x1c00 is the onPartDismiss slot, where 256 and
            // 2048 mean changed. The close action captures both callbacks, so either change
            // rebuilds it.
            val callbacksChanged = (dirty and 0x380) == 256 || (dirty and 0x1c00) == 2048
            var rememberedClose = composerImpl.rememberedValue()
            if (callbacksChanged || rememberedClose === empty) {
                rememberedClose =
                    PartSheetDismissAction(onPartDismiss, partState, partDraftState, onPartCommit, flagState)
                composerImpl.updateRememberedValue(rememberedClose)
            }
            val closeAction = rememberedClose as Callback0
            val preview = ComposableLambdas.rememberLambda(
                -2001284560,
                PartPreviewContent(sheetPart, settings, previewDark, sceneState, 1.toByte()),
                composerImpl,
            )
            val settingsStable = TrioSettings.`$stable`
            // Shifting by 6 moves the settings slot (bits 1-3) to 0x380 and the onEdit slot (bits
            // 4-6) to 0x1c00. These are the third and fourth parameter positions of
            // PartSettingsSheet.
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
            composerImpl.end(false)
        } else {
            // The empty group keeps this branch's structure distinct from the sheet branch.
            composerImpl.startReplaceGroup(623395610)
            composerImpl.end(false)
        }
    } else {
        composerImpl.skipToGroupEnd()
    }
    // A null scope means nothing read during composition can invalidate it, so no restart block is
    // needed.
    val restartScope = composerImpl.endRestartGroup()
    if (restartScope != null) {
        // The restart re-runs with the caller's original changed bits, not the computed dirty
        // bits.
        restartScope.updateBlock = EditorCardRestart(
            settings, onEdit, onPartCommit, onPartDismiss, onMergeAction, onCloseAll, changed, 1.toByte(),
        )
    }
}

private fun selectedPart(state: StateHolder): TrioSettingsPart? {
    return state.value as TrioSettingsPart?
}

private fun getFlagState(state: StateHolder): Boolean {
    return state.value as Boolean
}

private fun setFlagState(state: StateHolder, value: Boolean) {
    state.value = value
}

private fun pickerZone(state: StateHolder): TrioZones.Zone? {
    return state.value as TrioZones.Zone?
}

private fun setPickerZone(state: StateHolder, zone: TrioZones.Zone?) {
    state.value = zone
}

private fun highlightedZone(state: StateHolder): TrioZones.Zone? {
    return state.value as TrioZones.Zone?
}

private fun setHighlightedZone(state: StateHolder, zone: TrioZones.Zone?) {
    state.value = zone
}

private fun createSceneState(): StateHolder {
    return SnapshotStates.mutableStateOf(PreviewScene.Normal)
}

private fun previewScene(state: StateHolder): PreviewScene {
    return state.value as PreviewScene
}

private fun setSelectedPart(state: StateHolder, part: TrioSettingsPart?) {
    state.value = part
}

private fun setPreviewScene(state: StateHolder, scene: PreviewScene) {
    state.value = scene
}

private fun createThemeModeState(): IntStateHolder {
    return IntStateImpl(0)
}

internal fun themeMode(state: IntStateHolder): Int {
    return (state as IntStateImpl).readInt()
}

internal fun setThemeMode(state: IntStateHolder, mode: Int) {
    (state as IntStateImpl).writeInt(mode)
}

private fun zoneSelection(state: StateHolder): ZoneSelection? {
    return state.value as ZoneSelection?
}

private fun setZoneSelection(state: StateHolder, selection: ZoneSelection?) {
    state.value = selection
}

private fun selectedZone(state: StateHolder): TrioZones.Zone? {
    return state.value as TrioZones.Zone?
}

private fun setSelectedZone(state: StateHolder, zone: TrioZones.Zone?) {
    state.value = zone
}

// Selecting a zone also highlights it and opens its picker
private fun selectZone(
    selectedState: StateHolder,
    highlightedState: StateHolder,
    pickerState: StateHolder,
    zone: TrioZones.Zone,
): UnitValue {
    setSelectedZone(selectedState, zone)
    setHighlightedZone(highlightedState, zone)
    setPickerZone(pickerState, zone)
    return UnitValue.instance
}

private fun editZoneEntry(
    settings: TrioSettings,
    onEdit: Callback1,
    zone: TrioZones.Zone,
    index: Int,
    target: Int,
): UnitValue {
    // A target of REMOVE (0) deletes the entry at index, and any other target moves that entry
    // within the zone.
    val updated = if (target == REMOVE) {
        TrioZones.withoutAt(settings, zone.ordinal, index)
    } else {
        TrioZones.moveWithin(settings, zone.ordinal, index, target)
    }
    // TrioZones results are compared by identity. When the same instance comes back, no update is
    // sent, so no-op edits do not reach onEdit.
    if (updated !== settings) {
        onEdit.invoke(ZoneAssignmentUpdate(updated, settings, 0.toByte()))
    }
    return UnitValue.instance
}

private fun assignZones(
    settings: TrioSettings,
    updated: TrioSettings,
    repository: SettingsRepository,
): UnitValue {
    applyZoneAssignment(settings, repository, updated)
    return UnitValue.instance
}

private fun featureSwitchesContent(
    settings: TrioSettings,
    onEdit: Callback1,
    onCloseAll: Callback2,
    scope: ColumnScope,
    composer: Composer,
    changed: Int,
): UnitValue {
    // Bit 16 means the scope is unchanged and bit 1 forces a run. The body runs when either the
    // scope changed or bit 1 is set.
    val shouldRun = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldExecute(forceBit, shouldRun)) {
        val control = ContentControl.HarmonyStacked
        val settingsStable = TrioSettings.`$stable`
        // These rows appear on screen in call order, with CloseAllControl last.
        ContentControlRow(control, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.Enabled, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.MergeIcons, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.AntiBurnIn, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.AodNativeBar, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        ContentControlRow(ContentControl.EffectiveScope, settings, onEdit, null, composerImpl, (settingsStable shl 3) or 6, 8)
        CloseAllControl(settings, onEdit, onCloseAll, composerImpl, settingsStable)
    } else {
        composerImpl.skipToGroupEnd()
    }
    return UnitValue.instance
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
