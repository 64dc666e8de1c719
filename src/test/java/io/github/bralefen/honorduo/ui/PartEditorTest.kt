package io.github.bralefen.honorduo.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.AppScreen
import io.github.bralefen.honorduo.render.TrioZones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Tall enough that the whole Layout tab, the big glyph included, stands on screen for touches.
@Config(qualifiers = "w360dp-h2400dp")
class PartEditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = SettingsRepository(app)
    private lateinit var screen: AppScreen

    /** The app on its Layout tab, past the welcome dialog. */
    private fun layoutTab() {
        screen = AppScreen.start()
        screen.click(app.getString(R.string.welcome_once))
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The editor's big preview: the tallest TrioPreviewView on the tab. */
    private fun glyph() = views(screen.activity.window.decorView).filterIsInstance<TrioPreviewView>().maxBy { it.height }

    /** A point of the glyph (view coordinates) that [hit] accepts. */
    private fun pointWhere(hit: (TrioPreviewView, Float, Float) -> Boolean): Pair<Float, Float> {
        val glyph = glyph()
        return (0 until glyph.height step 2).asSequence()
            .flatMap { y -> (0 until glyph.width step 2).asSequence().map { x -> x.toFloat() to y.toFloat() } }
            .first { (x, y) -> hit(glyph, x, y) }
    }

    /** Touches the glyph at [point] for [hold] ms; the long-press timeout runs on kotlinx's delay thread, in real time. */
    private fun press(point: Pair<Float, Float>, hold: Long) {
        val at = IntArray(2).also { glyph().getLocationInWindow(it) }
        val x = point.first + at[0]
        val y = point.second + at[1]
        val root = screen.activity.window.decorView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat((hold / 60).toInt()) { Thread.sleep(60); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)) }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        screen.idle()
    }

    /** Drags the slider under the last row titled [title] (the sheet's) to [value]. */
    private fun slide(title: Int, value: Int) {
        val all = screen.nodes()
        val row = all.indexOfLast { screen.text(it) == app.getString(title) }
        all.drop(row).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!
            .invoke(value.toFloat())
        screen.idle()
    }

    private fun typeColor(text: String) {
        screen.nodes().single { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString(text))
        screen.idle()
    }

    @Test
    fun tappingAZoneInThePreviewOpensItsPickerAndExplainsAPartTheSceneHides() {
        layoutTab()
        press(pointWhere { glyph, x, y -> glyph.zoneAt(x, y) == TrioZones.Zone.TOP }, 0)
        assertTrue(screen.has(app.getString(R.string.drawing_pick_none_summary)))
        screen.click(app.getString(R.string.drawing_occupant_bolt))
        assertEquals(4, repo.read().ringZones[TrioZones.Zone.TOP.ordinal].first())
        // The normal scene isn't charging, so the feedback explains why the bolt doesn't show.
        val feedback = app.getString(R.string.drawing_feedback_bolt).substringBefore('%')
        assertTrue(screen.texts().any { it.startsWith(feedback) })
    }

    @Test
    fun batteryEditorSetsThresholdsAndPicksOrResetsRoleColours() {
        layoutTab()
        // The part library's battery tile reads "ring" while the ring style is on.
        screen.click(app.getString(R.string.drawing_part_ring))
        slide(R.string.low_threshold_title, 10)
        assertEquals(10, repo.read().lowThreshold)
        // Critical may not stay above low.
        assertEquals(10, repo.read().criticalThreshold)
        // A colour role closes the sheet and opens the colour dialog.
        screen.click(app.getString(R.string.color_low_title))
        typeColor("112233")
        screen.click(app.getString(R.string.confirm))
        assertEquals(0xFF112233.toInt(), repo.read().lowOnLight)
        screen.click(app.getString(R.string.drawing_part_ring))
        screen.click(app.getString(R.string.color_reset))
        screen.click(app.getString(R.string.color_reset_confirm))
        assertEquals(-3565824, repo.read().lowOnLight)
    }

    @Test
    fun partLookupAndSliderDefaults() {
        // Both SIMs open the mobile editor; readout parts have no editor of their own.
        val of = TrioSettingsPart.companion
        assertEquals(TrioSettingsPart.Mobile, of.of(TrioZones.Part.SIM_2))
        assertEquals(TrioSettingsPart.Clock, of.of(TrioZones.Part.CLOCK))
        assertNull(of.of(TrioZones.Part.POWER))
        val spec = PART_SLIDERS.first()
        // The default-arguments constructor's range top is the fixed max whatever the appearance.
        val fixed = SliderSpec(
            GeometryGroup.Scale, null, 0, 8, null, spec.read, spec.write, spec.titleRes, spec.summaryRes,
            spec.enabled, 0, null, null, 16 or 1024 or 2048 or 4096, null,
        )
        assertEquals(8, fixed.maxFor.invoke(io.github.bralefen.honorduo.model.TrioAppearance.of(repo.read())))
        assertEquals(TrioSettingsPart.Appearance, fixed.editorOwner)
        assertEquals(1, fixed.step)
    }
}
