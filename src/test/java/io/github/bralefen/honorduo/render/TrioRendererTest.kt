package io.github.bralefen.honorduo.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.model.TrioState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrioRendererTest {
    /** Carries the battery view fields that TrioState mirrors by reflection. */
    @Suppress("unused")
    class Host(context: Context) : View(context) {
        private val mLevel = 60
        private val mIsCharging = false
        private val mIsPowerSave = false
        private val mTintColor = Color.WHITE
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun settings(style: Int, vararg zones: IntArray): TrioSettings = TrioSettings.defaults().apply {
        trioStyle = style
        showWifi = true
        ringZones = Array(5) { zones.getOrElse(it) { IntArray(0) } }
    }

    private fun draw(s: TrioSettings, w: Int, h: Int, name: String, charging: Boolean = false, preview: Boolean = true): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        TrioRenderer.drawInto(Canvas(bitmap), w, h, 60, charging, false, false, false, 3, 3, intArrayOf(3, -1), "5G",
            Color.WHITE, s, preview)
        save(bitmap, name)
        return bitmap
    }

    /** Writes the picture to <build dir>/glyphs, to look at. */
    private fun save(bitmap: Bitmap, name: String) {
        val dir = File(File(javaClass.getResource("/robolectric.properties")!!.toURI()).parentFile.parentFile, "glyphs")
        dir.mkdirs()
        // On a dark bar, as the white ink shows in the status bar.
        val shown = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(shown).apply { drawColor(Color.DKGRAY); drawBitmap(bitmap, 0f, 0f, null) }
        File(dir, "$name.png").outputStream().use { shown.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun inkBounds(b: Bitmap): RectF? {
        var box: RectF? = null
        for (y in 0 until b.height) for (x in 0 until b.width) {
            if (Color.alpha(b.getPixel(x, y)) == 0) continue
            box = (box ?: RectF(x.toFloat(), y.toFloat(), x.toFloat(), y.toFloat())).apply { union(x + 1f, y + 1f); union(x.toFloat(), y.toFloat()) }
        }
        return box
    }

    /** The style's design box mapped into a [w] x [h] view the way the renderer places it. */
    private fun viewBox(a: TrioAppearance, w: Int, h: Int, l: Float, t: Float, r: Float, b: Float): RectF {
        val tr = FloatArray(3)
        assertTrue(TrioRenderer.designTransform(w, h, a, tr))
        return RectF(l * tr[0] + tr[1], t * tr[0] + tr[2], r * tr[0] + tr[1], b * tr[0] + tr[2])
    }

    private fun assertInkWithin(ink: RectF?, box: RectF, fill: Float) {
        assertNotNull(ink)
        ink!!
        assertTrue("$ink outside $box", ink.left >= box.left - 1 && ink.top >= box.top - 1 && ink.right <= box.right + 1 && ink.bottom <= box.bottom + 1)
        assertTrue("$ink fills too little of $box", ink.width() >= box.width() * fill && ink.height() >= box.height() * fill)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun glyphViewDrawsTheStateAsARing() {
        TrioState.attachContext(app)
        val view = GlyphView(app)
        view.state = TrioState(Host(app))
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        save(bitmap, "glyphview-ring")
        // The default ring: the battery ring alone, stroke 14 x 0.68 around radius 51.5.
        val a = TrioAppearance.of(TrioSettings.defaults())
        val half = 51.5f + 14 * 0.68f / 2
        val ring = viewBox(a, view.width, view.height, 59.5f - half, 61.487152f - half, 59.5f + half, 61.487152f + half)
        assertInkWithin(inkBounds(bitmap), ring, 0.95f)
    }

    @Test
    fun eachStyleInksInsideItsGeometry() {
        val ringS = settings(0, intArrayOf(1), intArrayOf(3), intArrayOf(2))
        val ringA = TrioAppearance.of(ringS)
        val ring = draw(ringS, 240, 240, "ring")
        assertInkWithin(inkBounds(ring), viewBox(ringA, 240, 240, -2f, 0f, 121f, 123f), 0.85f)
        // The value sits in the centre zone and the Wi-Fi glyph in the top zone.
        val centre = viewBox(ringA, 240, 240, 30f, 40f, 90f, 84f)
        assertTrue(hasInk(ring, centre))
        assertTrue(hasInk(ring, viewBox(ringA, 240, 240, 40f, 5f, 80f, 36f)))

        val capS = settings(2, intArrayOf(2), intArrayOf(3, 1))
        val capA = TrioAppearance.of(capS)
        val w = Math.round(TrioGeometry.hostAspect(capA) * 120)
        val cap = draw(capS, w, 120, "capsule")
        val s = capA.ringStroke * 0.53f
        val right = capA.capsuleRight()
        val left = TrioGeometry.capLeftFor(right, TrioGeometry.capPairRight(capA))
        assertInkWithin(inkBounds(cap), viewBox(capA, w, 120, left - s / 2, -14.3f, right + s / 2, 73.3f), 0.7f)
        assertTrue(hasInk(cap, viewBox(capA, w, 120, TrioGeometry.capTextLeft(s), 20f, TrioGeometry.capTextRight(s, right), 40f)))

        val rectS = settings(1, intArrayOf(1), intArrayOf(3))
        val rectA = TrioAppearance.of(rectS)
        val rect = draw(rectS, 120, 116, "rect")
        assertInkWithin(inkBounds(rect), viewBox(rectA, 120, 116, 1f, 0f, 119f, 114.4f), 0.9f)
    }

    private fun hasInk(b: Bitmap, box: RectF): Boolean {
        for (y in box.top.toInt() until box.bottom.toInt()) for (x in box.left.toInt() until box.right.toInt()) {
            if (Color.alpha(b.getPixel(x, y)) > 128) return true
        }
        return false
    }

    @Test
    fun morphGrowsTheRingIntoARowOnlyWhenLive() {
        val s = settings(0, intArrayOf(1), intArrayOf(3), intArrayOf(2))
        val still = draw(s, 240, 120, "morph-preview")
        TrioState.sMorphFraction = 1f
        try {
            val preview = draw(s, 240, 120, "morph-preview-live")
            // A preview never morphs.
            assertTrue(still.sameAs(preview))
            val row = draw(s, 240, 120, "morph-row", preview = false)
            val ink = inkBounds(row)!!
            // The row is laid out centred in the width the renderer publishes.
            assertEquals(TrioRenderer.lastMorphWidthPx.toFloat(), ink.width(), 6f)
            assertTrue(ink.width() > inkBounds(still)!!.width() * 1.3f)
        } finally {
            TrioState.sMorphFraction = 0f
        }
    }

    @Test
    fun chargingFillTakesTheRoleColour() {
        val s = settings(0, intArrayOf(4), intArrayOf(3))
        val bitmap = draw(s, 240, 240, "ring-charging", charging = true)
        val charging = TrioAppearance.of(s).chargingOnDark
        var found = false
        for (y in 0 until 240) for (x in 0 until 240) if (bitmap.getPixel(x, y) == charging) found = true
        assertTrue(found)
    }

    @Test
    fun outSignalBarsFillTheViewTheyAskFor() {
        val a = TrioAppearance.of(TrioSettings.defaults())
        val h = 60
        val w = TrioRenderer.outSignalWidth(h, a, null, null, false)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        assertTrue(TrioRenderer.drawOutSignal(Canvas(bitmap), w, h, 2, -1, Color.WHITE, a, null, null))
        save(bitmap, "out-signal")
        val ink = inkBounds(bitmap)!!
        // Single row: 74% of the height, the full width.
        assertEquals(w.toFloat(), ink.width(), 2f)
        assertEquals(h * 0.74f, ink.height(), 2f)
        assertFalse(TrioRenderer.drawOutSignal(Canvas(bitmap), w, h, -1, -1, Color.WHITE, a, null, null))
    }

    @Test
    fun zonesHitTestThroughTheViewTransform() {
        val Z = TrioZones.Zone.values()
        // Design points per style (ring, rect, capsule) and the zone each must hit.
        val cases = mapOf(
            0 to listOf(60f to 20f to Z[0], 60f to 60f to Z[1], 60f to 105f to Z[2], 8f to 61f to Z[3], 111f to 61f to Z[4]),
            1 to listOf(60f to 20f to Z[0], 60f to 70f to Z[1], 10f to 60f to Z[2], 60f to 110f to Z[2]),
            2 to listOf(70f to -5f to Z[0], 70f to 30.5f to Z[1], 70f to 70f to Z[2], 20f to 30.5f to Z[3], 130f to 30.5f to Z[4]),
        )
        val out = FloatArray(2)
        for ((style, points) in cases) {
            val a = TrioAppearance.of(settings(style, IntArray(0), intArrayOf(3, 1)))
            val shown = TrioZones.viewTransform(300, 200, 0.1f, a)!!
            for ((p, zone) in points) {
                assertTrue(TrioZones.toView(shown, p.first, p.second, out))
                assertEquals("style $style at $p", zone, TrioZones.zoneAt(shown, a, out[0], out[1]))
            }
            // Far outside the glyph nothing is hit.
            assertEquals(null, TrioZones.zoneAt(shown, a, -50f, -50f))
        }
        val a = TrioAppearance.of(settings(0))
        val ring = a.ring(50, false, -1, "", 0)
        val shown = TrioZones.viewTransform(300, 300, 0f, a)!!
        TrioZones.toView(shown, 59.5f - 51.5f, 61.487152f, out)
        assertTrue(TrioZones.batteryRingAt(shown, a, ring, out[0], out[1]))
        TrioZones.toView(shown, 59.5f, 61.487152f, out)
        assertFalse(TrioZones.batteryRingAt(shown, a, ring, out[0], out[1]))
    }

    @Test
    fun boltFlowMovesWithTimeOnlyWhenOn() {
        for (anim in intArrayOf(0, 2)) {
            val s = settings(0, intArrayOf(4), intArrayOf(3)).apply { boltAnim = anim; trioChargeBreath = false }
            val before = draw(s, 240, 240, "bolt-anim$anim-a", charging = true, preview = false)
            ShadowSystemClock.advanceBy(Duration.ofMillis(300))
            val after = draw(s, 240, 240, "bolt-anim$anim-b", charging = true, preview = false)
            assertEquals("anim $anim", anim != 0, !before.sameAs(after))
        }
    }

    @Test
    fun partOnlyDrawsWhatItHas() {
        val a = TrioAppearance.of(TrioSettings.defaults())
        val bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888)
        assertTrue(TrioRenderer.drawPartOnly(Canvas(bitmap), 80, 40, 1, 4, Color.WHITE, a, null))
        assertInkWithin(inkBounds(bitmap), RectF(0f, 0f, 80f, 40f), 0.5f)
        // No type and no clock text leave nothing to draw.
        assertFalse(TrioRenderer.drawPartOnly(Canvas(bitmap), 80, 40, 5, 4, Color.WHITE, a, ""))
        TrioState.sClockText = ""
        assertFalse(TrioRenderer.drawPartOnly(Canvas(bitmap), 80, 40, 6, 4, Color.WHITE, a, null))
    }
}
