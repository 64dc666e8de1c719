package io.github.bralefen.honorduo.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import io.github.bralefen.honorduo.model.TrioAppearance
import kotlin.math.roundToInt

/**
 * Draws Trio glyphs into canvases owned by the hosting surface.
 */
object TrioRenderer {

    class BtRingGeometry(
        @JvmField val half: Float,
        @JvmField val radius: Float,
        @JvmField val stroke: Float,
        @JvmField val seg: Path?,
        @JvmField val text: String?,
        @JvmField val textSize: Float,
        @JvmField val baselineDelta: Float,
    )

    enum class CellAlign {
        LEFT,
        RIGHT,
        CENTRE,
    }

    private const val ACTIVITY_IDLE_ALPHA = 165
    private const val ARC_EPSILON = 0.5f
    private const val ARROW_H = 4f
    private const val ARROW_W = 6f
    private const val BOLT_CYCLE_MS = 1400L
    private const val BOLT_FLOW_BAND = 0.5f
    private const val BOLT_FLOW_DIM = 55
    private const val BOLT_SPARKS = 3
    private const val BOLT_SPARK_BASE = 80
    private const val BOLT_SPARK_R = 3f
    private const val BREATH_CYCLE_MS = 4400L
    private const val BREATH_HALF_MS = 2200L
    private const val BREATH_RANGE = 6f
    private const val CAPSULE_SPARK_COUNT = 3
    private const val CAPSULE_SPARK_SCALE = 0.6f
    private const val CAP_CELL_PADDING = 6f
    private const val CAP_MIN_DEG = 1f
    private const val COLLISION_BOX_COLOR = 0xFFFF00FF.toInt()
    private const val DOTS_ACTIVITY_ARROW_W = 1.35f
    private const val DOTS_ACTIVITY_GAP = 0.6f
    private const val DOTS_ACTIVITY_GAP_SHARE = 0.25f
    private const val FAKE_BOLD_FROM = 600
    private const val FLOW_LIFT = 0.8f
    private const val LABEL_TO_BAR = 0.65f
    private const val LABEL_WEIGHT = 700
    private const val LONE_ROW_FILL = 0.74f
    private const val MORPH_BAR_BASE_Y = 100f
    private const val MORPH_BAR_GAP4 = 8f
    private const val MORPH_BAR_GAP5 = 6f
    private const val MORPH_BAR_W4 = 11f
    private const val MORPH_BAR_W5 = 9f
    private const val MORPH_PILL_BOTTOM = 110f
    private const val MORPH_PILL_RX = 21f
    private const val MORPH_PILL_TOP = 10f
    private const val MORPH_PILL_W = 46f
    private const val MORPH_WIFI_W = 64f
    private const val PREVIEW_DATE_SCALE = 0.74f
    private const val QUICK_CYCLE_MS = 700L
    private const val RING_FLOW_SEGMENTS = 24
    private const val RING_FLOW_SPAN = 0.013f
    private const val RING_SLOT_INSET = 2.5f
    private const val RING_SPARK_COUNT = 3
    private const val RING_SPARK_SCALE = 0.55f
    private const val RING_WIFI_BOOST = 1.25f
    private const val ROWS_ACTIVITY_ARROW_W = 1.15f
    private const val ROWS_ACTIVITY_GAP = 0.5f
    private const val ROWS_ACTIVITY_GAP_SHARE = 0.22f
    private const val ROW_BAR = 0.34f
    private const val ROW_GAP = 0.18f
    private const val ROW_LABEL_GAP = 0.24f
    private const val SINGLE_ACTIVITY_PAIR_H = 44f
    private const val TRAFFIC_BLOCK = 32f
    private const val TRAFFIC_INK_H = 22f
    private const val TRAFFIC_PAIR_DY = 7f

    /** Wi-Fi standard tags as reported by the system. */
    private const val WIFI_STANDARD_11AD = 7
    private const val WIFI_STANDARD_11AX = 6
    private const val WIFI_STANDARD_11BE = 8

    private var boltMoving = false

    @JvmField
    @Volatile
    var lastMorphWidthPx: Int = 0

    private var quickCharge = false

    @Volatile
    private var sFontFace: Typeface? = null

    @Volatile
    private var sFontGeneration = 0

    private val STROKE: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    }
    private val FILL: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val TEXT: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; textAlign = Paint.Align.CENTER; letterSpacing = -0.04f
    }

    /** Charging bolt. */
    private val BOLT: Path = buildBolt()

    private val WIFI_PATHS: Array<Path> = TrioGeometry.buildWifiPaths()
    private val WIFI_DOT: Path = WIFI_PATHS[0]
    private val WIFI_MIDDLE: Path = WIFI_PATHS[1]
    private val WIFI_OUTER: Path = WIFI_PATHS[2]
    private val WIFI_INNER: Path = WIFI_PATHS[3]

    /**
     * These scratch objects are reused by every call, so each draw overwrites what the previous
     * one left.
     */
    private val ARC = RectF()
    private val RING_RECT = RectF()

    private val BT_RING_PATH = Path()
    private val BT_PATH_MEASURE = PathMeasure()

    /** Access-ordered LRU cache of Bluetooth ring geometry, capped at 128 entries. */
    private val BT_RING_GEOMETRY = object : LinkedHashMap<Long, BtRingGeometry>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, BtRingGeometry>?): Boolean =
            size > 128
    }

    /** Width of the bolt path's ink. */
    private val BOLT_INK_W: Float by lazy {
        val r = RectF(); BOLT.computeBounds(r, true); r.width()
    }

    private val BOLT_BOUNDS = RectF()
    private val PATH_MEASURE = PathMeasure()
    private val SPARK_POS = FloatArray(2)
    private val RING_POINT = FloatArray(2)
    private val FLOW_PATH = Path()
    private var animSpeed = 1f
    private val RECT_BAR = Path()
    private val CAPSULE = Path()
    private val RECT_RECT = RectF()
    private val SEGMENTS = FloatArray(8)
    private val GAPS = FloatArray(8)
    private val TEXT_INK = Rect()
    private val RECT_RADII = FloatArray(8)
    private val DRAW_TRANSFORM = FloatArray(3)

    private var sTextWeight = -1

    @Volatile
    private var TEXT_BASE: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

    private val OUT_BAR = RectF()
    private val ACTIVITY_UP = Path()
    private val ACTIVITY_DOWN = Path()
    private val ARROW = Path()

    private val MORPH_BAR_H4 = floatArrayOf(26f, 44f, 64f, 88f)
    private val MORPH_BAR_H5 = floatArrayOf(22f, 36f, 50f, 66f, 82f)

    @Volatile
    private var sFontPath = ""

    private var sTextGeneration = -1

    /**
     * Stores the gap [gapStart, gapEnd) as a (start, end) pair, with the start wrapped into
     * [origin, origin + 360) and the end capped at one full turn. Returns the new pair count.
     */
    private fun addRingGap(gaps: FloatArray, count: Int, origin: Float, gapStart: Float, gapEnd: Float): Int {
        val startIndex = count * 2
        val endIndex = startIndex + 1
        // When the array is full the gap is dropped and count is returned unchanged.
        if (endIndex >= gaps.size) {
            return count
        }
        var start = gapStart
        while (start < origin) {
            start += 360f
        }
        while (start >= origin + 360f) {
            start -= 360f
        }
        val end = minOf(gapEnd - gapStart + start, origin + 360f)
        gaps[startIndex] = start
        gaps[endIndex] = end
        return count + 1
    }

    /** Stores a (start, sweep) pair when the sweep is positive and at least [minSweep]. */
    private fun addSegment(segments: FloatArray, count: Int, start: Float, sweep: Float, minSweep: Float): Int {
        var result = count
        if (!(sweep <= 0f) && !(sweep < minSweep)) {
            val startIndex = count * 2
            val sweepIndex = startIndex + 1
            // A full array drops the segment silently and count stays the same.
            if (sweepIndex < segments.size) {
                segments[startIndex] = start
                segments[sweepIndex] = sweep
                result++
            }
        }
        return result
    }

    private fun alignedCx(baseCx: Float, visibleWidth: Float, align: CellAlign): Float = when (align) {
        // LEFT puts the left edge at baseCx and RIGHT puts the right edge there. A width of 20
        // moves the centre by 10.
        CellAlign.LEFT -> baseCx + visibleWidth * 0.5f
        CellAlign.RIGHT -> baseCx - visibleWidth * 0.5f
        CellAlign.CENTRE -> baseCx
    }

    private fun aloneCaptionSize(appearance: TrioAppearance, alone: Boolean = true): Float {
        val height = if (rowsStyle(appearance, alone)) {
            400f + rowsGap(appearance)
        } else {
            val columns = outColumns(appearance)
            val tallest = outBarHeights(columns)[columns - 1]
            // Five columns use a base dot of 31 and other counts 39, both scaled by outDotSize as
            // a percentage.
            val dot = (if (columns == 5) 31f else 39f) * (appearance.outDotSize / 100f)
            val barWidth = appearance.signalBarWidthFactor() * dot
            tallest + rowGap(appearance, tallest + barWidth) + barWidth
        }
        val outTypeSize = appearance.outTypeSize
        // Sizes are relative to type size 14, and values below 1 count as 1. A 400 px height at
        // size 14 gives 400 × 0.55 = 220.
        return height * 0.55f * ((if (outTypeSize < 1) 1 else outTypeSize) / 14f)
    }

    /** 0..1 phase of the charging animation; quick charging cycles twice as fast. */
    private fun animPhase(): Float {
        // Speed divides the cycle, with a floor of 120 ms. 1400 ms at speed 2 gives 700 ms; at
        // speed 20 it would be 70 ms and is raised to 120.
        val cycle = maxOf(120L, ((if (quickCharge) QUICK_CYCLE_MS else BOLT_CYCLE_MS) / animSpeed).roundToInt().toLong())
        return (SystemClock.uptimeMillis() % cycle).toFloat() / cycle.toFloat()
    }

    private fun applyWeight(weight: Int) {
        // The weight and the font generation must both match to skip. sTextWeight starts at -1, so
        // the first call always sets the typeface.
        if (weight == sTextWeight && sTextGeneration == sFontGeneration) {
            return
        }
        val paint = TEXT
        paint.typeface = typefaceFor(weight)
        paint.isFakeBoldText = fakeBoldFor(weight)
        sTextWeight = weight
        sTextGeneration = sFontGeneration
    }

    private fun arc(canvas: Canvas, cx: Float, cy: Float, radius: Float, startAngle: Float, sweepAngle: Float) {
        val rect = ARC
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(rect, startAngle, sweepAngle, false, STROKE)
    }

    private fun arcByProgress(
        canvas: Canvas,
        from: Float,
        to: Float,
        cx: Float,
        cy: Float,
        radius: Float,
        spanDeg: Float,
        startDeg: Float,
    ) {
        // from and to are fractions of spanDeg. With a span of 270 starting at 135, the range
        // 0..0.5 sweeps 135° from 135°.
        arc(canvas, cx, cy, radius, from * spanDeg + startDeg, (to - from) * spanDeg)
    }

    /** Draws the battery ring from [startFrac] to [endFrac], skipping the gaps around the ring. */
    private fun batteryRing(
        canvas: Canvas,
        startFrac: Float,
        endFrac: Float,
        gapStartFrac: Float,
        gapEndFrac: Float,
        spanDeg: Float,
        startDeg: Float,
        leftSlot: Boolean = false,
        rightSlot: Boolean = false,
        leftSlotDeg: Float = 0f,
        rightSlotDeg: Float = 0f,
        cutStartDeg: Float = 0f,
        cutEndDeg: Float = 0f,
        visualProgress: Boolean = false,
    ) {
        // Fractions are clamped to 0..1, and an empty or reversed range draws nothing.
        val start = clamp01(startFrac)
        val end = clamp01(endFrac)
        if (end <= start) {
            return
        }
        var offset = 0f
        if (!leftSlot && !rightSlot && spanDeg >= 360f) {
            // Full ring with a single gap: the visible part is split into the arc before and after it.
            val gapStart = clamp01(gapStartFrac)
            val gapEnd = clamp01(gapEndFrac)
            // Progress is scaled into the visible share. With a gap at 0.4..0.5, 0.9 stays visible
            // and end 1 maps to 0.9. The part past 0.4 is drawn shifted by the gap width, as
            // 0.5..1.0.
            val visible = 1f - gapEnd + gapStart
            if (!(visible <= 0f)) {
                val from = start * visible
                val to = if (visualProgress) visualToDrawn(end, visible * spanDeg) * visible else end * visible
                val firstEnd = minOf(to, gapStart)
                // Arcs shorter than ARC_EPSILON degrees are skipped.
                if (firstEnd > from && (firstEnd - from) * spanDeg >= ARC_EPSILON) {
                    // This radius of 51.5 must match the one used below to turn stroke width into
                    // degrees.
                    arcByProgress(canvas, from, firstEnd, 59.5f, 61.487152f, 51.5f, spanDeg, startDeg)
                }
                val secondStart = maxOf(from, gapStart)
                if (to > secondStart && (to - secondStart) * spanDeg >= ARC_EPSILON) {
                    arcByProgress(canvas, secondStart + gapEnd - gapStart, gapEnd + to - gapStart, 59.5f,
                        61.487152f, 51.5f, spanDeg, startDeg)
                    return
                }
            }
        } else {
            val count = buildRingSegments(SEGMENTS, GAPS, startDeg, cutStartDeg, cutEndDeg, leftSlot, rightSlot,
                leftSlotDeg, rightSlotDeg, Math.toDegrees((STROKE.strokeWidth / 51.5f).toDouble()).toFloat())
            var total = 0f
            for (k in 0 until count) {
                total += SEGMENTS[k * 2 + 1]
            }
            if (!(total <= 0f)) {
                val from = start * total
                val to = if (visualProgress) visualToDrawn(end, total) * total else end * total
                // Walk the segments, drawing the part of the progress that falls within each one.
                var k = 0
                while (k < count) {
                    val segments = SEGMENTS
                    val index = k * 2
                    val segStart = segments[index]
                    val segEnd = segments[index + 1] + offset
                    // offset holds the degrees of all earlier segments, so from and to are
                    // measured along the drawn segments and mapped back to angles through
                    // segStart. A negative sweep falls under ARC_EPSILON and is skipped.
                    val drawFrom = maxOf(from, offset)
                    val sweep = minOf(to, segEnd) - drawFrom
                    if (sweep >= ARC_EPSILON) {
                        arc(canvas, 59.5f, 61.487152f, 51.5f, drawFrom - offset + segStart, sweep)
                    }
                    k++
                    offset = segEnd
                }
            }
        }
    }

    private fun boltBounds(): RectF {
        // The bounds are computed once and shared, so callers must not modify the returned
        // rectangle.
        val bounds = BOLT_BOUNDS
        if (bounds.isEmpty) {
            BOLT.computeBounds(bounds, true)
        }
        return bounds
    }

    /** Charge fraction; while charging with breath enabled it swings up by [BREATH_RANGE]% in a triangle wave. */
    private fun breathFraction(pct: Int, charging: Boolean, appearance: TrioAppearance): Float {
        // This applies only while charging with pct 0..99. At t = 1100 ms the wave is 1100/2200 ×
        // 6 = 3, so 50% draws as 53%. The result is clamped, so 98% never goes past full.
        if (appearance.trioChargeBreath && charging && pct >= 0 && pct < 100) {
            val t = SystemClock.uptimeMillis() % BREATH_CYCLE_MS
            val wave = if (t < BREATH_HALF_MS) t.toFloat() else (BREATH_CYCLE_MS - t).toFloat()
            return clamp01((wave / BREATH_HALF_MS * BREATH_RANGE + pct) / 100f)
        }
        return clamp01(pct / 100f)
    }

    /**
     * Key layout: size in eighths of a pixel in the high 32 bits, then pct (low 7 bits), flags (2
     * bits), weight (10 bits) and font generation (12 bits). Only the low bits of each field take
     * part, so pct 0..127 and weight 0..1023 keep distinct keys. A new font generation changes the
     * key, so text metrics from an older font are never returned.
     */
    private fun btRingGeometry(size: Float, pct: Int, flags: Int, weight: Int): BtRingGeometry {
        // Cache key packs size, percentage, flags, weight and font generation.
        val key = ((size * 8f).roundToInt().toLong() shl 32) or
            ((pct.toLong() and 0x7fL) shl 24) or
            ((flags.toLong() and 3L) shl 22) or
            ((weight.toLong() and 0x3ffL) shl 12) or
            (sFontGeneration.toLong() and 0xfffL)
        val cache = BT_RING_GEOMETRY
        val cached = cache[key]
        if (cached != null) {
            return cached
        }
        var stroke = 0.14f * size
        // The floor keeps thin rings visible: size 8 gives 0.14 × 8 = 1.12, which is raised to
        // 1.5.
        if (stroke < 1.5f) {
            stroke = 1.5f
        }
        val half = size * 0.5f
        val radius = size * 0.28f
        var text: String? = null
        val seg: Path?
        if ((flags and 1) != 0 && pct > 0) {
            val path = BT_RING_PATH
            path.reset()
            val negHalf = -half
            path.addRoundRect(negHalf, negHalf, half, half, radius, radius, Path.Direction.CW)
            val measure = BT_PATH_MEASURE
            measure.setPath(path, false)
            val length = measure.length
            seg = if (length > 0f) {
                val out = Path()
                // pct 50 yields half the perimeter of the rounded square.
                measure.getSegment(0f, length * pct / 100f, out, true)
                out
            } else {
                null
            }
        } else {
            seg = null
        }
        val textSize: Float
        val baselineDelta: Float
        if ((flags and 2) != 0) {
            text = pct.toString()
            // The weight is applied before measuring, so fitSize and the baseline use the typeface
            // that will draw the text.
            applyWeight(weight)
            // Text is capped at 0.42 × size and must fit inside the stroke on both sides, with a
            // 1px margin on each side.
            textSize = fitSize(text, 0.42f * size, size - stroke * 2f - 2f)
            baselineDelta = inkCentredBaseline(text, textSize, 0f)
        } else {
            textSize = 0f
            baselineDelta = 0f
        }
        val geometry = BtRingGeometry(half, radius, stroke, seg, text, textSize, baselineDelta)
        cache[key] = geometry
        return geometry
    }

    private fun buildBolt(): Path {
        val p = Path()
        p.moveTo(62.1f, 2.2f); p.quadTo(62.8f, 2.5f, 62.6f, 3.3f); p.lineTo(61.2f, 7.8f)
        p.lineTo(65.9f, 7.8f); p.quadTo(66.9f, 7.8f, 67.3f, 8.6f); p.quadTo(67.6f, 9.3f, 67.0f, 10.0f)
        p.lineTo(57.0f, 21.3f); p.quadTo(56.4f, 22.0f, 55.6f, 21.6f); p.quadTo(55.0f, 21.3f, 55.3f, 20.5f)
        p.lineTo(57.4f, 14.1f); p.lineTo(52.9f, 14.1f); p.quadTo(52.0f, 14.1f, 51.6f, 13.3f)
        p.quadTo(51.3f, 12.6f, 51.9f, 12.0f); p.lineTo(61.1f, 2.7f); p.quadTo(61.6f, 2.1f, 62.1f, 2.2f)
        p.close(); return p
    }
}
