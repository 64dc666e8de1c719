// The app's own merged lambda classes that ui/DrawingScreenKt.kt (the Layout tab's editor) creates: each
// switches on its byte id where it has several, and hands on to the editor's functions.
@file:Suppress("ClassName")

package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones
import io.github.bralefen.honorduo.ui.DrawingEditorCard
import io.github.bralefen.honorduo.ui.DrawingOutsideParts
import io.github.bralefen.honorduo.ui.PreviewScene
import io.github.bralefen.honorduo.ui.SettingsRepository
import io.github.bralefen.honorduo.ui.TrioPreviewView
import io.github.bralefen.honorduo.ui.TrioSettingsPart
import io.github.bralefen.honorduo.ui.ZoneSelection
import io.github.bralefen.honorduo.ui.`OrderButton$lambda$0`
import io.github.bralefen.honorduo.ui.`OrderButton$lambda$1`
import io.github.bralefen.honorduo.ui.`OutOrderArrows$lambda$0$0$0`
import io.github.bralefen.honorduo.ui.`OutOrderArrows$lambda$0$1$0`
import io.github.bralefen.honorduo.ui.`PickerRow$lambda$0$0`
import io.github.bralefen.honorduo.ui.assignZones
import io.github.bralefen.honorduo.ui.contentControlsSection
import io.github.bralefen.honorduo.ui.createSceneState
import io.github.bralefen.honorduo.ui.createThemeModeState
import io.github.bralefen.honorduo.ui.drawingPartPreviewUpdate
import io.github.bralefen.honorduo.ui.moveZoneAssignment
import io.github.bralefen.honorduo.ui.outsidePartClick
import io.github.bralefen.honorduo.ui.partLibraryClick
import io.github.bralefen.honorduo.ui.partLibraryWrapper
import io.github.bralefen.honorduo.ui.pickNoneAction
import io.github.bralefen.honorduo.ui.restartDrawingPartPreview
import io.github.bralefen.honorduo.ui.selectZone
import io.github.bralefen.honorduo.ui.settingsPreviewContent
import io.github.bralefen.honorduo.ui.RoleColor
import io.github.bralefen.honorduo.ui.closePartEditor
import io.github.bralefen.honorduo.ui.dismissColorPicker
import io.github.bralefen.honorduo.ui.pickColor
import io.github.bralefen.honorduo.ui.requestReset
import io.github.bralefen.honorduo.ui.selectPart

/** rememberSaveable's initial states: 22 the preview scene, 23 the preview theme mode. */
class StateFactory(private val id: Byte) : () -> Any {
    override fun invoke(): Any = if (id.toInt() == 22) createSceneState() else createThemeModeState()
}

/** 8: a tapped zone is selected, highlighted and opened in the picker. */
class ThreeStateAction(
    private val selected: MutableState<Any?>, private val highlighted: MutableState<Any?>,
    private val picker: MutableState<Any?>, @Suppress("unused") private val id: Byte,
) : (Any?) -> kotlin.Unit {
    override fun invoke(zone: Any?) {
        selectZone(selected, highlighted, picker, zone as TrioZones.Zone)
    }
}

/** 0: a drawing-order row's edit (zone, index, target) on the settings it was built with. */
class SettingsEditAction(
    private val settings: TrioSettings, private val onEdit: (Any?) -> kotlin.Unit, @Suppress("unused") private val id: Byte,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(zone: Any?, index: Any?, target: Any?): Any? =
        moveZoneAssignment(settings, onEdit, zone as TrioZones.Zone, index as Int, target as Int)
}

/** 0: the feature switches section's content. */
class SettingsSectionContent(
    private val settings: TrioSettings, private val onEdit: (Any?) -> kotlin.Unit,
    private val onCloseAll: (Any?, Any?) -> Any?, @Suppress("unused") private val id: Byte,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? =
        contentControlsSection(settings, onEdit, onCloseAll, scope as ColumnScope, composer as Composer, changed as Int)
}

/** The outside-the-ring section's content: a tapped part opens its editor, the arrows store out_ring_order. */
class DrawingOutsideContent(
    private val settings: TrioSettings, private val dark: Boolean, private val onEdit: (Any?) -> kotlin.Unit,
    private val scene: MutableState<Any?>, private val part: MutableState<Any?>,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        DrawingOutsideParts(
            settings, scene.value as PreviewScene, dark, { part.value = it },
            { order -> onEdit({ repository: SettingsRepository -> repository.setOutOrder(order as IntArray) }) },
            composer as Composer, 0,
        )
        return kotlin.Unit
    }
}

/** The zone picker's choice: place the part (null clears) in the zone, note it for the feedback, close the picker. */
class ZoneAssignAction(
    private val settings: TrioSettings, private val zone: TrioZones.Zone, private val onEdit: (Any?) -> kotlin.Unit,
    private val selection: MutableState<Any?>, private val picker: MutableState<Any?>,
) : (Any?) -> kotlin.Unit {
    override fun invoke(part: Any?) {
        val placed = TrioZones.place(zone, part as TrioZones.Part?, settings, 0)
        if (placed != null && placed.settings !== settings) onEdit(ZoneAssignmentUpdate(placed.settings, settings, 0))
        selection.value = ZoneSelection(zone, part)
        picker.value = null
    }
}

/** 0: writes a zone edit to the repository, only the settings that differ from [previous]. */
class ZoneAssignmentUpdate(
    private val updated: TrioSettings, private val previous: TrioSettings, @Suppress("unused") private val id: Byte,
) : (Any?) -> kotlin.Unit {
    override fun invoke(repository: Any?) {
        assignZones(updated, previous, repository as SettingsRepository)
    }
}

/** 1: the picker's "edit part" closes the picker and opens the part's editor; 0: the sheet holds a picked colour and hides. */
@Suppress("UNCHECKED_CAST")
class TwoStateAction(private val first: MutableState<Any?>, private val second: MutableState<Any?>, private val id: Byte) :
    (Any?) -> kotlin.Unit {
    override fun invoke(value: Any?) {
        if (id.toInt() == 1) {
            selectPart(first as MutableState<TrioZones.Zone?>, second as MutableState<TrioSettingsPart?>, value as TrioZones.Part)
        } else {
            pickColor(first as MutableState<RoleColor?>, second as MutableState<Boolean>, value as RoleColor)
        }
    }
}

/** 0: the sheet's reset: marked for the close action, the sheet hides. */
@Suppress("UNCHECKED_CAST")
class TwoStateCallback(private val flag: MutableState<Any?>, private val visible: MutableState<Any?>, @Suppress("unused") private val id: Byte) :
    () -> kotlin.Unit {
    override fun invoke() = requestReset(flag as MutableState<Boolean>, visible as MutableState<Boolean>)
}

/** 20: dismiss the zone picker; 21: hide the part sheet. */
class StateAction(private val state: MutableState<Any?>, private val id: Byte) : () -> kotlin.Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        if (id.toInt() == 20) state.value = null else dismissColorPicker(state as MutableState<Boolean>)
    }
}

/** Once the sheet is gone: the part editor closes and commits the pending colour or reset. */
@Suppress("UNCHECKED_CAST")
class PartSheetDismissAction(
    private val onReset: () -> kotlin.Unit, private val part: MutableState<Any?>, private val color: MutableState<Any?>,
    private val onColorChange: (Any?) -> kotlin.Unit, private val reset: MutableState<Any?>,
) : () -> kotlin.Unit {
    override fun invoke() = closePartEditor(
        onReset, part as MutableState<TrioSettingsPart?>, color as MutableState<RoleColor?>, onColorChange,
        reset as MutableState<Boolean>,
    )
}

/** 1: the part sheet's preview of the part in the current scene. */
class PartPreviewContent(
    private val part: TrioSettingsPart, private val settings: TrioSettings, private val dark: Boolean,
    private val scene: MutableState<Any?>, @Suppress("unused") private val id: Byte,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? =
        settingsPreviewContent(part, settings, scene.value as PreviewScene, dark, changed as Int, composer as Composer, 0)
}

/** PlacementFeedback's restart is SelectionPreviewLambda (both kinds re-run it). */
typealias PlacementFeedbackRestart = io.github.bralefen.honorduo.ui.SelectionPreviewLambda


/** 1: DrawingEditorCard's restart. */
class EditorCardRestart(
    private val settings: TrioSettings, private val onEdit: (Any?) -> kotlin.Unit, private val onPartCommit: (Any?) -> kotlin.Unit,
    private val onPartDismiss: () -> kotlin.Unit, private val onMergeAction: (Any?) -> kotlin.Unit,
    private val onCloseAll: (Any?, Any?) -> Any?, private val changed: Int, @Suppress("unused") private val id: Byte,
) : (Composer, Int) -> kotlin.Unit {
    override fun invoke(composer: Composer, force: Int) = DrawingEditorCard(
        settings, onEdit, onPartCommit, onPartDismiss, onMergeAction, onCloseAll, composer, ComposeCalls.updateChangedFlags(changed or 1),
    )
}

class OrderButtonRestart(
    private val icon: Painter, private val labelRes: Int, private val enabled: Boolean, private val onClick: () -> kotlin.Unit,
    private val changed: Int,
) : (Composer, Int) -> kotlin.Unit {
    override fun invoke(composer: Composer, force: Int) {
        `OrderButton$lambda$1`(icon, labelRes, enabled, onClick, changed, composer, force)
    }
}

class OrderButtonContent(private val labelRes: Int, private val enabled: Boolean, private val icon: Painter) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? = `OrderButton$lambda$0`(labelRes, enabled, icon, composer as Composer, changed as Int)
}

/** A part tile's click: 0 in the part library, 1 in the outside strip. */
class v40(private val onPartClick: (Any?) -> kotlin.Unit, private val part: TrioSettingsPart, private val id: Byte) : () -> kotlin.Unit {
    override fun invoke() {
        if (id.toInt() == 0) partLibraryClick(onPartClick, part) else outsidePartClick(onPartClick, part)
    }
}

/** The outside strip's arrows (0 moves the part left, 1 right) are DrawingTask. */

/** 4: the part library's restart. */
class vr(@Suppress("unused") private val id: Byte, private val changed: Int, private val appearance: TrioAppearance, private val onPartClick: (Any?) -> kotlin.Unit) :
    (Composer, Int) -> kotlin.Unit {
    override fun invoke(composer: Composer, force: Int) {
        partLibraryWrapper(appearance, onPartClick, changed, composer, force)
    }
}

/** A part preview's AndroidView update. */
class to(private val settings: TrioSettings, private val partId: Int, private val dark: Boolean) : (Any?) -> kotlin.Unit {
    override fun invoke(view: Any?) {
        drawingPartPreviewUpdate(settings, partId, dark, view as TrioPreviewView)
    }
}

/** A part preview's restart. */
class kv(private val settings: TrioSettings, private val partId: Int, private val dark: Boolean, private val modifier: Modifier, private val changed: Int) :
    (Composer, Int) -> kotlin.Unit {
    override fun invoke(composer: Composer, force: Int) {
        restartDrawingPartPreview(settings, partId, dark, modifier, changed, composer, force)
    }
}

/** 14: a picker row's "edit part". */
class k4(private val onEditPart: (Any?) -> kotlin.Unit, private val part: TrioZones.Part, @Suppress("unused") private val id: Byte) : () -> kotlin.Unit {
    override fun invoke() = onEditPart(part)
}

/** The picker's "none" row. */
class m50(private val canClear: Boolean, private val onPick: (Any?) -> kotlin.Unit) : () -> kotlin.Unit {
    override fun invoke() = pickNoneAction(canClear, onPick)
}

/** The outside arrows' clicks: 4 move out, 5 move in. */
class ActionRunner(private val onMove: () -> kotlin.Unit, private val id: Byte) : () -> kotlin.Unit {
    override fun invoke() {
        if (id.toInt() == 4) `OutOrderArrows$lambda$0$0$0`(onMove) else `OutOrderArrows$lambda$0$1$0`(onMove)
    }
}

/** 1: a picker row's selected semantics. */
class FlagSemantics(@Suppress("unused") private val id: Byte, private val selected: Boolean) : (Any?) -> kotlin.Unit {
    override fun invoke(receiver: Any?) {
        `PickerRow$lambda$0$0`(selected, receiver as SemanticsPropertyReceiver)
    }
}
