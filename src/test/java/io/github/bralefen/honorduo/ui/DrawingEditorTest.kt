package io.github.bralefen.honorduo.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.AppScreen
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.render.TrioZones
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The Layout tab's drawing editor, from the app's start: zones, drawing order, outside parts and the part editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawingEditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = SettingsRepository(app)
    private val centre = TrioZones.Zone.CENTRE.ordinal

    private fun layoutTab() = AppScreen.start().apply { click(app.getString(R.string.welcome_once)) }

    private fun ring(zone: TrioZones.Zone) = TrioAppearance.of(repo.read()).ringZones[zone.ordinal]

    /** Clicks the first enabled icon button whose content description is [label]. */
    private fun AppScreen.clickIcon(label: String) {
        click(nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true }
            .map(::clickable).first { SemanticsProperties.Disabled !in it.config })
    }

    /** Touches the glyph at the first point [where] holds, held [millis] (a long press past the timeout). */
    private fun press(screen: AppScreen, millis: Long, where: (TrioPreviewView, Float, Float) -> Boolean) {
        val glyph = screen.glyph()
        val point = (0 until glyph.width step 2).flatMap { x -> (0 until glyph.height step 2).map { y -> x to y } }
            .first { (x, y) -> where(glyph, x.toFloat(), y.toFloat()) }
        val at = IntArray(2).also(glyph::getLocationInWindow)
        val x = (at[0] + point.first).toFloat()
        val y = (at[1] + point.second).toFloat()
        val decor = screen.activity.window.decorView
        val down = SystemClock.uptimeMillis()
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // The long-press timeout runs on the coroutines' own clock, which is the wall clock.
        repeat((millis / 100).toInt()) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        screen.idle()
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // a screen tall enough to show the glyph unscrolled
    fun tappingAZoneOpensItsPickerAndTheFeedbackExplainsAHiddenPart() {
        val screen = layoutTab()
        press(screen, 100) { glyph, x, y -> glyph.zoneAt(x, y) == TrioZones.Zone.CENTRE && !glyph.isBatteryRingAt(x, y) }
        screen.click(app.getString(R.string.drawing_occupant_bolt))
        assertArrayEquals(intArrayOf(TrioZones.encodePart(TrioZones.Part.BOLT)), ring(TrioZones.Zone.CENTRE))
        // The normal scene isn't charging, so the bolt doesn't show: the feedback says why.
        assertTrue(screen.texts().any { it.contains(app.getString(R.string.drawing_feedback_bolt).substringBefore('%')) })
    }

    @Test
    fun zonePickerPlacesAPartAndAsksBeforeMovingOne() {
        val screen = layoutTab()
        screen.click(app.getString(R.string.drawing_priority_add))
        screen.click(app.getString(R.string.show_value_title))
        assertArrayEquals(intArrayOf(TrioZones.encodePart(TrioZones.Part.VALUE)), ring(TrioZones.Zone.CENTRE))
        // The top zone's picker: the value, shown in the centre, moves only after the confirm.
        screen.click(app.getString(R.string.drawing_hint_top))
        screen.click(app.getString(R.string.drawing_priority_add))
        val stored = repo.read()
        // Cancel and back each drop the pending move: the rings stay as they were.
        for (drop in listOf({ screen.click(app.getString(R.string.cancel)) }, { screen.back() })) {
            screen.click(app.getString(R.string.show_value_title))
            assertTrue(screen.has(app.getString(R.string.drawing_move_confirm)))
            drop()
            assertFalse(screen.has(app.getString(R.string.drawing_move_confirm)))
            assertArrayEquals(TrioAppearance.of(stored).ringZones, TrioAppearance.of(repo.read()).ringZones)
        }
        screen.click(app.getString(R.string.show_value_title))
        screen.click(app.getString(R.string.drawing_move_confirm))
        assertArrayEquals(intArrayOf(TrioZones.encodePart(TrioZones.Part.VALUE)), ring(TrioZones.Zone.TOP))
        assertArrayEquals(intArrayOf(), ring(TrioZones.Zone.CENTRE))
    }

    @Test
    fun drawingOrderMovesAndRemovesAZonesEntries() {
        repo.applyRingAssignment(TrioZones.withPiece(TrioZones.withPiece(repo.read(), centre, TrioZones.Part.VALUE), centre, TrioZones.Part.WIFI))
        val wifi = TrioZones.encodePart(TrioZones.Part.WIFI)
        val value = TrioZones.encodePart(TrioZones.Part.VALUE)
        assertArrayEquals(intArrayOf(wifi, value), ring(TrioZones.Zone.CENTRE))
        val screen = layoutTab()
        screen.clickIcon(app.getString(R.string.drawing_priority_move_down))
        assertArrayEquals(intArrayOf(value, wifi), ring(TrioZones.Zone.CENTRE))
        screen.clickIcon(app.getString(R.string.drawing_priority_remove))
        assertArrayEquals(intArrayOf(wifi), ring(TrioZones.Zone.CENTRE))
    }

    @Test
    fun outsideArrowsReorderTheOutsideParts() {
        // Readouts and the network type both stand outside the ring.
        repo.setPerfTemp(true)
        val before = repo.read().outOrder.toList()
        val screen = layoutTab()
        screen.clickIcon(app.getString(R.string.out_order_move_out))
        val after = repo.read().outOrder.toList()
        assertNotEquals(before, after)
        assertEquals(before.sorted(), after.sorted())
    }

    @Test
    fun partLibraryOpensThePartEditorWhoseSlidersWrite() {
        // Unmerged, the Wi-Fi editor shows its part's preview.
        repo.setMergeIcons(false)
        val screen = layoutTab()
        screen.click(app.getString(R.string.show_wifi_title))
        val nodes = screen.nodes()
        val row = nodes.indexOfFirst { screen.text(it) == app.getString(R.string.wifi_scale_title) }
        nodes.drop(row).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!.invoke(140f)
        screen.idle()
        assertEquals(140, repo.read().wifiScale)
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // a screen tall enough to show the glyph unscrolled
    fun longPressOnTheBatteryRingOpensItsEditor() {
        val screen = layoutTab()
        press(screen, 800) { glyph, x, y -> glyph.isBatteryRingAt(x, y) }
        assertTrue(screen.has(app.getString(R.string.stroke_title)))
    }
}
