package io.github.bralefen.honorduo.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioState
import kotlin.math.max
import kotlin.math.min

// This file holds part 4 of 10 of the TrioRenderer object. The other parts hold the rest of its members.
// This part covers the capsule piece dispatch, the capsule sparks, time, type, value and Wi-Fi drawing,
// the column label, the activity arrows and the flank piece drawing.
// Members used here but declared in other parts:
//   private fun alignedCx(x: Float, width: Float, align: CellAlign): Float
//   private fun aloneCaptionSize(appearance: TrioAppearance, alone: Boolean): Float
//   private fun animPhase(): Float
//   private fun applyWeight(weight: Int)
//   private fun capsulePerfText(kind: Int): String
//   private fun capsuleTextSize(text: String, size: Int, width: Float, suffixScale: Int, height: Float): Float
//   private fun drawBtBatterySquareRing(canvas: Canvas, level: Int, color: Int, appearance: TrioAppearance, x: Float, y: Float, align: CellAlign, w: Float, h: Float)
//   private fun drawCapsuleBolt(canvas: Canvas, scale: Float, color: Int, appearance: TrioAppearance, x: Float, y: Float)
//   private fun drawCapsulePerf(canvas: Canvas, scale: Float, text: String, color: Int, appearance: TrioAppearance, x: Float, y: Float, align: CellAlign, cellH: Float, cellW: Float)
//   private fun drawTrafficPair(canvas: Canvas, color: Int, x: Float, top: Float, bottom: Float, appearance: TrioAppearance, upper: Boolean, on: Boolean, scale: Float)
//   private fun drawType(canvas: Canvas, text: String, x: Float, y: Float, size: Float, color: Int, appearance: TrioAppearance)
//   private fun effectiveHeightLimit(cellH: Float, scale: Float): Float
//   private val BOLT_INK_W: Float
//   private fun inkCentredBaseline(text: String, size: Float, y: Float): Float
//   private fun measureType(text: String, size: Float, suffixScale: Int): Float
//   private fun valueText(number: Int, appearance: TrioAppearance): String
//   fun withAlpha(color: Int, alpha: Int): Int
object TrioRenderer {

    // Scratch objects reused by every draw call.
    private val FILL = Paint(Paint.ANTI_ALIAS_FLAG)
    private val TEXT = Paint(Paint.ANTI_ALIAS_FLAG)
    private val PATH_MEASURE = PathMeasure()
    private val SPARK_POS = FloatArray(2)
    private val CAPSULE = Path()
    private val TEXT_INK = Rect()
    private val ACTIVITY_UP = Path()
    private val ACTIVITY_DOWN = Path()

    enum class CellAlign { LEFT, RIGHT, CENTRE }

    // Draws the content of one capsule cell according to its kind.
    private fun drawCapsulePiece(
        canvas: Canvas,
        scale: Float,
        kind: Int,
        number: Int,
        dimmed: Boolean,
        level: Int,
        text: String,
        color: Int,
        appearance: TrioAppearance,
        x: Float,
        y: Float,
        align: CellAlign,
        cellW: Float,
        cellH: Float,
    ) = when (kind) {
        6 -> drawCapsuleTime(canvas, scale, color, appearance, x, y, align, cellH, cellW)
        3 -> drawCapsuleValue(canvas, scale, number, color, appearance, x, y, align, cellH, cellW)
        5 -> drawCapsuleType(canvas, scale, text, color, appearance, x, y, align, cellH, cellW)
        1 -> {
            val wifiScale = TrioGeometry.capWifiScale(scale)
            // The alignment width must carry the same wifiScaleFactor that drawCapsuleWifi
            // applies.
            val intrinsicW = 56f * wifiScale
            val wx = alignedCx(x, intrinsicW * appearance.wifiScaleFactor(), align)
            drawCapsuleWifi(canvas, scale, level, color, appearance, wx, y)
        }
        4 -> {
            val boltScale = TrioGeometry.capBoltScale(scale)
            val intrinsicW = BOLT_INK_W * boltScale
            val bx = alignedCx(x, intrinsicW * appearance.boltScaleFactor(), align)
            // A dimmed bolt ignores the caller's colour and uses a fixed ARGB value.
            val boltColor = if (dimmed) -17880 else color
            drawCapsuleBolt(canvas, scale, boltColor, appearance, bx, y)
        }
        // Kinds 9–12 share one drawer and differ only in the text from capsulePerfText.
        9, 10, 11, 12 ->
            drawCapsulePerf(canvas, scale, capsulePerfText(kind), color, appearance, x, y, align, cellH, cellW)
        13 -> {
            // The glyph pair never grows past its 32×22 design size and never shrinks below 0.4.
            // Cell 24 wide and 30 high gives min(1, 0.75, 1.36) = 0.75, so tw = 24. A cellH of
            // zero or less leaves only the width limit.
            val fit = min(1f, min(cellW / 32f, if (cellH > 0f) cellH / 22f else 1f))
                .coerceAtLeast(0.4f)
            val tw = 32f * fit
            // Left edge of the traffic glyph pair.
            val trafficX = when (align) {
                CellAlign.LEFT -> x
                CellAlign.RIGHT -> x - tw
                CellAlign.CENTRE -> x - 0.5f * tw
            }
            val pairTop = y - 7f * fit
            val pairBottom = y + 7f * fit
            // The two glyphs are centred at a quarter and three quarters of tw. Each one is lit
            // when its state level is 0 or more.
            drawTrafficPair(canvas, color, trafficX + tw * 0.25f,
                pairTop, pairBottom, appearance, true, TrioState.sMobileLevel >= 0, fit)
            drawTrafficPair(canvas, color, trafficX + tw * 0.75f,
                pairTop, pairBottom, appearance, false, TrioState.sWifiLevel >= 0, fit)
        }
        // This reads the level from TrioState, not from the level parameter.
        14 ->
            drawBtBatterySquareRing(canvas, TrioState.sBtBatteryLevel, color, appearance, x, y, align, cellW, cellH)
        else -> Unit
    }

    private fun drawCapsuleSparks(canvas: Canvas, color: Int, scale: Float) {
        PATH_MEASURE.setPath(CAPSULE, false)
        val animPhase = animPhase()
        val effectiveScale = scale * 0.6f
        val pm = PATH_MEASURE
        // Walk every contour of the capsule outline.
        do {
            val len = pm.length
            // In a do-while, continue jumps to the nextContour() test, so a zero-length contour is
            // skipped and the walk still moves on.
            if (len <= 0f) continue
            for (i in 0 until 3) {
                // Three heads sit a third of the contour apart and shift together with animPhase.
                // With phase 0.5, i = 1 lands at (0.333 + 0.5) % 1 = 0.833 of the length.
                val base = ((i.toFloat() / 3f + animPhase) % 1f) * len
                // Trailing ghosts, oldest first.
                for (g in 2 downTo 1) {
                    // Ghosts trail 2.2% and 4.4% of the length behind the head. Adding len before
                    // % wraps them past the contour start: len 100, base 1, g 2 gives 96.6.
                    val gp = ((base - g * 0.022f * len) + len) % len
                    if (pm.getPosTan(gp, SPARK_POS, null)) {
                        // Ghosts are drawn before the head, so the head paints over them where
                        // they overlap.
                        FILL.color = withAlpha(color, if (g == 1) 140 else 60)
                        canvas.drawCircle(SPARK_POS[0], SPARK_POS[1], effectiveScale * (if (g == 1) 0.7f else 0.45f), FILL)
                    }
                }
                // The bright head.
                if (pm.getPosTan(base, SPARK_POS, null)) {
                    FILL.color = withAlpha(color, 120)
                    canvas.drawCircle(SPARK_POS[0], SPARK_POS[1], effectiveScale * 1.4f, FILL)
                    // The white core goes after the tinted halo so it stays visible on top.
                    FILL.color = Color.WHITE
                    canvas.drawCircle(SPARK_POS[0], SPARK_POS[1], effectiveScale * 0.85f, FILL)
                }
            }
        } while (pm.nextContour())
    }

    private fun drawCapsuleTime(
        canvas: Canvas,
        scale: Float,
        color: Int,
        appearance: TrioAppearance,
        x: Float,
        y: Float,
        align: CellAlign,
        cellH: Float,
        cellW: Float,
    ) {
        val s = TrioState.sClockText
        // An empty clock draws nothing and does not change the weight.
        if (s.isEmpty()) return
        applyWeight(appearance.clockWeight)
        val sz = capsuleTextSize(s, appearance.clockSize, cellW, 100, effectiveHeightLimit(cellH, scale))
        TEXT.textSize = sz
        TEXT.color = color
        // With CENTER alignment, drawX is the middle of the text.
        TEXT.textAlign = Paint.Align.CENTER
        val drawX = alignedCx(x, TEXT.measureText(s), align)
        // clockInkCentre selects ink-centred vs body-centred baseline.
        val baseline = if (appearance.clockInkCentre) inkCentredBaseline(s, sz, y)
            else y + sz * 0.71f * 0.5f
        canvas.drawText(s, drawX, baseline, TEXT)
    }

    private fun drawCapsuleType(
        canvas: Canvas,
        scale: Float,
        text: String,
        color: Int,
        appearance: TrioAppearance,
        x: Float,
        y: Float,
        align: CellAlign,
        cellH: Float,
        cellW: Float,
    ) {
        val suffix = appearance.typeSuffixScale
        applyWeight(appearance.typeWeight)
        val sz = capsuleTextSize(text, appearance.typeSize, cellW, suffix, effectiveHeightLimit(cellH, scale))
        // measureType includes the suffix scale, so the alignment width matches what drawType
        // renders.
        val w = measureType(text, sz, suffix)
        val drawX = alignedCx(x, w, align)
        drawType(canvas, text, drawX, y + 0.71f * sz * 0.5f, sz, color, appearance)
    }

    private fun drawCapsuleValue(
        canvas: Canvas,
        scale: Float,
        number: Int,
        color: Int,
        appearance: TrioAppearance,
        x: Float,
        y: Float,
        align: CellAlign,
        cellH: Float,
        cellW: Float,
    ) {
        val s = valueText(number, appearance)
        applyWeight(appearance.valueWeight)
        val sz = capsuleTextSize(s, appearance.valueSize, cellW, 100, effectiveHeightLimit(cellH, scale))
        TEXT.textSize = sz
        TEXT.color = color
        TEXT.textAlign = Paint.Align.CENTER
        val drawX = alignedCx(x, TEXT.measureText(s), align)
        canvas.drawText(s, drawX, y + sz * 0.71f * 0.5f, TEXT)
    }

    private fun drawCapsuleWifi(canvas: Canvas, scale: Float, level: Int, color: Int, appearance: TrioAppearance, x: Float, y: Float) {
        val ws = TrioGeometry.capWifiScale(scale) * appearance.wifiScaleFactor()
        val save = canvas.save()
        // The translate comes before the scale, so the offset is in screen units. It puts arc
        // point (60, 57.2) at (x, y).
        canvas.translate(x - 60f * ws, y - 57.2f * ws)
        try {
            canvas.scale(ws, ws)
            drawWifiArcs(canvas, level, color, appearance)
        } finally {
            // Restoring in finally keeps the save stack balanced even if drawing throws.
            canvas.restoreToCount(save)
        }
    }

    // anchor -1 puts the ink bottom on y, 1 the ink top, anything else the ink centre.
    private fun drawColumnLabel(canvas: Canvas, text: String?, x: Float, y: Float, scale: Float, color: Int, appearance: TrioAppearance, alone: Boolean, anchor: Int = 0) {
        // These early returns leave the paint untouched.
        if (text == null || text.isEmpty() || scale <= 0f) return
        val sz = scale * aloneCaptionSize(appearance, alone)
        if (sz <= 0f) return
        // Labels are drawn at weight 700 or heavier whatever typeWeight says.
        applyWeight(max(appearance.typeWeight, 700))
        TEXT.textSize = sz
        TEXT.color = color
        // Bounds are relative to the baseline, so top is negative. With top -14 and bottom 0, a
        // centre anchor gives baselineY = y + 7.
        TEXT.getTextBounds(text, 0, text.length, TEXT_INK)
        val ink = when (anchor) {
            -1 -> TEXT_INK.bottom.toFloat()
            1 -> TEXT_INK.top.toFloat()
            else -> (TEXT_INK.top + TEXT_INK.bottom) * 0.5f
        }
        val baselineY = y - ink
        // measureType for suffix-aware centring.
        val w = measureType(text, sz, appearance.typeSuffixScale)
        // x is the label's left edge; drawType takes the box centre.
        drawType(canvas, text, x + w * 0.5f, baselineY, sz, color, appearance)
    }

    private fun drawDotsActivityArrows(canvas: Canvas, x: Float, top: Float, bottom: Float, scale: Float, width: Float, color: Int, dim: Int, rx: Boolean, tx: Boolean) {
        val span = bottom - top
        // Each arrow is pad tall and headHeight is the gap left between them. Span 20 gives pad
        // 7.5, so the arrows cover top..top+7.5 and bottom-7.5..bottom+0.5 with 5 between.
        val headHeight = span * 0.25f
        // If bottom is above top, pad becomes 0 instead of negative.
        val pad = max(0f, (span - headHeight) * 0.5f)
        val depth = width * 1.35f * scale
        val half = depth / 2f
        val upBaseY = top + pad
        run {
            val p = ACTIVITY_UP
            p.reset()
            p.moveTo(x, top)
            p.lineTo(x - half, upBaseY)
            p.lineTo(x + half, upBaseY)
            p.close()
            // The up arrow follows tx and the down arrow follows rx. An inactive arrow takes dim.
            FILL.color = if (tx) color else dim
            canvas.drawPath(p, FILL)
        }
        val downBaseY = bottom - pad
        run {
            val p = ACTIVITY_DOWN
            p.reset()
            // The half-unit overshoot pushes the down tip slightly below bottom.
            p.moveTo(x, bottom + 0.5f)
            p.lineTo(x - half, downBaseY)
            p.lineTo(x + half, downBaseY)
            p.close()
            FILL.color = if (rx) color else dim
            canvas.drawPath(p, FILL)
        }
    }

    private fun drawFlankPiece(canvas: Canvas, white: Int, dim: Boolean, text: String, color: Int, appearance: TrioAppearance, ring: TrioAppearance.Ring, index: Int, onRight: Boolean) {
        val kind = ring.parts[index]
        // Kind 0, signal rows and kind 1 never draw on a flank.
        if (kind == 0 || Prefs.isSignalRow(kind) || kind == 1) return
        val halfDeg = ring.flankHalfDeg(index)
        // A non-positive half angle means there is no cell to fill.
        if (halfDeg <= 0f) return
        val cx = if (onRight) 8f else 111f
        val cy = 61.487152f
        val save = canvas.save()
        canvas.translate(cx, cy)
        try {
            // Kind 14 with a level outside 0..100 falls through to ring text.
            when {
                kind == 4 -> {
                    val cell = TrioGeometry.flankCellWidth(halfDeg).toFloat() - 6f
                    // Cell 30 gives fit 2.0. The cap keeps the bolt at 2.2110553 even in wider
                    // cells.
                    val fit = minOf(cell / 15f, 2.2110553f)
                    val flankFactor = appearance.boltScaleFactor()
                    canvas.scale(fit * flankFactor, fit * flankFactor)
                    // This runs after the scale, so the offset is in bolt units.
                    canvas.translate(-59.45f, -12.05f)
                    val boltColor = if (dim) -17880 else color
                    drawBoltShape(canvas, boltColor, appearance)
                }
                // BT battery square ring fills the flank cell
                kind == 14 && TrioState.sBtBatteryLevel in 0..100 ->
                    drawBtBatterySquareRing(
                        canvas, TrioState.sBtBatteryLevel, color, appearance,
                        0f, 0f, CellAlign.CENTRE,
                        TrioGeometry.flankCellWidth(halfDeg) - 6f,
                        44f,
                    )
                else -> drawRingText(canvas, kind, text, white, color, appearance, -1, halfDeg)
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }
}
