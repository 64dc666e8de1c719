package io.github.bralefen.honorduo.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.render.TrioZones
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PartEditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = SettingsRepository(app)
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(): List<SemanticsNode> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap(::roots).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun click(label: String) {
        var node: SemanticsNode? = nodes().last { text(it) == label }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Drags the slider under the row titled [title] to [value]. */
    private fun slide(title: Int, value: Int) {
        val all = nodes()
        val row = all.indexOfFirst { text(it) == app.getString(title) }
        all.drop(row).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!
            .invoke(value.toFloat())
        idle()
    }

    /**
     * The sheet as DrawingEditorCard hosts it: a picked colour or a reset hides the sheet, and once it is
     * closed the colour dialog or the reset confirm opens.
     */
    @Suppress("UNCHECKED_CAST")
    private fun showSheet(part: TrioSettingsPart) {
        activity.setContentView(ComposeView(activity).apply {
            setContent {
                val state = remember { mutableStateOf(repo.read()) }
                val onEdit = { edit: Any? -> update(repo, state, edit as (SettingsRepository) -> Unit) }
                val editing = remember { mutableStateOf<TrioSettingsPart?>(part) }
                val visible = remember { mutableStateOf(true) }
                val draft = remember { mutableStateOf<RoleColor?>(null) }
                val reset = remember { mutableStateOf(false) }
                val dialogRole = remember { mutableStateOf<RoleColor?>(null) }
                val resetDialog = remember { mutableStateOf(false) }
                val preview = remember { composableLambdaInstance(1, true) @Composable {} }
                val sheetPart = editing.value
                if (sheetPart != null) {
                    PartSettingsSheet(
                        visible.value, sheetPart, state.value, onEdit,
                        { draft.value = it as RoleColor; visible.value = false },
                        { reset.value = true; visible.value = false },
                        { visible.value = false },
                        {
                            editing.value = null
                            dialogRole.value = draft.value.also { draft.value = null }
                            resetDialog.value = reset.value.also { reset.value = false }
                        },
                        preview, state.value, null, currentComposer, 0, 0, 1024,
                    )
                }
                RoleColorDialog(dialogRole.value, state.value, onEdit) { dialogRole.value = null }
                ResetRoleColorsDialog(resetDialog.value, onEdit) { resetDialog.value = false }
            }
        })
        idle()
    }

    @Test
    fun batteryEditorSetsGeometryThresholdsAndColours() {
        showSheet(TrioSettingsPart.Battery)
        slide(R.string.stroke_title, 9)
        assertEquals(9, repo.read().ringStroke)
        slide(R.string.track_alpha_title, 200)
        assertEquals(200, repo.read().trackAlpha)
        slide(R.string.low_threshold_title, 10)
        assertEquals(10, repo.read().lowThreshold)
        // Critical may not stay above low.
        assertEquals(10, repo.read().criticalThreshold)

        click(app.getString(R.string.color_low_title))
        val field = nodes().single { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("112233"))
        idle()
        click(app.getString(R.string.confirm))
        assertEquals(0xFF112233.toInt(), repo.read().lowOnLight)

        showSheet(TrioSettingsPart.Battery)
        click(app.getString(R.string.color_reset))
        click(app.getString(R.string.color_reset_confirm))
        assertEquals(-3565824, repo.read().lowOnLight)
    }

    @Test
    fun clockEditorWritesClockGeometryAndItsRoleOnDark() {
        showSheet(TrioSettingsPart.Clock)
        slide(R.string.clock_row_gap_title, 7)
        assertEquals(7, repo.read().clockRowGap)
        click(app.getString(R.string.color_clock_date_title))
        click(app.getString(R.string.color_on_dark))
        val field = nodes().single { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("#80FF0000"))
        idle()
        click(app.getString(R.string.confirm))
        assertEquals(0x80FF0000.toInt(), repo.read().clockDateColorOnDark)
        assertEquals(0, repo.read().clockDateColorOnLight)
    }

    /** Presses at (x, y) of the window for [hold] ms; the long-press timeout runs on kotlinx's delay thread, in real time. */
    private fun press(x: Float, y: Float, hold: Long) {
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat((hold / 60).toInt()) { Thread.sleep(60); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)) }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun glyphLongPressOnTheBatteryRingRunsTheBatteryActionAndElsewhereEditsTheZone() {
        repo.setEnabled(true)
        repo.setMergeIcons(true)
        val views = arrayOfNulls<TrioPreviewView>(1)
        val calls = mutableListOf<Any>()
        activity.setContentView(ComposeView(activity).apply {
            setContent {
                val battery = remember { mutableStateOf({ calls += "battery"; Unit }) }
                val edit = remember { mutableStateOf({ zone: TrioZones.Zone -> calls += zone; Unit }) }
                val press = remember { mutableStateOf({ _: TrioZones.Zone? -> }) }
                val tap = remember { mutableStateOf({ calls += "tap"; Unit }) }
                val handler = DrawingGlyphHandler(views, battery, { views[0]?.zoneAt(it.x, it.y) }, edit, press, tap)
                Box(Modifier.size(300.dp, 200.dp).pointerInput(Unit, handler)) {
                    AndroidView({ TrioPreviewView(it).also { view -> views[0] = view } }, Modifier.size(300.dp, 200.dp)) {
                        it.setSettings(repo.read())
                        it.setState(64, false, false, false, false, 3, 4, intArrayOf(2, 4), "5GA")
                    }
                }
            }
        })
        idle()
        val view = views[0]!!
        val points = (0 until view.height step 2).flatMap { y -> (0 until view.width step 2).map { x -> x.toFloat() to y.toFloat() } }
        val ring = points.first { (x, y) -> view.isBatteryRingAt(x, y) }
        val zone = points.first { (x, y) -> !view.isBatteryRingAt(x, y) && view.zoneAt(x, y) != null }
        press(ring.first, ring.second, 720)
        press(zone.first, zone.second, 720)
        press(zone.first, zone.second, 0)
        assertEquals(listOf("battery", view.zoneAt(zone.first, zone.second)!!, "tap"), calls)
    }

    @Test
    fun partLookupsAndSliderRules() {
        // Both SIMs open the mobile editor; readout parts have no editor of their own.
        val of = TrioSettingsPart.companion
        assertEquals(TrioSettingsPart.Mobile, of.of(TrioZones.Part.SIM_2))
        assertEquals(TrioSettingsPart.Clock, of.of(TrioZones.Part.CLOCK))
        assertNull(of.of(TrioZones.Part.POWER))
        // Moving a visible out-ring part swaps it with its neighbour where both stand in the full order.
        assertArrayEquals(intArrayOf(3, 2, 1), swappedVisible(intArrayOf(1, 2, 3), intArrayOf(1, 3), 0, 1))
        val valueSize = PART_SLIDERS.first()
        // The default-arguments constructor's range top is the fixed max whatever the appearance.
        val fixed = SliderSpec(
            GeometryGroup.Scale, null, 0, 8, null, valueSize.read, valueSize.write, valueSize.titleRes, valueSize.summaryRes,
            valueSize.enabled, 0, null, null, 16 or 1024 or 2048 or 4096, null,
        )
        assertEquals(8, fixed.maxFor.invoke(TrioAppearance.of(repo.read())))
        assertEquals(TrioSettingsPart.Appearance, fixed.editorOwner)
        assertEquals(1, fixed.step)
    }
}
