/*
 * Paints a still preview of the trio onto a plain Android View and maps touch points back to its
 * zones. Every setter stores its value and calls invalidate, so the next onDraw repaints from the
 * current fields, whatever order the setters ran in. onDraw picks one drawing mode and then lays
 * translucent boxes over the highlighted zone. The zone and ring hit tests use the same transform
 * as those boxes, so the point that is hit matches what is drawn.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioRenderer
import io.github.bralefen.honorduo.render.TrioZones

/**
 * The app's still preview of the trio: draws the given settings and state through
 * [TrioRenderer] (not the hook's TrioConfig) and hit-tests points against [TrioZones].
 */
class TrioPreviewView(context: Context) : View(context) {
    private var settings = TrioSettings.defaults()
    /**
     * Derived from settings; setSettings rebuilds it at the same time, so the two stay in step.
     */
    private var appearance = TrioAppearance.of(settings)
    /**
     * 0 draws the whole trio; any other code wins over both of the flags below in onDraw.
     */
    private var partOnly = 0
    private var outTypeOnly = false
    private var outSignalOnly = false
    private var highlight: TrioZones.Zone? = null
    /**
     * 0 is fully transparent, so by default drawColor leaves the canvas as it was.
     */
    private var background = 0
    private var foreground = 0xFF000000.toInt()
    private var level = 64
    private var charging = false
    private var quick = false
    private var powerSave = false
    private var low = false
    private var wifiLevel = 3
    private var mobileLevel = 4
    /**
     * One entry per slot; entries of 0 or more count as SIMs, and negative ones do not.
     */
    private var slots: IntArray? = null
    private var type: String? = null
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setSettings(settings: TrioSettings) {
        this.settings = settings
        appearance = TrioAppearance.of(settings)
        invalidate()
    }

    /** A non-zero part code draws that part alone. */
    fun setPartOnly(part: Int) {
        partOnly = part
        invalidate()
    }

    fun setOutTypeOnly(value: Boolean) {
        outTypeOnly = value
        invalidate()
    }

    fun setOutSignalOnly(value: Boolean) {
        outSignalOnly = value
        invalidate()
    }

    fun setHighlight(zone: TrioZones.Zone?) {
        highlight = zone
        invalidate()
    }

    fun setPreviewBackground(color: Int) {
        background = color
        invalidate()
    }

    fun setForeground(color: Int) {
        foreground = color
        invalidate()
    }

    fun setState(
        level: Int, charging: Boolean, quick: Boolean, powerSave: Boolean, low: Boolean,
        wifiLevel: Int, mobileLevel: Int, slots: IntArray?, type: String?,
    ) {
        this.level = level
        this.charging = charging
        this.quick = quick
        this.powerSave = powerSave
        this.low = low
        this.wifiLevel = wifiLevel
        this.mobileLevel = mobileLevel
        this.slots = slots
        this.type = type
        invalidate()
    }

    /**
     * Scale, x offset and y offset from zone units to view pixels, read as t[0], t[1] and t[2] in
     * onDraw; a null result turns the highlight off.
     */
    private fun shown(): FloatArray? = TrioZones.viewTransform(width, height, 0f, appearance)

    fun zoneAt(x: Float, y: Float): TrioZones.Zone? = TrioZones.zoneAt(shown(), appearance, x, y)

    fun isBatteryRingAt(x: Float, y: Float): Boolean {
        // Slots [0, -1] give 1 SIM, slots [1, 2] give 2, and null slots give 0.
        val sims = slots?.count { it >= 0 } ?: 0
        // The ring is rebuilt from the current state on each call; a null display type goes in as
        // an empty string.
        val ring = appearance.ring(level, charging, wifiLevel, appearance.displayType(type) ?: "", sims)
        return TrioZones.batteryRingAt(shown(), appearance, ring, x, y)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(background)
        // The second slot's value, or -1 when slots is null or has a single entry; for example,
        // slots [3] gives -1.
        val second = slots?.getOrNull(1) ?: -1
        // The first true branch wins: a part code, then the out-signal flag, then the out-type
        // flag, and otherwise the full trio from settings.
        when {
            partOnly != 0 -> TrioRenderer.drawPartOnly(canvas, width, height, partOnly, level, foreground, appearance, type)
            outSignalOnly ->
                TrioRenderer.drawOutSignal(canvas, width, height, mobileLevel, second, foreground, appearance, type, null)
            outTypeOnly -> TrioRenderer.drawPartOnly(canvas, width, height, 5, level, foreground, appearance, type)
            else -> TrioRenderer.drawInto(canvas, width, height, level, charging, quick, powerSave, low, wifiLevel,
                mobileLevel, slots, type, foreground, settings, true)
        }
        val zone = highlight ?: return
        val t = shown() ?: return
        highlightPaint.color = TrioRenderer.withAlpha(foreground, 48)
        for (b in TrioZones.boxes(zone, appearance)) {
            // Boxes are in zone units; with t = [2, 10, 20], the box [1, 1, 3, 2] lands at left
            // 12, top 22, right 16 and bottom 24.
            canvas.drawRect(b[0] * t[0] + t[1], b[1] * t[0] + t[2], b[2] * t[0] + t[1], b[3] * t[0] + t[2], highlightPaint)
        }
    }
}
