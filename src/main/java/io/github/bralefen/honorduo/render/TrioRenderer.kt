/*
 * Draws a battery and connectivity glyph onto a caller's Canvas in fixed design units. The glyph
 * is a free ring, a capsule or a rect battery, with Wi-Fi, signal dots or bars, a bolt, text and
 * traffic pieces placed in its zones; standalone signal, single-part and clock pictures are drawn
 * too. drawState and draw unpack a TrioState into drawInto, which resolves the appearance and
 * stores the charging flags and animation speed in shared fields. It then either draws the morph
 * row, or maps the design box into the view with designTransform and calls the rect, capsule or
 * ring layout. Every lower drawer shares three Paints and a set of scratch Paths, rects and arrays
 * held in this object, so each sets the paint properties it relies on before drawing. Animation
 * phases come from SystemClock uptime, so a moving glyph needs repeated redraws, and the public
 * out-signal and ink-scale helpers measure the same geometry so hosts can size views before
 * drawing.
 */
package io.github.bralefen.honorduo.render

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import android.view.View
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.model.TrioState
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Draws Trio glyphs into canvases owned by the hosting surface.
 */
object TrioRenderer {

    /** Layout of the bluetooth battery square ring. */
    class BtRingGeometry(
        @JvmField val half: Float,
        @JvmField val radius: Float,
        @JvmField val stroke: Float,
        @JvmField val seg: Path?,
        @JvmField val text: String?,
        @JvmField val textSize: Float,
        @JvmField val baselineDelta: Float,
    )

    /**
     * How a piece sits relative to its x anchor: LEFT treats x as the piece's left edge, RIGHT as
     * its right edge and CENTRE as its middle; alignedCx and the BT square ring turn the anchor
     * into a centre before drawing.
     */
    enum class CellAlign {
        LEFT,
        RIGHT,
        CENTRE,
    }

    /**
     * Tuning constants in design units, degrees, milliseconds or alpha 0..255. Several drawers
     * below repeat some of these numbers as literals (24 flow slices, 0.013 slice span, morph bar
     * sizes), so changing a constant here does not move every use.
     */
    private const val ACTIVITY_IDLE_ALPHA = 165
    /**
     * Shortest sweep, in degrees, that batteryRing still strokes; any piece shorter than this is
     * skipped.
     */
    private const val ARC_EPSILON = 0.5f
    /**
     * Size of each traffic arrow triangle in drawTrafficPair before its fit scale is applied.
     */
    private const val ARROW_H = 4f
    private const val ARROW_W = 6f
    /**
     * Length of one charging animation cycle before animSpeed divides it; QUICK_CYCLE_MS replaces
     * it while quickCharge is set, so quick charging cycles twice as fast.
     */
    private const val BOLT_CYCLE_MS = 1400L
    private const val BOLT_FLOW_BAND = 0.5f
    private const val BOLT_FLOW_DIM = 55
    private const val BOLT_SPARKS = 3
    private const val BOLT_SPARK_BASE = 80
    private const val BOLT_SPARK_R = 3f
    /**
     * breathFraction's triangle wave rises for BREATH_HALF_MS, falls for the rest of the
     * BREATH_CYCLE_MS cycle and adds at most BREATH_RANGE percentage points to the level.
     */
    private const val BREATH_CYCLE_MS = 4400L
    private const val BREATH_HALF_MS = 2200L
    private const val BREATH_RANGE = 6f
    /**
     * Clamp for the Bluetooth square ring's side in drawBtBatterySquareRing, applied after the
     * caller's size and maxSize limits.
     */
    private const val BT_BATTERY_SIZE_MAX = 40f
    private const val BT_BATTERY_SIZE_MIN = 16f
    private const val CAPSULE_SPARK_COUNT = 3
    private const val CAPSULE_SPARK_SCALE = 0.6f
    /**
     * Padding in design units taken off flank cells and added around fitted openings by
     * drawRingText, openingReach, fittedTopHalfDeg and effectiveHeightLimit.
     */
    private const val CAP_CELL_PADDING = 6f
    /**
     * visualToDrawn never shortens a progress run below this many degrees, so a small non-zero
     * level still leaves a visible arc.
     */
    private const val CAP_MIN_DEG = 1f
    private const val COLLISION_BOX_COLOR = 0xFFFF00FF.toInt()
    /**
     * Arrow width in bar widths for the dots style; drawDotsActivityArrows uses it as the literal
     * 1.35, and drawStackRows divides by it to get the rows style width from the same drawer.
     */
    private const val DOTS_ACTIVITY_ARROW_W = 1.35f
    private const val DOTS_ACTIVITY_GAP = 0.6f
    private const val DOTS_ACTIVITY_GAP_SHARE = 0.25f
    /**
     * From this weight up, text drawn with a loaded user font is faked bold by fakeBoldFor.
     */
    private const val FAKE_BOLD_FROM = 600
    private const val FLOW_LIFT = 0.8f
    /**
     * Shared ratio: caption size relative to aloneCaptionSize, and label gap relative to bar width
     * outside the rows style.
     */
    private const val LABEL_TO_BAR = 0.65f
    private const val LABEL_WEIGHT = 700
    private const val LONE_ROW_FILL = 0.74f
    /**
     * Morph row geometry; morphBarsWidth reads the bar widths and gaps here while drawMorph uses
     * the same values as literals (9, 11, 6, 8 and the bottom at 100), so both must change
     * together.
     */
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
    /**
     * Rows style activity block: arrow width plus gap, each as a multiple of the bar width;
     * rowsActivityBlockWidth adds them.
     */
    private const val ROWS_ACTIVITY_ARROW_W = 1.15f
    private const val ROWS_ACTIVITY_GAP = 0.5f
    private const val ROWS_ACTIVITY_GAP_SHARE = 0.22f
    private const val ROW_BAR = 0.34f
    /**
     * Share of the ink height (halved in rowGap) or of ROW_H (in rowsGap) left between rows, then
     * scaled by the signal pitch factor.
     */
    private const val ROW_GAP = 0.18f
    /**
     * Gap between the bars and the label in the rows style, as a share of ROW_H.
     */
    private const val ROW_LABEL_GAP = 0.24f
    private const val SINGLE_ACTIVITY_PAIR_H = 44f
    private const val TRAFFIC_BLOCK = 32f
    private const val TRAFFIC_INK_H = 22f
    private const val TRAFFIC_PAIR_DY = 7f

    /** Wi-Fi standard tags as reported by the system. */
    private const val WIFI_STANDARD_11AD = 7
    private const val WIFI_STANDARD_11AX = 6
    private const val WIFI_STANDARD_11BE = 8

    /**
     * Set by drawInto to charging and not preview, cleared by drawPartOnly; drawBoltShape only
     * animates while it is true.
     */
    private var boltMoving = false

    /**
     * Width in px of the morph row from the last drawMorph call, at least 1; volatile, so a read
     * on another thread sees the latest write.
     */
    @JvmField
    @Volatile
    var lastMorphWidthPx: Int = 0

    /**
     * Charging and quick from the last drawInto; animPhase halves the cycle while it is set, and
     * drawInto also passes it on as the bolt highlight flag.
     */
    private var quickCharge = false

    /**
     * User font loaded from sFontPath, or null when the path is empty or loading fails;
     * typefaceFor then falls back to TEXT_BASE.
     */
    @Volatile
    private var sFontFace: Typeface? = null

    /**
     * Bumped whenever the base face or user font changes; applyWeight and the BT ring cache key
     * compare against it, and only its low 12 bits reach that key.
     */
    @Volatile
    private var sFontGeneration = 0

    // ==== 画笔：复用，不在绘制热路径里分配 ====
    private val STROKE: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Round caps and joins give progress arcs and flow slices round ends; drawers that depend
        // on width, cap or style set them again before use because other drawers change them.
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    }
    /**
     * Shared by dots, bars, bolts, arrows and fills; each shape sets its colour, and some set the
     * style, right before drawing.
     */
    private val FILL: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * Centre alignment is what most text drawers assume; drawType switches to LEFT and back to
     * CENTER, while drawPreviewClock leaves LEFT set.
     */
    private val TEXT: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; textAlign = Paint.Align.CENTER; letterSpacing = -0.04f
    }

    /** Charging bolt. */
    private val BOLT: Path = buildBolt()

    /**
     * Index order from TrioGeometry.buildWifiPaths: 0 dot, 1 middle arc, 2 outer arc, 3 inner arc;
     * drawWifiArcs lights them in the order dot, inner, middle, outer.
     */
    private val WIFI_PATHS: Array<Path> = TrioGeometry.buildWifiPaths()
    private val WIFI_DOT: Path = WIFI_PATHS[0]
    private val WIFI_MIDDLE: Path = WIFI_PATHS[1]
    private val WIFI_OUTER: Path = WIFI_PATHS[2]
    private val WIFI_INNER: Path = WIFI_PATHS[3]

    /**
     * Scratch oval reused by arc, cap, drawCapsuleFlankWifi and the morph boxes; its contents only
     * hold until the next drawer sets it.
     */
    private val ARC = RectF()
    private val RING_RECT = RectF()

    /**
     * Scratch rounded square and its measure for btRingGeometry; the progress segment is copied
     * out into a fresh Path, so reusing these does not disturb cached geometry.
     */
    private val BT_RING_PATH = Path()
    private val BT_PATH_MEASURE = PathMeasure()

    /** Access-ordered LRU cache of Bluetooth ring geometry, capped at 128 entries. */
    private val BT_RING_GEOMETRY = object : LinkedHashMap<Long, BtRingGeometry>(16, 0.75f, true) {
        // Called after each put; once the map holds 129 entries the least recently accessed one is
        // dropped, keeping 128.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, BtRingGeometry>?): Boolean =
            size > 128
    }

    /** Width of the bolt path's ink. */
    private val BOLT_INK_W: Float by lazy {
        // Exact path bounds measured on first use; drawCapsulePiece scales this width to align a
        // bolt left or right.
        val r = RectF(); BOLT.computeBounds(r, true); r.width()
    }

    /**
     * Bounds of BOLT filled by boltBounds on first use; an empty rect means not yet computed.
     */
    private val BOLT_BOUNDS = RectF()
    /**
     * Shared measure: drawBoltShape points it at BOLT, the capsule flow and spark drawers at
     * CAPSULE, and flowPiece reads whatever contour it currently sits on.
     */
    private val PATH_MEASURE = PathMeasure()
    // scratch position arrays written by PathMeasure.getPosTan and ringPoint
    private val SPARK_POS = FloatArray(2)
    private val RING_POINT = FloatArray(2)
    /**
     * Scratch path that flowPiece fills with one slice of the capsule outline before stroking it.
     */
    private val FLOW_PATH = Path()
    /**
     * Divides the animation cycle; drawInto sets it from boltSpeedFactor and drawPartOnly resets
     * it to 1.
     */
    private var animSpeed = 1f
    private val RECT_BAR = Path()
    private val CAPSULE = Path()
    private val RECT_RECT = RectF()
    /**
     * Room for four (start, sweep) segments and four (start, end) gaps; addSegment and addRingGap
     * refuse pairs beyond that.
     */
    private val SEGMENTS = FloatArray(8)
    private val GAPS = FloatArray(8)
    /**
     * Scratch ink bounds from getTextBounds, relative to the baseline, so top is negative for ink
     * above it.
     */
    private val TEXT_INK = Rect()
    // 电量条填充的圆角：左侧圆角，右侧直角
    private val RECT_RADII = FloatArray(8)
    /**
     * Scale, dx and dy written by designTransform and read by drawInto.
     */
    private val DRAW_TRANSFORM = FloatArray(3)

    /**
     * Weight last applied to TEXT; together with sTextGeneration starting at -1 the first
     * applyWeight rebuilds the typeface.
     */
    private var sTextWeight = -1

    /**
     * Face used when no user font loads; adoptSystemTypeface replaces it.
     */
    @Volatile
    private var TEXT_BASE: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

    /**
     * Scratch bar rect shared by drawOutSignal and drawStackRows.
     */
    private val OUT_BAR = RectF()
    /**
     * Scratch triangles for the up and down activity arrows, rebuilt on every
     * drawDotsActivityArrows call.
     */
    private val ACTIVITY_UP = Path()
    private val ACTIVITY_DOWN = Path()
    private val ARROW = Path()

    /**
     * Final bar heights of the morph row, shortest first; drawMorph grows each signal dot into one
     * of these with its bottom at y 100.
     */
    private val MORPH_BAR_H4 = floatArrayOf(26f, 44f, 64f, 88f)
    private val MORPH_BAR_H5 = floatArrayOf(22f, 36f, 50f, 66f, 82f)

    /**
     * Last font path seen by typefaceFor; a different path triggers a reload and a generation
     * bump.
     */
    @Volatile
    private var sFontPath = ""

    /**
     * Font generation at the last applyWeight; a mismatch forces the typeface to be rebuilt even
     * at the same weight.
     */
    private var sTextGeneration = -1

    /**
     * Stores the gap [gapStart, gapEnd) as a (start, end) pair, with the start wrapped into
     * [origin, origin + 360) and the end capped at one full turn. Returns the new pair count.
     */
    private fun addRingGap(gaps: FloatArray, count: Int, origin: Float, gapStart: Float, gapEnd: Float): Int {
        // Each gap takes two slots; when the array is full the gap is refused and the count
        // returned unchanged.
        val startIndex = count * 2
        val endIndex = startIndex + 1
        if (endIndex >= gaps.size) {
            return count
        }
        // Example: with origin 135 a top gap 260..280 stays 260..280, while a right gap -10..10
        // becomes 350..370 because -10 lies below the origin.
        var start = gapStart
        while (start < origin) {
            start += 360f
        }
        while (start >= origin + 360f) {
            start -= 360f
        }
        // The end keeps the gap's width from the wrapped start but is capped at origin + 360, so a
        // gap running past the end of the turn loses that part instead of wrapping to the start.
        val end = minOf(gapEnd - gapStart + start, origin + 360f)
        gaps[startIndex] = start
        gaps[endIndex] = end
        return count + 1
    }

    /** Stores a (start, sweep) pair when the sweep is positive and at least [minSweep]. */
    private fun addSegment(segments: FloatArray, count: Int, start: Float, sweep: Float, minSweep: Float): Int {
        var result = count
        // Example: with minSweep 7.8 a 5° sliver between two gaps is dropped while a 40° arc is
        // stored; once four pairs are stored further ones are refused.
        if (!(sweep <= 0f) && !(sweep < minSweep)) {
            val startIndex = count * 2
            val sweepIndex = startIndex + 1
            if (sweepIndex < segments.size) {
                segments[startIndex] = start
                segments[sweepIndex] = sweep
                result++
            }
        }
        return result
    }

    /**
     * Turns an edge anchor into the centre x used by centre-aligned drawing. Example: baseCx 10
     * and width 30 give 25 for LEFT and -5 for RIGHT.
     */
    private fun alignedCx(baseCx: Float, visibleWidth: Float, align: CellAlign): Float = when (align) {
        CellAlign.LEFT -> baseCx + visibleWidth * 0.5f
        CellAlign.RIGHT -> baseCx - visibleWidth * 0.5f
        CellAlign.CENTRE -> baseCx
    }

    /**
     * Caption size follows the signal ink height: the rows style uses both 200 unit rows plus
     * their gap, otherwise the tallest bar plus gap plus the dot row. Example: rows style at pitch
     * factor 1 and outTypeSize 14 gives (400 + 36) * 0.55 = 239.8; an outTypeSize below 1 counts
     * as 1.
     */
    private fun aloneCaptionSize(appearance: TrioAppearance, alone: Boolean = true): Float {
        val height = if (rowsStyle(appearance, alone)) {
            400f + rowsGap(appearance)
        } else {
            val columns = outColumns(appearance)
            val tallest = outBarHeights(columns)[columns - 1]
            val dot = (if (columns == 5) 31f else 39f) * (appearance.outDotSize / 100f)
            val barWidth = appearance.signalBarWidthFactor() * dot
            tallest + rowGap(appearance, tallest + barWidth) + barWidth
        }
        val outTypeSize = appearance.outTypeSize
        return height * 0.55f * ((if (outTypeSize < 1) 1 else outTypeSize) / 14f)
    }

    /** 0..1 phase of the charging animation; quick charging cycles twice as fast. */
    private fun animPhase(): Float {
        // The cycle is shortened by animSpeed and never drops below 120 ms. Example: quick
        // charging at speed 1 gives a 700 ms cycle, so uptime 1050 maps to phase 0.5; every
        // animation reading this phase stays in step.
        val cycle = maxOf(120L, ((if (quickCharge) QUICK_CYCLE_MS else BOLT_CYCLE_MS) / animSpeed).roundToInt().toLong())
        return (SystemClock.uptimeMillis() % cycle).toFloat() / cycle.toFloat()
    }

    /**
     * Rebuilds TEXT's typeface only when the weight or the font generation changed; callers run it
     * before measuring as well as before drawing so sizes are taken with the face that is drawn.
     */
    private fun applyWeight(weight: Int) {
        if (weight == sTextWeight && sTextGeneration == sFontGeneration) {
            return
        }
        val paint = TEXT
        paint.typeface = typefaceFor(weight)
        paint.isFakeBoldText = fakeBoldFor(weight)
        // The generation is copied after typefaceFor ran, because that call may bump it when the
        // font path changed, so the new value is the one recorded.
        sTextWeight = weight
        sTextGeneration = sFontGeneration
    }

    /**
     * Strokes part of a circle with the current STROKE settings; angles are degrees clockwise from
     * 3 o'clock, as Canvas.drawArc takes them.
     */
    private fun arc(canvas: Canvas, cx: Float, cy: Float, radius: Float, startAngle: Float, sweepAngle: Float) {
        val rect = ARC
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(rect, startAngle, sweepAngle, false, STROKE)
    }

    /**
     * Maps progress fractions onto ring angles. Example: spanDeg 360 and startDeg 135 turn
     * 0.25..0.5 into a 90° sweep starting at 225°.
     */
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
        // Fast path for an unbroken ring of 360° or more whose single gap is given in fractions;
        // every other case goes through the degree-based segment list, which uses the cut and slot
        // angles and not gapStartFrac, gapEndFrac or spanDeg.
        if (!leftSlot && !rightSlot && spanDeg >= 360f) {
            // Full ring with a single gap: the visible part is split into the arc before and after it.
            val gapStart = clamp01(gapStartFrac)
            val gapEnd = clamp01(gapEndFrac)
            // Progress is laid on the visible share only. Example: a gap at 0.45..0.55 leaves 0.9,
            // and a full range is drawn as 0..0.45 before the gap and 0.55..1.0 after it.
            val visible = 1f - gapEnd + gapStart
            if (!(visible <= 0f)) {
                val from = start * visible
                // With visualProgress the end is pulled back by half the stroke so the round cap
                // ends at the level instead of past it.
                val to = if (visualProgress) visualToDrawn(end, visible * spanDeg) * visible else end * visible
                val firstEnd = minOf(to, gapStart)
                if (firstEnd > from && (firstEnd - from) * spanDeg >= ARC_EPSILON) {
                    arcByProgress(canvas, from, firstEnd, 59.5f, 61.487152f, 51.5f, spanDeg, startDeg)
                }
                val secondStart = maxOf(from, gapStart)
                if (to > secondStart && (to - secondStart) * spanDeg >= ARC_EPSILON) {
                    // The second piece is shifted by the gap width so it resumes at gapEnd on the
                    // ring.
                    arcByProgress(canvas, secondStart + gapEnd - gapStart, gapEnd + to - gapStart, 59.5f,
                        61.487152f, 51.5f, spanDeg, startDeg)
                    return
                }
            }
        } else {
            // The last argument is the stroke width as an angle on the 51.5 radius, used as the
            // minimum segment sweep, so arcs narrower than their own stroke are not drawn.
            val count = buildRingSegments(SEGMENTS, GAPS, startDeg, cutStartDeg, cutEndDeg, leftSlot, rightSlot,
                leftSlotDeg, rightSlotDeg, Math.toDegrees((STROKE.strokeWidth / 51.5f).toDouble()).toFloat())
            // total is the drawable sweep in degrees; progress is laid on it as if all segments
            // formed one continuous arc.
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
                    // offset and segEnd are running sums of sweep, so drawFrom - offset maps a
                    // position in the combined run back into this segment. Example: segments of
                    // 100° and 80° with to at 130 draw all of the first and 30° of the second.
                    val segEnd = segments[index + 1] + offset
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

    /**
     * BOLT never changes, so its exact bounds are computed once; the empty check stands in for a
     * computed flag.
     */
    private fun boltBounds(): RectF {
        val bounds = BOLT_BOUNDS
        if (bounds.isEmpty) {
            BOLT.computeBounds(bounds, true)
        }
        return bounds
    }

    /** Charge fraction; while charging with breath enabled it swings up by [BREATH_RANGE]% in a triangle wave. */
    private fun breathFraction(pct: Int, charging: Boolean, appearance: TrioAppearance): Float {
        // Example: pct 40 at t 1100 ms adds 1100 / 2200 * 6 = 3, giving 0.43; t 3300 ms gives the
        // same on the way down. Full, unknown or non-charging levels just clamp pct / 100.
        if (appearance.trioChargeBreath && charging && pct >= 0 && pct < 100) {
            val t = SystemClock.uptimeMillis() % BREATH_CYCLE_MS
            val wave = if (t < BREATH_HALF_MS) t.toFloat() else (BREATH_CYCLE_MS - t).toFloat()
            return clamp01((wave / BREATH_HALF_MS * BREATH_RANGE + pct) / 100f)
        }
        return clamp01(pct / 100f)
    }

    /**
     * The geometry depends only on the key's inputs, so one object per combination is built and
     * then reused; the returned Path and string are the cached ones and are shared by later draws.
     */
    private fun btRingGeometry(size: Float, pct: Int, flags: Int, weight: Int): BtRingGeometry {
        // Cache key packs size, percentage, flags, weight and font generation.
        val key = ((size * 8f).roundToInt().toLong() shl 32) or
            ((pct.toLong() and 0x7fL) shl 24) or
            ((flags.toLong() and 3L) shl 22) or
            ((weight.toLong() and 0x3ffL) shl 12) or
            (sFontGeneration.toLong() and 0xfffL)
        // Size is stored in eighths of a unit in the high 32 bits; pct keeps 7 bits, flags 2,
        // weight 10 and the font generation 12, and bits beyond those widths are masked off.
        // Example: size 24, pct 55 and flags 3 put 192 in the high word.
        val cache = BT_RING_GEOMETRY
        val cached = cache[key]
        if (cached != null) {
            return cached
        }
        // Stroke is 14% of the side but at least 1.5, and the corners take 28% of the side.
        // Example: size 24 gives stroke 3.36, half 12 and radius 6.72.
        var stroke = 0.14f * size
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
            // getSegment copies pct percent of the outline, from where addRoundRect starts its
            // contour, into a new Path the cache can keep.
            seg = if (length > 0f) {
                val out = Path()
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
            applyWeight(weight)
            // The number may take 42% of the side, shrunk to fit inside the stroke with 1 unit of
            // room on each side; baselineDelta is measured at y 0 so the drawer can add any centre
            // y.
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

    /**
     * Built once in its own design units; every bolt drawer scales and translates the canvas
     * around it, centring by boltBounds or by the 59.45, 12.05 offsets.
     */
    private fun buildBolt(): Path {
        val p = Path()
        p.moveTo(62.1f, 2.2f); p.quadTo(62.8f, 2.5f, 62.6f, 3.3f); p.lineTo(61.2f, 7.8f)
        p.lineTo(65.9f, 7.8f); p.quadTo(66.9f, 7.8f, 67.3f, 8.6f); p.quadTo(67.6f, 9.3f, 67.0f, 10.0f)
        p.lineTo(57.0f, 21.3f); p.quadTo(56.4f, 22.0f, 55.6f, 21.6f); p.quadTo(55.0f, 21.3f, 55.3f, 20.5f)
        p.lineTo(57.4f, 14.1f); p.lineTo(52.9f, 14.1f); p.quadTo(52.0f, 14.1f, 51.6f, 13.3f)
        p.quadTo(51.3f, 12.6f, 51.9f, 12.0f); p.lineTo(61.1f, 2.7f); p.quadTo(61.6f, 2.1f, 62.1f, 2.2f)
        p.close(); return p
    }

    /**
     * Capsule outline between [left] and [right], left open around the centre by
     * [topGap] on the top edge and [bottomGap] on the bottom edge.
     */
    private fun buildCapsuleOutline(path: Path, topGap: Float, bottomGap: Float, left: Float, right: Float) {
        // The outline is two open contours: the first starts right of the top opening and runs
        // round the right cap to the right of the bottom opening; moveTo starts the second left of
        // the bottom opening and runs round the left cap back to the top opening. Straight edges
        // sit at y 1 and 60, and each cap is two cubics about y 30.5.
        val mid = (left + right) * 0.5f
        path.reset()
        path.moveTo(mid + topGap, 1f)
        val rightArcX = right - 29.5f
        path.lineTo(rightArcX, 1f)
        val rightCtrlX = rightArcX + 16.2924f
        path.cubicTo(rightCtrlX, 1f, right, 14.2076f, right, 30.5f)
        path.cubicTo(right, 46.7924f, rightCtrlX, 60f, rightArcX, 60f)
        path.lineTo(mid + bottomGap, 60f)
        path.moveTo(mid - bottomGap, 60f)
        val leftArcX = left + 29.5f
        path.lineTo(leftArcX, 60f)
        val leftCtrlX = leftArcX - 16.2924f
        path.cubicTo(leftCtrlX, 60f, left, 46.7924f, left, 30.5f)
        path.cubicTo(left, 14.2076f, leftCtrlX, 1f, leftArcX, 1f)
        path.lineTo(mid - topGap, 1f)
    }

    /**
     * Splits a full ring starting at [start] into arcs around the requested gaps.
     * [gaps] is scratch space for (start, end) pairs; returns the value of the last addSegment call.
     */
    private fun buildRingSegments(
        segments: FloatArray,
        gaps: FloatArray,
        start: Float,
        topGap: Float,
        bottomGap: Float,
        openLeft: Boolean,
        openRight: Boolean,
        leftGap: Float,
        rightGap: Float,
        segmentInset: Float,
    ): Int {
        // Gaps are centred on the compass points, top 270, bottom 90, left 180 and right 0, each
        // spanning twice its half angle; a zero top or bottom half adds no gap.
        var gapCount = if (topGap > 0f) addRingGap(gaps, 0, start, 270f - topGap, topGap + 270f) else 0
        if (bottomGap > 0f) {
            gapCount = addRingGap(gaps, gapCount, start, 90f - bottomGap, bottomGap + 90f)
        }
        if (openLeft) {
            gapCount = addRingGap(gaps, gapCount, start, 180f - leftGap, leftGap + 180f)
        }
        if (openRight) {
            gapCount = addRingGap(gaps, gapCount, start, -rightGap, rightGap)
        }
        // insertion sort of the gap pairs by their start angle
        for (i in 1 until gapCount) {
            var j = i
            while (j > 0) {
                val cur = j * 2
                val curStart = gaps[cur]
                val prev = (j - 1) * 2
                val prevStart = gaps[prev]
                if (!(curStart < prevStart)) {
                    break
                }
                val curEnd = gaps[cur + 1]
                gaps[cur] = prevStart
                gaps[cur + 1] = gaps[prev + 1]
                gaps[prev] = curStart
                gaps[prev + 1] = curEnd
                j--
            }
        }
        // Walks the sorted gaps once: each stretch between the cursor and the next gap becomes a
        // segment, and the cursor only moves forward, so overlapping gaps merge. Example: start
        // 135 with one gap 260..280 yields (135, 125) and (280, 215).
        val end = 360f + start
        var cursor = start
        var count = 0
        for (i in 0 until gapCount) {
            val gapStart = gaps[i * 2]
            val gapEnd = gaps[i * 2 + 1]
            if (gapStart > cursor) {
                count = addSegment(segments, count, cursor, gapStart - cursor, segmentInset)
            }
            if (gapEnd > cursor) {
                cursor = gapEnd
            }
        }
        if (cursor < end) {
            return addSegment(segments, count, cursor, end - cursor, segmentInset)
        }
        return count
    }

    /** Draws as much of a cap arc as [remaining] allows and returns what is left over. */
    private fun cap(
        canvas: Canvas,
        remaining: Float,
        length: Float,
        cx: Float,
        cy: Float,
        radius: Float,
        startAngle: Float,
        sweep: Float,
    ): Float {
        // Budget walk for curved pieces: a budget at least the arc length strokes the whole sweep
        // and returns the excess; a smaller one strokes the same share of the sweep and returns 0.
        // Example: remaining 50 on a 92.68 cap sweeping 180 draws about 97°.
        if (!(remaining <= 0f) && !(length <= 0f)) {
            val rect = ARC
            rect.set(cx - radius, cy - radius, cx + radius, cy + radius)
            if (remaining >= length) {
                canvas.drawArc(rect, startAngle, sweep, false, STROKE)
                return remaining - length
            }
            canvas.drawArc(rect, startAngle, remaining / length * sweep, false, STROKE)
            return 0f
        }
        return remaining
    }

    /** Draws a flow piece along the capsule, wrapping around at [perimeter]. */
    private fun capsuleFlowSegment(canvas: Canvas, start: Float, end: Float, perimeter: Float) {
        // Wraps the start into 0..perimeter and splits a slice that runs past the end. Example:
        // perimeter 200 and a slice -10..5 become 190..200 and 0..5.
        val from = start - Math.floor((start / perimeter).toDouble()).toFloat() * perimeter
        val to = end - start + from
        if (to <= perimeter) {
            flowPiece(canvas, from, to)
            return
        }
        flowPiece(canvas, from, perimeter)
        flowPiece(canvas, 0f, to - perimeter)
    }

    /**
     * Kind 10 reads the battery temperature, 12 the frame rate; 9, 11 and any other kind fall to
     * the charge power.
     */
    private fun capsulePerfText(mode: Int): String = when (mode) {
        10 -> tempText()
        12 -> fpsText()
        else -> powerText()
    }

    /**
     * maxSize caps the size before the width fit; the weight argument reaches fitSize as its
     * suffix scale percent, and callers pass 100 for plain text.
     */
    private fun capsuleTextSize(text: String, lineHeight: Int, width: Float, weight: Int, maxSize: Float): Float {
        return fitSize(text, Math.min(lineHeight * 0.864241f, maxSize), width, weight)
    }

    /**
     * NaN passes through unchanged because both comparisons are false for it.
     */
    private fun clamp01(value: Float): Float {
        if (value < 0f) {
            return 0f
        }
        if (value > 1f) {
            return 1f
        }
        return value
    }

    /**
     * isDarkBackground is true for a light colour (luminance above half), so a light bolt colour
     * gets black spark ink and a dark one white.
     */
    private fun contrastInk(color: Int): Int {
        if (isDarkBackground(color)) {
            return Color.BLACK
        }
        return Color.WHITE
    }

    /**
     * Room kept left of the bars for the activity arrows: 1.95 bar widths, the 1.35 arrow plus the
     * 0.6 gap.
     */
    private fun dotsActivityBlockWidth(size: Float): Float = size * 1.95f

    /**
     * A row of signal dots: straight for zone 1, otherwise bent along the ring
     * (downwards for zone 2, upwards for the other zones).
     */
    private fun drawArcDotRow(
        canvas: Canvas,
        value: Int,
        position: Int,
        edgeMargin: Float,
        trailColor: Int,
        appearance: TrioAppearance,
    ) {
        // Four or five dots; a five-dot row shrinks the radius to 85% of edgeMargin. The first
        // value dots take trailColor, the rest the track alpha.
        val n = appearance.signalColumns.coerceIn(4, 5)
        val dotR = if (n == 5) 0.85f * edgeMargin else edgeMargin
        val litCol = withAlpha(trailColor, appearance.trackAlpha)
        val half = (n - 1) * 0.5f

        // Straight row with a pitch of three radii, centred on x 0.
        if (position == 1) {
            val pitch = 3f * dotR
            for (i in 0 until n) {
                FILL.color = if (i < value) trailColor else litCol
                canvas.drawCircle((i - half) * pitch, 0f, dotR, FILL)
            }
        } else {
            // The half spread keeps the end dots inside a 96° band of the ring, less the half
            // stroke, dot radius and 1 unit of clearance converted to radians, and never beyond
            // 30.2°.
            val maxAngle = Math.min(
                Math.max(
                    0f,
                    Math.toRadians(96.0).toFloat() * 0.5f - (appearance.ringStroke * 0.5f + dotR + 1f) / 51.5f,
                ),
                Math.toRadians(30.2f.toDouble()).toFloat(),
            )
            for (i in 0 until n) {
                val sign = if (position == 2) 1f else -1f
                val angle = ((i - half) / half * maxAngle).toDouble()
                // points on the ring of radius 51.5 around (59.5, 61.487152)
                val px = Math.sin(angle).toFloat() * 51.5f + 59.5f
                val py = sign * 51.5f * Math.cos(angle).toFloat() + 61.487152f
                FILL.color = if (i < value) trailColor else litCol
                // Coordinates are offset by 59.5 and the zone's centre y, so the row is drawn
                // relative to that point.
                canvas.drawCircle(px - 59.5f, py - TrioGeometry.ZONE_CY[position], dotR, FILL)
            }
        }
    }

    /**
     * Draws the track ring at trackAlpha, then the level arc, then the optional outline animation.
     * left, top, right and bottom carry the gap start and end fractions, the sweep and the start
     * angle that batteryRing, flowArc and ringPoint take, and the gap arguments pass on as slot
     * and cut angles.
     */
    private fun drawBattery(
        canvas: Canvas,
        level: Int,
        color: Int,
        trackColor: Int,
        appearance: TrioAppearance,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        charging: Boolean,
        openLeft: Boolean = false,
        openRight: Boolean = false,
        topGap: Float = 0f,
        bottomGap: Float = 0f,
        leftGap: Float = 0f,
        rightGap: Float = 0f,
    ) {
        // The ring stroke is 68% of ringStroke; batteryRing's minimum segment and visualToDrawn's
        // cap both read the width set here.
        val strokeWidth = appearance.ringStroke * 0.68f
        val paint = STROKE
        paint.strokeWidth = strokeWidth
        val animatesOutline = appearance.animatesOutline(charging, level)
        // The pulse only dims the level arc, in step with the bolt's pulse animation 1.
        val pulse = if (animatesOutline && appearance.boltAnim == 1) pulseWave() else 1f
        paint.color = withAlpha(trackColor, appearance.trackAlpha)
        // The track call covers 0..1 with the same gap arguments, so it outlines exactly the shape
        // the level arc fills.
        batteryRing(canvas, 0f, 1f, left, top, right, bottom, openLeft, openRight, leftGap, rightGap, topGap, bottomGap)
        if (level > 0) {
            paint.color = withAlpha(color, (255f * pulse).toInt())
            batteryRing(
                canvas, 0f, breathFraction(level, charging, appearance), left, top, right, bottom,
                openLeft, openRight, leftGap, rightGap, topGap, bottomGap, true,
            )
        }
        // Animation 2 draws 24 slices of 0.013 ring each behind a head at the phase, fading from
        // opaque; slice ends can go below zero, and flowArc wraps them.
        if (animatesOutline) {
            val phase = animPhase()
            when (appearance.boltAnim) {
                2 -> {
                    val light = lighten(color, 0.8f)
                    for (step in 0 until 24) {
                        val end = phase - step * 0.013f
                        STROKE.color = withAlpha(light, flowAlpha(step, 24))
                        flowArc(canvas, end - 0.013f, end, left, top, right, bottom)
                    }
                }
                3 -> {
                    // three sparks run around the ring, each with a fading two dot trail
                    val sparkR = appearance.ringStroke * 0.55f
                    for (spark in 0 until 3) {
                        // Heads are a third of a turn apart; trail dots sit 0.022 and 0.044
                        // behind, with 1 added before the modulo so the fraction stays positive.
                        val head = (spark / 3f + phase) % 1f
                        for (trail in 2 downTo 1) {
                            if (ringPoint((head - trail * 0.022f + 1f) % 1f, left, top, right, bottom)) {
                                val dotPaint = FILL
                                dotPaint.color = withAlpha(color, if (trail == 1) 140 else 60)
                                val point = RING_POINT
                                canvas.drawCircle(point[0], point[1], (if (trail == 1) 0.7f else 0.45f) * sparkR, dotPaint)
                            }
                        }
                        // The head is a translucent halo at 1.4 spark radii under a white core at
                        // 0.85.
                        if (ringPoint(head, left, top, right, bottom)) {
                            val dotPaint = FILL
                            dotPaint.color = withAlpha(color, 120)
                            val point = RING_POINT
                            canvas.drawCircle(point[0], point[1], 1.4f * sparkR, dotPaint)
                            dotPaint.color = Color.WHITE
                            canvas.drawCircle(point[0], point[1], 0.85f * sparkR, dotPaint)
                        }
                    }
                }
            }
        }
    }

    /**
     * boltAnim 1 pulses the alpha, 2 sweeps a bright band across the dimmed bolt, 3 runs sparks
     * along its outline; without boltMoving the bolt is drawn solid. It draws in the bolt's own
     * units, so callers scale and translate first.
     */
    private fun drawBoltShape(canvas: Canvas, color: Int, appearance: TrioAppearance) {
        val paint = FILL
        paint.style = Paint.Style.FILL
        val boltAnim = appearance.boltAnim
        if (boltAnim != 0 && boltMoving) {
            val phase = animPhase()
            when (boltAnim) {
                1 -> {
                    paint.color = withAlpha(color, (255f * pulseWave()).toInt().coerceIn(0, 255))
                    canvas.drawPath(BOLT, paint)
                }
                2 -> {
                    // a bright band sweeps across the dimmed bolt, clipped to its shape
                    val bounds = boltBounds()
                    val save = canvas.save()
                    try {
                        val path = BOLT
                        canvas.clipPath(path)
                        paint.color = withAlpha(color, 55)
                        canvas.drawPath(path, paint)
                        val band = bounds.width() * 0.5f
                        val startX = bounds.left - band
                        // The band starts fully left of the bolt and ends fully right, so its
                        // travel is the bolt width plus two band widths. Example: width 16 gives
                        // an 8 unit band and 32 units of travel.
                        val x = (2f * band + bounds.width()) * phase + startX
                        canvas.clipRect(x, bounds.top, band + x, bounds.bottom)
                        paint.color = color
                        canvas.drawPath(path, paint)
                    } finally {
                        // restoreToCount undoes both clips even when drawing throws.
                        canvas.restoreToCount(save)
                    }
                }
                3 -> {
                    // three sparks travel along the dimmed bolt outline
                    paint.color = withAlpha(color, 80)
                    val path = BOLT
                    canvas.drawPath(path, paint)
                    val measure = PATH_MEASURE
                    // This leaves PATH_MEASURE on the bolt; the capsule flow and spark drawers set
                    // it back to CAPSULE before they use it.
                    measure.setPath(path, false)
                    val length = measure.length
                    if (!(length <= 0f)) {
                        // Spark ink contrasts with the bolt colour; sparks sit a third of the
                        // outline apart with radius 3 in bolt units.
                        paint.color = contrastInk(color)
                        for (i in 0 until 3) {
                            val pos = SPARK_POS
                            if (PATH_MEASURE.getPosTan((i / 3f + phase) % 1f * length, pos, null)) {
                                canvas.drawCircle(pos[0], pos[1], 3f, FILL)
                            }
                        }
                    }
                }
                else -> {
                    paint.color = color
                    canvas.drawPath(BOLT, paint)
                }
            }
            return
        }
        paint.color = color
        canvas.drawPath(BOLT, paint)
    }

    /**
     * Draws nothing outside 0..100. The side starts at size, is capped by maxSize when positive,
     * then held within 16..40. Example: size 60 and maxSize 44 give 40; size 10 gives 16.
     */
    private fun drawBtBatterySquareRing(
        canvas: Canvas,
        level: Int,
        color: Int,
        appearance: TrioAppearance,
        cx: Float,
        cy: Float,
        align: CellAlign,
        size: Float,
        maxSize: Float,
    ) {
        if (level >= 0 && level < 101) {
            var ringSize = size
            if (maxSize > 0f) {
                ringSize = Math.min(ringSize, maxSize)
            }
            if (ringSize > BT_BATTERY_SIZE_MAX) {
                ringSize = BT_BATTERY_SIZE_MAX
            }
            val geometry = btRingGeometry(
                if (ringSize < BT_BATTERY_SIZE_MIN) BT_BATTERY_SIZE_MIN else ringSize,
                level,
                appearance.trioBtBattery and 3,
                appearance.valueWeight,
            )
            // LEFT and RIGHT treat cx as an edge, so the centre moves by half the side.
            var x = cx
            when (align) {
                CellAlign.LEFT -> x += geometry.half
                CellAlign.RIGHT -> x -= geometry.half
                CellAlign.CENTRE -> Unit
            }
            // Style, width and cap are set on the shared STROKE because earlier drawers may have
            // changed them.
            val paint = STROKE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = geometry.stroke
            paint.strokeCap = Paint.Cap.ROUND
            paint.color = withAlpha(color, appearance.trackAlpha)
            val rect = RING_RECT
            val half = geometry.half
            rect.set(x - half, cy - half, x + half, half + cy)
            val radius = geometry.radius
            // The full outline at track alpha goes first, then the progress segment over it.
            canvas.drawRoundRect(rect, radius, radius, paint)
            val seg = geometry.seg
            if (seg != null) {
                paint.color = color
                val save = canvas.save()
                // The cached segment is built around (0, 0), so the canvas is moved to the ring
                // centre.
                canvas.translate(x, cy)
                try {
                    canvas.drawPath(seg, paint)
                } finally {
                    canvas.restoreToCount(save)
                }
            }
            val text = geometry.text
            if (text != null) {
                applyWeight(appearance.valueWeight)
                val textPaint = TEXT
                textPaint.color = color
                textPaint.textAlign = Paint.Align.CENTER
                textPaint.textSize = geometry.textSize
                // baselineDelta was measured around y 0, so adding cy centres the digits' ink on
                // the ring.
                canvas.drawText(text, x, cy + geometry.baselineDelta, textPaint)
            }
        }
    }

    /**
     * Lays out the centre zone inside the capsule: capsule.parts, second and third give up to
     * three part kinds, and a zero first part leaves the zone empty.
     */
    private fun drawCapsuleBody(
        canvas: Canvas,
        height: Float,
        capsule: TrioAppearance.Capsule,
        level: Int,
        charging: Boolean,
        color: Int,
        label: String,
        accent: Int,
        appearance: TrioAppearance,
        left: Float,
        width: Float,
    ) {
        val parts = capsule.parts
        val zone = TrioZones.Zone.CENTRE
        val firstPart = parts[zone.ordinal]
        if (firstPart != 0) {
            val secondPart = capsule.second[zone.ordinal]
            val cy = TrioGeometry.capInteriorCy(height)
            // Readings width and text edges are inset by capGap percent of 6 units per side.
            // Example: capGap 50 gives 3 units each side.
            val inset = appearance.capGap * 6f / 100f
            val readingsWidth = TrioGeometry.capReadingsWidth(height, width) - 2f * inset
            val textLeft = TrioGeometry.capTextLeft(height) + inset
            val textRight = TrioGeometry.capTextRight(height, width) - inset
            val thirdPart = capsule.third[zone.ordinal]
            val leftDx = appearance.capsuleLeftDx
            if (thirdPart != 0) {
                // three equal centred cells: first, third in the middle, second on the right
                val cellWidth = readingsWidth / 3f
                val halfCell = cellWidth * 0.5f
                val rightX = textRight - halfCell + appearance.capsuleRightDx
                val leftY = cy + appearance.capsuleLeftDy
                val align = CellAlign.CENTRE
                drawCapsulePiece(
                    canvas, height, firstPart, level, charging, color, label, accent, appearance,
                    textLeft + halfCell + leftDx, leftY, align, cellWidth, -1f,
                )
                drawCapsulePiece(
                    canvas, height, thirdPart, level, charging, color, label, accent, appearance,
                    (textLeft + textRight) * 0.5f, cy, align, cellWidth, -1f,
                )
                drawCapsulePiece(
                    canvas, height, secondPart, level, charging, color, label, accent, appearance,
                    rightX, cy + appearance.capsuleRightDy, align, cellWidth, -1f,
                )
                return
            }
            // Two-cell layout: the first part is left aligned at the text's left edge, limited by
            // the whole readings width.
            drawCapsulePiece(
                canvas, height, firstPart, level, charging, color, label, accent, appearance,
                textLeft + leftDx, cy + appearance.capsuleLeftDy, CellAlign.LEFT, readingsWidth, -1f,
            )
            if (secondPart != 0) {
                // parts 1 and 4 are icons centred on their own slot, the rest are right aligned text
                val iconPart = secondPart == 4 || secondPart == 1
                drawCapsulePiece(
                    canvas, height, secondPart, level, charging, color, label, accent, appearance,
                    if (iconPart) TrioGeometry.capRightIconCx(height, secondPart) + appearance.capsuleRightDx
                    else textRight + appearance.capsuleRightDx,
                    cy + appearance.capsuleRightDy,
                    if (iconPart) CellAlign.CENTRE else CellAlign.RIGHT,
                    readingsWidth,
                    -1f,
                )
            }
        }
    }

    /**
     * scale combines the stroke-based capsule bolt scale with the user's bolt factor;
     * restoreToCount in finally undoes both transforms.
     */
    private fun drawCapsuleBolt(canvas: Canvas, height: Float, color: Int, appearance: TrioAppearance, x: Float, y: Float) {
        val boltScale = appearance.boltScaleFactor()
        val scale = TrioGeometry.capBoltScale(height) * boltScale
        val save = canvas.save()
        // centre the bolt, whose middle sits at (59.45, 12.05) in path units, on (x, y)
        canvas.translate(x - 59.45f * scale, y - 12.05f * scale)
        try {
            canvas.scale(scale, scale)
            FILL.style = Paint.Style.FILL
            drawBoltShape(canvas, color, appearance)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * The centre zone goes to drawCapsuleBody; top and bottom zones draw one part centred on the
     * dot column in their opening, limited to the opening width and openingRoom's height. The
     * layout passes the outline stroke as height, which the TrioGeometry helpers use to place the
     * openings.
     */
    private fun drawCapsuleCell(
        canvas: Canvas,
        height: Float,
        zone: TrioZones.Zone,
        capsule: TrioAppearance.Capsule,
        level: Int,
        charging: Boolean,
        color: Int,
        label: String,
        accent: Int,
        appearance: TrioAppearance,
        left: Float,
        width: Float,
    ) {
        if (zone == TrioZones.Zone.CENTRE) {
            drawCapsuleBody(canvas, height, capsule, level, charging, color, label, accent, appearance, left, width)
            return
        }
        val part = capsule.parts[zone.ordinal]
        if (part == 0) {
            return
        }
        val dotCx = TrioGeometry.capDotCx(left, width)
        val openingCy = TrioGeometry.capOpeningCy(zone == TrioZones.Zone.TOP, height)
        val openingWidth = TrioGeometry.capOpeningWidth(width)
        val room = openingRoom(zone, height)
        drawCapsulePiece(
            canvas, height, part, level, charging, color, label, accent, appearance,
            dotCx, openingCy, CellAlign.CENTRE, openingWidth, room,
        )
    }

    // ---- capsule dots -----------------------------------------------------------------------

    /** Capsule signal dot rows (top and bottom lines) and the dot arcs on the left and right caps.
     *  Dots fill left→right as the level rises. */
    private fun drawCapsuleDots(
        c: Canvas, level: Int, devices: IntArray?, color: Int,
        a: TrioAppearance, cap: TrioAppearance.Capsule?, leftCx: Float, rightCx: Float, wifiLevel: Int
    ) {
        // Level of the data SIM slot; an out-of-range slot or a missing reading falls back to
        // the aggregate `level`.
        val dExtra = TrioState.sDataSlot
        val devLevel = if (devices != null && dExtra in devices.indices)
            devices[dExtra].takeIf { it >= 0 } ?: level else level
        val topIn = cap == null || cap.dotsIn(TrioZones.Zone.TOP)
        // Data-only mode drops the bottom line.
        val bottomIn = !a.dataSimOnly && (cap == null || cap.dotsIn(TrioZones.Zone.BOTTOM))
        val off = withAlpha(color, a.trackAlpha) // inactive dots fade with the track
        val n = a.signalColumns.coerceIn(4, 5)
        val topY = TrioGeometry.capDotTopY()
        val bottomY = TrioGeometry.capDotBottomY()
        // Fixed dot pitch, centred on the capsule.
        val pitch = if (n == 5) 8.938f else 10.9f
        // startX puts the middle of the row on the dot column. Example: four dots at pitch 10.9
        // start 16.35 left of it.
        val startX = TrioGeometry.capDotCx(leftCx, rightCx) - (n - 1) * pitch * 0.5f
        val dr = if (n == 5) 3.1450002f else 3.7f

        FILL.style = Paint.Style.FILL
        val dualTop = stackedDualIn(a, TrioZones.Zone.TOP, devices)
        val dualBot = stackedDualIn(a, TrioZones.Zone.BOTTOM, devices)
        // Per-slot readings; a missing entry reads as -1.
        val s0 = devices?.getOrNull(0) ?: -1
        val s1 = devices?.getOrNull(1) ?: -1
        // A disabled slot renders dark; a slot without a reading falls back to the aggregate level.
        val lvl0 = if (TrioState.slotDisabled(0)) 0 else if (s0 < 0) level else s0
        val lvl1 = if (TrioState.slotDisabled(1)) 0 else if (s1 >= 0) s1 else level
        for (line in 0..1) {
            val isTop = line == 0
            if (if (isTop) !topIn else !bottomIn) continue
            val y = if (isTop) topY else bottomY
            val zone = if (isTop) TrioZones.Zone.TOP else TrioZones.Zone.BOTTOM
            val stacked = if (isTop) dualTop else dualBot
            // A stacked line shows two half-size rows, card 1 above and card 2 below.
            if (stacked) {
                // A card counts when enabled in settings and its slot is present or disabled; a
                // disabled card's row draws dark because lvl0 or lvl1 is 0.
                val to0 = a.showSim1 && (TrioState.slotPresent(0) || TrioState.slotDisabled(0))
                val to1 = a.showSim2 && (TrioState.slotPresent(1) || TrioState.slotDisabled(1))
                if (!to0 && !to1) { // neither card shown → one row of the aggregate level
                    if (level < 0) continue
                    val filled = minOf(n, level)
                    for (i in 0 until n) {
                        FILL.setColor(if (i < filled) color else off)
                        c.drawCircle(startX + i * pitch, y, dr, FILL)
                    }
                    continue
                }
                // A ring line bound to slot 2 (zone 8) swaps the two rows.
                val ringZ = a.ringZones.getOrNull(zone.ordinal)?.firstOrNull { it == 7 || it == 8 || it == 2 }
                val swa = ringZ == 8
                val rowA = if (swa) lvl1 else lvl0
                val rowB = if (swa) lvl0 else lvl1
                val aFilled = if (rowA < 0) 0 else minOf(n, rowA)
                val bFilled = if (rowB < 0) 0 else minOf(n, rowB)
                if (to0 && to1) {
                    // Card rows use dots at 66% size, offset 1.45 of their radius above and below
                    // the line centre.
                    val cardDr = dr * 0.66f
                    val off1 = cardDr * 1.45f
                    for (i in 0 until n) {
                        val cx = startX + i * pitch
                        FILL.setColor(if (i < aFilled) color else off)
                        c.drawCircle(cx, y - off1, cardDr, FILL) // card above
                        FILL.setColor(if (i < bFilled) color else off)
                        c.drawCircle(cx, y + off1, cardDr, FILL) // card below
                    }
                } else {
                    // Only one card in this line visible — draw as a single full-size row
                    // at the line centre.
                    val filled = if (to0) aFilled else bFilled
                    for (i in 0 until n) {
                        FILL.setColor(if (i < filled) color else off)
                        c.drawCircle(startX + i * pitch, y, dr, FILL)
                    }
                }
                continue
            }
            // Unified line: a ring zone 7 follows slot 1, zone 8 follows slot 2; any other line
            // follows the data slot.
            val ringTarget = a.ringZones.getOrNull(zone.ordinal)?.firstOrNull {
                it == 7 || it == 8 || it == 2
            }
            // A line bound to a slot that is neither present nor disabled stays empty.
            val over1gate = ringTarget == 7 &&
                !TrioState.slotPresent(0) && !TrioState.slotDisabled(0)
            val over2gate = ringTarget == 8 &&
                !TrioState.slotPresent(1) && !TrioState.slotDisabled(1)
            if (over1gate || over2gate) continue
            // Example: a line bound to zone 7 with slot 1 reading 3 lights three dots; with no
            // binding it follows the data slot's level.
            val targeted = when (ringTarget) {
                7 -> lvl0
                8 -> lvl1
                else -> if (TrioState.slotDisabled(dExtra)) 0 else devLevel
            }
            val filled = if (targeted <= 0) 0 else minOf(n, targeted)
            for (i in 0 until n) {
                val cx = startX + i * pitch
                FILL.setColor(if (i < filled) color else off)
                c.drawCircle(cx, y, dr, FILL)
            }
        }

        // Dot arcs along the left and right caps.
        val leftIn = cap != null && cap.dotsIn(TrioZones.Zone.LEFT)
        val rightIn = cap != null && cap.dotsIn(TrioZones.Zone.RIGHT)
        if (leftIn || rightIn) {
            val half = (n - 1) * 0.5f
            // Cap arcs spread ±55° about the cap's centre, on the cap radius 29.5 around y 30.5,
            // with their own base dot radius times the dot scale.
            val spread = Math.toRadians(55.0).toFloat()
            val baseDr = if (n == 5) 4.0f else 4.6f
            val arcDr = a.dotScaleFactor() * baseDr
            if (leftIn) {
                // The left arc follows ring zone 3's signal binding and the right arc zone 4's.
                val ringTarget = a.ringZones.getOrNull(3)?.firstOrNull { Prefs.isSignalRow(it) }
                val target = when (ringTarget) {
                    7 -> lvl0
                    8 -> lvl1
                    else -> devLevel
                }
                val filled = if (target < 0) 0 else minOf(n, target)
                val arcCx = leftCx + 29.5f
                for (i in 0 until n) {
                    // Spread around 180° on the left cap.
                    val d = ((i - half) / half * spread + Math.toRadians(180.0).toFloat()).toDouble()
                    val x = Math.cos(d).toFloat() * 29.5f + arcCx
                    val dotY = Math.sin(d).toFloat() * 29.5f + 30.5f
                    FILL.setColor(if (i < filled) color else off)
                    c.drawCircle(x, dotY, arcDr, FILL)
                }
            }
            if (rightIn) {
                val ringTarget = a.ringZones.getOrNull(4)?.firstOrNull { Prefs.isSignalRow(it) }
                val target = when (ringTarget) {
                    8 -> lvl1
                    7 -> lvl0
                    else -> devLevel
                }
                val filled = if (target < 0) 0 else minOf(n, target)
                val arcCx = rightCx - 29.5f
                for (i in 0 until n) {
                    // Spread around 0° on the right cap.
                    val d = ((i - half) / half * spread).toDouble()
                    val x = Math.cos(d).toFloat() * 29.5f + arcCx
                    val dotY = Math.sin(d).toFloat() * 29.5f + 30.5f
                    FILL.setColor(if (i < filled) color else off)
                    c.drawCircle(x, dotY, arcDr, FILL)
                }
            }
        }
    }

    // ---- capsule outline fill ----------------------------------------------------------------

    /** Strokes `fraction` of the capsule outline, leaving the top and bottom openings out.
     *  92.67699 is the length of one half-circle cap of radius 29.5. */
    private fun drawCapsuleFill(
        c: Canvas, fraction: Float, topReach: Float, bottomReach: Float, leftCx: Float, rightCx: Float
    ) {
        // Each straight length runs from an opening edge to where a cap begins; a length that
        // comes out zero or negative is skipped by run.
        val mid = (leftCx + rightCx) * 0.5f
        val topGapLeft = mid - topReach
        val leftArcX = leftCx + 29.5f
        val topLeftLen = topGapLeft - leftArcX
        val bottomGapLeft = mid - bottomReach
        val bottomLeftLen = bottomGapLeft - leftArcX
        val rightArcX = rightCx - 29.5f
        val bottomGapRight = mid + bottomReach
        val bottomRightLen = rightArcX - bottomGapRight
        val topGapRight = mid + topReach
        val topRightLen = rightArcX - topGapRight
        val total = topLeftLen + 92.67699f + bottomLeftLen + bottomRightLen + 92.67699f + topRightLen
        // A non-positive total draws nothing. Example: fraction 0.5 of a 400 unit outline gives a
        // budget of 200; with 30 unit straights, the bottom-left straight and left cap use 122.68,
        // the top-left straight 30, and the top-right straight gets the last 47.32.
        if (total <= 0.0f) return
        // Bottom-left straight → left cap → top-left straight → top-right straight → right cap
        // → bottom-right straight, each consuming what is left of the budget.
        run(c,
            cap(c,
                run(c,
                    run(c,
                        cap(c, run(c, total * fraction, bottomLeftLen, bottomGapLeft, 60.0f, leftArcX, 60.0f),
                            92.67699f, leftArcX, 30.5f, 29.5f, 90.0f, 180.0f),
                        topLeftLen, leftArcX, 1.0f, topGapLeft, 1.0f),
                    topRightLen, topGapRight, 1.0f, rightArcX, 1.0f),
                92.67699f, rightArcX, 30.5f, 29.5f, 270.0f, 180.0f),
            bottomRightLen, rightArcX, 60.0f, bottomGapRight, 60.0f)
    }

    // ---- capsule flank wifi -----------------------------------------------------------------

    /** Wifi symbol on one cap: a centre dot plus two arcs, lit by the wifi level. */
    private fun drawCapsuleFlankWifi(
        c: Canvas, stroke: Float, wifiLevel: Int, color: Int, a: TrioAppearance,
        leftCx: Float, rightCx: Float, leftSide: Boolean
    ) {
        // The symbol sits on the cap's centre, with arcs on circles 9 and 19 units outside the cap
        // radius, so they lie beyond the outline. The dot lights at level 1, the inner arc at 2
        // and the outer at 3.
        val cx = if (leftSide) leftCx + 29.5f else rightCx - 29.5f
        val off = withAlpha(color, a.trackAlpha)
        // The arc stroke is 78% of the outline stroke, and the dot radius 72% of that.
        val arcStroke = 0.78f * stroke
        STROKE.strokeWidth = arcStroke
        STROKE.strokeCap = Paint.Cap.ROUND
        STROKE.style = Paint.Style.STROKE
        FILL.style = Paint.Style.FILL
        FILL.color = if (wifiLevel >= 1) color else off
        c.drawCircle(cx, 30.5f, arcStroke * 0.72f, FILL)
        // (start angle, sweep, radius offset) for the inner and outer arc.
        val arcs = if (leftSide) arrayOf(Triple(156.0f, 48.0f, 9.0f), Triple(144.0f, 72.0f, 19.0f))
        else arrayOf(Triple(-24.0f, 48.0f, 9.0f), Triple(-36.0f, 72.0f, 19.0f))
        // Left arcs open around 180° and right arcs around 0°: 156 + 24 and -24 + 24 mark the
        // middles of the 48° inner sweeps.
        for (i in arcs.indices) {
            val arc = arcs[i]
            val start = arc.first
            val sweep = arc.second
            val r = arc.third + 29.5f
            ARC.set(cx - r, 30.5f - r, cx + r, r + 30.5f)
            val lit = if (i == 0) wifiLevel >= 2 else wifiLevel >= 3
            STROKE.color = if (lit) color else off
            c.drawArc(ARC, start, sweep, false, STROKE)
        }
    }

    // ---- capsule flow -----------------------------------------------------------------------

    /** Two fading comet tails per contour running along the capsule outline. */
    private fun drawCapsuleFlow(c: Canvas, color: Int, stroke: Float) {
        // PATH_MEASURE is pointed at CAPSULE here; lengths and flowPiece slices apply to the
        // contour it currently sits on, so each contour's slices are drawn before nextContour
        // moves on.
        PATH_MEASURE.setPath(CAPSULE, false)
        STROKE.strokeWidth = stroke
        var contour = 0
        do {
            val length = PATH_MEASURE.length
            if (length > 0.0f) {
                // The second contour's head runs half a cycle behind the first; slices are 1.3% of
                // the contour each, 24 of them, fading along the tail.
                val head = (contour * 0.5f + animPhase()) % 1.0f
                val seg = 0.013f * length
                for (i in 0 until 24) {
                    val end = head * length - i * seg
                    STROKE.color = withAlpha(color, flowAlpha(i, 24))
                    capsuleFlowSegment(c, end - seg, end, length)
                }
            }
            contour++
        } while (PATH_MEASURE.nextContour())
    }

    // ---- capsule layout ---------------------------------------------------------------------

    private fun drawCapsuleLayout(
        c: Canvas, level: Int, charging: Boolean, cellFlag: Boolean, wifiLevel: Int, signalLevel: Int,
        text: String, devices: IntArray?, capsuleMode: Int, fillColor: Int, color: Int, a: TrioAppearance
    ) {
        // The outline stroke is 53% of ringStroke. The openings are measured first because
        // buildCapsuleOutline cuts them into CAPSULE, which the fill, flow and spark drawers then
        // reuse.
        val stroke = a.ringStroke * 0.53f
        val capsule = a.capsule(level, charging, wifiLevel, text, capsuleMode)
        val capsuleRight = a.capsuleRight()
        val capLeftFor = TrioGeometry.capLeftFor(capsuleRight, a.capsulePairRef())
        val paint = STROKE
        paint.strokeWidth = stroke
        paint.style = Paint.Style.STROKE
        val zone = TrioZones.Zone.TOP
        val openingReach = openingReach(capsule, zone, stroke, level, text)
        val zone1 = TrioZones.Zone.BOTTOM
        val openingReach1 = openingReach(capsule, zone1, stroke, level, text)
        val path = CAPSULE
        buildCapsuleOutline(path, openingReach, openingReach1, capLeftFor, capsuleRight)
        val animatesOutline = a.animatesOutline(charging, level)
        val pulse = if (animatesOutline && a.boltAnim == 1) pulseWave() else 1.0f
        // The track at trackAlpha, then the level along the same open outline in the fill colour.
        paint.color = withAlpha(color, a.trackAlpha)
        c.drawPath(path, paint)
        if (level > 0) {
            paint.color = withAlpha(fillColor, (255.0f * pulse).toInt())
            drawCapsuleFill(c, breathFraction(level, charging, a), openingReach, openingReach1, capLeftFor,
                capsuleRight)
        }
        if (animatesOutline) {
            when (a.boltAnim) {
                2 -> drawCapsuleFlow(c, lighten(fillColor, 0.8f), stroke)
                3 -> drawCapsuleSparks(c, color, stroke)
            }
        }
        // Flank Wi-Fi changes STROKE's width, so it comes after every outline stroke.
        if (capsule.dots) {
            drawCapsuleDots(c, signalLevel, devices, color, a, capsule, capLeftFor, capsuleRight, wifiLevel)
        }
        // parts[3] and parts[4] are the left and right flank zones; kind 1 there is the Wi-Fi
        // symbol.
        if (capsule.parts[3] == 1) {
            drawCapsuleFlankWifi(c, stroke, wifiLevel, color, a, capLeftFor, capsuleRight, true)
        }
        if (capsule.parts[4] == 1) {
            drawCapsuleFlankWifi(c, stroke, wifiLevel, color, a, capLeftFor, capsuleRight, false)
        }
        // Zone cells draw last, over the outline; drawCapsuleCell receives the stroke as height,
        // quickCharge as charging and the Wi-Fi level in its colour argument, which
        // drawCapsulePiece takes as its level.
        drawCapsuleCell(c, stroke, zone, capsule, level, cellFlag, wifiLevel, text, color, a, capLeftFor, capsuleRight)
        drawCapsuleCell(c, stroke, TrioZones.Zone.CENTRE, capsule, level, cellFlag, wifiLevel, text, color, a,
            capLeftFor, capsuleRight)
        drawCapsuleCell(c, stroke, zone1, capsule, level, cellFlag, wifiLevel, text, color, a, capLeftFor, capsuleRight)
    }

    // ---- capsule perf text ------------------------------------------------------------------

    /** Performance reading text; the temperature reading switches to the high-temp colour at
     *  or above the threshold. */
    private fun drawCapsulePerf(
        c: Canvas, stroke: Float, s: String?, color: Int, a: TrioAppearance, cx: Float,
        cy: Float, align: CellAlign, cellHeight: Float, cellWidth: Float
    ) {
        // Perf text uses a suffix scale of 100, so it draws at one size. The high-temp colour
        // applies only when the text is the temperature reading, the temperature is known and it
        // is at or above tempThreshold.
        if (!s.isNullOrEmpty()) {
            applyWeight(a.perfTypeWeight())
            val size = capsuleTextSize(s, a.perfReadingSize(), cellWidth, 100,
                effectiveHeightLimit(cellHeight, stroke))
            val paint = TEXT
            paint.textSize = size
            val hot = a.roleColorsTemp && s == tempText() &&
                TrioState.sBatteryTempC != Int.MIN_VALUE &&
                TrioState.sBatteryTempC >= a.tempThreshold
            paint.color = if (hot) {
                if (isDarkBackground(color)) a.highTempOnDark else a.highTempOnLight
            } else color
            paint.textAlign = Paint.Align.CENTER
            // The baseline adds half of 0.71 of the size, the ink-height share
            // effectiveHeightLimit also assumes, to centre the text on cy.
            c.drawText(s, alignedCx(cx, paint.measureText(s), align), size * 0.71f * 0.5f + cy, paint)
        }
    }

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
        // number is the battery level, level the Wi-Fi level and dimmed the quick-charge
        // highlight; kind picks the drawer, and unknown kinds draw nothing.
        6 -> drawCapsuleTime(canvas, scale, color, appearance, x, y, align, cellH, cellW)
        3 -> drawCapsuleValue(canvas, scale, number, color, appearance, x, y, align, cellH, cellW)
        5 -> drawCapsuleType(canvas, scale, text, color, appearance, x, y, align, cellH, cellW)
        1 -> {
            val wifiScale = TrioGeometry.capWifiScale(scale)
            // The Wi-Fi glyph is 56 units wide before scaling; alignment uses the scaled width.
            val intrinsicW = 56f * wifiScale
            val wx = alignedCx(x, intrinsicW * appearance.wifiScaleFactor(), align)
            drawCapsuleWifi(canvas, scale, level, color, appearance, wx, y)
        }
        4 -> {
            val boltScale = TrioGeometry.capBoltScale(scale)
            val intrinsicW = BOLT_INK_W * boltScale
            val bx = alignedCx(x, intrinsicW * appearance.boltScaleFactor(), align)
            // dimmed swaps the bolt to the same fixed colour drawFlankPiece and drawFreeRing use.
            val boltColor = if (dimmed) -17880 else color
            drawCapsuleBolt(canvas, scale, boltColor, appearance, bx, y)
        }
        9, 10, 11, 12 ->
            drawCapsulePerf(canvas, scale, capsulePerfText(kind), color, appearance, x, y, align, cellH, cellW)
        13 -> {
            // The traffic pair fits a 32 x 22 block into the cell, never above 1 or below 0.4; a
            // cell with no height only limits the width. Example: cellW 24 gives 0.75, a 24 unit
            // block with arrows 6 units either side of a centred x.
            val fit = min(1f, min(cellW / 32f, if (cellH > 0f) cellH / 22f else 1f))
                .coerceAtLeast(0.4f)
            val tw = 32f * fit
            // Left edge of the traffic glyph pair.
            val trafficX = when (align) {
                CellAlign.LEFT -> x
                CellAlign.RIGHT -> x - tw
                CellAlign.CENTRE -> x - 0.5f * tw
            }
            // Arrow rows sit 7 units above and below y at full scale; mobile on the left quarter,
            // Wi-Fi on the right, each dim when its network has no level.
            val pairTop = y - 7f * fit
            val pairBottom = y + 7f * fit
            drawTrafficPair(canvas, color, trafficX + tw * 0.25f,
                pairTop, pairBottom, appearance, true, TrioState.sMobileLevel >= 0, fit)
            drawTrafficPair(canvas, color, trafficX + tw * 0.75f,
                pairTop, pairBottom, appearance, false, TrioState.sWifiLevel >= 0, fit)
        }
        14 ->
            drawBtBatterySquareRing(canvas, TrioState.sBtBatteryLevel, color, appearance, x, y, align, cellW, cellH)
        else -> Unit
    }

    /**
     * Three heads a third of the contour apart, each with two trailing dots at 2.2% and 4.4% of
     * the contour; sizes scale from 60% of the stroke.
     */
    private fun drawCapsuleSparks(canvas: Canvas, color: Int, scale: Float) {
        PATH_MEASURE.setPath(CAPSULE, false)
        val animPhase = animPhase()
        val effectiveScale = scale * 0.6f
        val pm = PATH_MEASURE
        // Walk every contour of the capsule outline.
        do {
            val len = pm.length
            // continue in a do-while still evaluates nextContour, so an empty contour is skipped
            // rather than ending the walk.
            if (len <= 0f) continue
            for (i in 0 until 3) {
                val base = ((i.toFloat() / 3f + animPhase) % 1f) * len
                // Trailing ghosts, oldest first.
                for (g in 2 downTo 1) {
                    // Adding len before the modulo keeps trail positions positive near the contour
                    // start.
                    val gp = ((base - g * 0.022f * len) + len) % len
                    if (pm.getPosTan(gp, SPARK_POS, null)) {
                        FILL.color = withAlpha(color, if (g == 1) 140 else 60)
                        canvas.drawCircle(SPARK_POS[0], SPARK_POS[1], effectiveScale * (if (g == 1) 0.7f else 0.45f), FILL)
                    }
                }
                // The bright head.
                if (pm.getPosTan(base, SPARK_POS, null)) {
                    FILL.color = withAlpha(color, 120)
                    canvas.drawCircle(SPARK_POS[0], SPARK_POS[1], effectiveScale * 1.4f, FILL)
                    FILL.color = Color.WHITE
                    canvas.drawCircle(SPARK_POS[0], SPARK_POS[1], effectiveScale * 0.85f, FILL)
                }
            }
        } while (pm.nextContour())
    }

    /**
     * Draws nothing while the clock text is empty; size starts from clockSize and is limited by
     * cell width and by the cell height or capsule interior.
     */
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
        if (s.isEmpty()) return
        applyWeight(appearance.clockWeight)
        val sz = capsuleTextSize(s, appearance.clockSize, cellW, 100, effectiveHeightLimit(cellH, scale))
        TEXT.textSize = sz
        TEXT.color = color
        TEXT.textAlign = Paint.Align.CENTER
        val drawX = alignedCx(x, TEXT.measureText(s), align)
        // clockInkCentre selects ink-centred vs body-centred baseline.
        val baseline = if (appearance.clockInkCentre) inkCentredBaseline(s, sz, y)
            else y + sz * 0.71f * 0.5f
        canvas.drawText(s, drawX, baseline, TEXT)
    }

    /**
     * Sized with the suffix scale so a label with a smaller tail still fits the cell; drawType
     * then centres it on drawX.
     */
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
        val w = measureType(text, sz, suffix)
        val drawX = alignedCx(x, w, align)
        drawType(canvas, text, drawX, y + 0.71f * sz * 0.5f, sz, color, appearance)
    }

    /**
     * The reading is the number with an optional percent sign, vertically centred on y with the
     * same 0.71 ink share.
     */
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

    /**
     * The translate puts the glyph's point (60, 57.2) on (x, y) after scaling by the stroke-based
     * capsule scale times the user's Wi-Fi factor.
     */
    private fun drawCapsuleWifi(canvas: Canvas, scale: Float, level: Int, color: Int, appearance: TrioAppearance, x: Float, y: Float) {
        val ws = TrioGeometry.capWifiScale(scale) * appearance.wifiScaleFactor()
        val save = canvas.save()
        canvas.translate(x - 60f * ws, y - 57.2f * ws)
        try {
            canvas.scale(ws, ws)
            drawWifiArcs(canvas, level, color, appearance)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    // anchor -1 puts the ink bottom on y, 1 the ink top, anything else the ink centre.
    private fun drawColumnLabel(canvas: Canvas, text: String?, x: Float, y: Float, scale: Float, color: Int, appearance: TrioAppearance, alone: Boolean, anchor: Int = 0) {
        // Nothing is drawn for empty text or a non-positive scale; size follows aloneCaptionSize
        // and the weight is at least 700.
        if (text == null || text.isEmpty() || scale <= 0f) return
        val sz = scale * aloneCaptionSize(appearance, alone)
        if (sz <= 0f) return
        applyWeight(max(appearance.typeWeight, 700))
        TEXT.textSize = sz
        TEXT.color = color
        TEXT.getTextBounds(text, 0, text.length, TEXT_INK)
        // TEXT_INK is relative to the baseline, so subtracting the chosen ink edge from y puts
        // that edge on y. Example: ink top -30 with anchor 1 places the baseline 30 below y.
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

    /**
     * Two filled triangles: sent points up from top, received points down to bottom. Each is 37.5%
     * of the span tall, leaving a quarter of the span between them. Example: span 40 gives 15 unit
     * triangles and a 10 unit gap; width is width * 1.35 * scale.
     */
    private fun drawDotsActivityArrows(canvas: Canvas, x: Float, top: Float, bottom: Float, scale: Float, width: Float, color: Int, dim: Int, rx: Boolean, tx: Boolean) {
        val span = bottom - top
        val headHeight = span * 0.25f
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
            FILL.color = if (tx) color else dim
            canvas.drawPath(p, FILL)
        }
        val downBaseY = bottom - pad
        run {
            val p = ACTIVITY_DOWN
            p.reset()
            p.moveTo(x, bottom + 0.5f)
            p.lineTo(x - half, downBaseY)
            p.lineTo(x + half, downBaseY)
            p.close()
            FILL.color = if (rx) color else dim
            canvas.drawPath(p, FILL)
        }
    }

    /**
     * Draws a text, bolt or BT ring piece in a side opening of the ring. Empty, signal-row and
     * Wi-Fi kinds are left to the dot and flank Wi-Fi drawers, and a closed opening draws nothing.
     */
    private fun drawFlankPiece(canvas: Canvas, white: Int, dim: Boolean, text: String, color: Int, appearance: TrioAppearance, ring: TrioAppearance.Ring, index: Int, onRight: Boolean) {
        val kind = ring.parts[index]
        if (kind == 0 || Prefs.isSignalRow(kind) || kind == 1) return
        val halfDeg = ring.flankHalfDeg(index)
        if (halfDeg <= 0f) return
        // onRight true centres the piece at x 8, where drawFreeRing passes the left index 3; false
        // uses x 111 for index 4.
        val cx = if (onRight) 8f else 111f
        val cy = 61.487152f
        val save = canvas.save()
        canvas.translate(cx, cy)
        try {
            when {
                kind == 4 -> {
                    // The bolt width of 15 units is scaled to the cell less 6 padding, capped at
                    // 2.2110553, then by the user's bolt factor; the translate puts the bolt's
                    // centre on the flank point.
                    val cell = TrioGeometry.flankCellWidth(halfDeg).toFloat() - 6f
                    val fit = minOf(cell / 15f, 2.2110553f)
                    val flankFactor = appearance.boltScaleFactor()
                    canvas.scale(fit * flankFactor, fit * flankFactor)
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

    /**
     * Draws the free ring: the battery arc, the three zone pieces (Wi-Fi arcs, bolt, signal
     * dot rows or text), the flank signal dots, the flank Wi-Fi marks and the flank pieces.
     */
    private fun drawFreeRing(
        canvas: Canvas,
        signal: Int,
        charging: Boolean,
        boltHighlighted: Boolean,
        wifiLevel: Int,
        defaultColour: Int,
        slotColours: IntArray?,
        label: String,
        batteryLevel: Int,
        colour: Int,
        appearance: TrioAppearance,
        ring: TrioAppearance.Ring,
    ) {
        // Circle angle 0 = right, 270 = top, 90 = bottom, positive = clockwise.
        val zoneHalfDeg = fittedTopHalfDeg(ring.parts[0], label, signal, appearance)

        // With a fitted top cell the gap is bracketed around 270 deg; otherwise the ring's own gap is used.
        val centreVisible = zoneHalfDeg > 0f
        // When the top text fits its own opening, the gap is bracketed around 270° and turned into
        // fractions of the sweep from arcStart. Example: arcStart 0, sweep 360 and a 20° half give
        // 250/360 and 290/360.
        val centreGapA = if (centreVisible) (270f - zoneHalfDeg - ring.arcStart()) / ring.sweep() else ring.gapStart()
        val centreGapB = if (centreVisible) (270f + zoneHalfDeg - ring.arcStart()) / ring.sweep() else ring.gapEnd()
        val sweep = ring.sweep()
        val arcStart = ring.arcStart()
        val leftVisible = ring.hasLeftDots || ring.leftFlankHalfDeg > 0f
        val rightVisible = ring.hasRightDots || ring.rightFlankHalfDeg > 0f

        // drawInto passes the battery level as signal, the role fill colour as batteryLevel and
        // the base colour as colour, so the level arc takes the fill colour and the track the base
        // colour.
        drawBattery(
            canvas,
            signal,
            batteryLevel,
            colour,
            appearance,
            centreGapA,
            centreGapB,
            sweep,
            arcStart,
            charging,
            leftVisible,
            rightVisible,
            if (centreVisible) zoneHalfDeg else ring.topHalfDeg,
            ring.bottomHalfDeg,
            ring.leftFlankHalfDeg,
            ring.rightFlankHalfDeg,
        )

        // Zones: 0 = top, 1 = centre, 2 = bottom.
        for (i in 0 until 3) {
            // A zone row with a signal binding is drawn even when the zone's part is empty.
            val zones = appearance.ringZones.getOrNull(i)
            // Whether this zone carries a signal/SIM dot row (kinds 2, 7, 8).
            val rowHasSignal = zones?.any { it == 2 || it == 7 || it == 8 } == true
            val part = ring.parts[i]
            if (part != 0 || rowHasSignal) {
                // Top and bottom pieces move outwards by ringSpacingY; the centre piece follows
                // zoneTextCy.
                val cy = when (i) {
                    0 -> TrioGeometry.ZONE_CY[0] - appearance.ringSpacingY
                    1 -> TrioGeometry.zoneTextCy(1, appearance.ringStroke, appearance.ringCentreOnCircle)
                    else -> TrioGeometry.ZONE_CY[2] + appearance.ringSpacingY
                }
                // Room for a zone piece inside the ring: 78 less the stroke and 5. Example:
                // ringStroke 7 gives 66 wide, with 28, 44 or 20 high for the top, centre and
                // bottom zones.
                val roomW = 78f - appearance.ringStroke - 5f
                val roomH = when (i) {
                    0 -> 28f
                    1 -> 44f
                    else -> 20f
                }
                val save = canvas.save()
                canvas.translate(59.5f, cy)
                try {
                    if (part == 1) {
                        val extraStroke = max(0f, appearance.arcStroke - 7f)
                        // Wi-Fi fills the room by its 56 x 37.35 box, widened by any arc stroke
                        // over 7, then grown by 25%. Example: stroke 7 in the top zone gives
                        // min(66 / 56, 28 / 37.35) * 1.25 = 0.94.
                        val scale = min(roomW / (56f + extraStroke), roomH / (extraStroke + 37.35f)) * 1.25f *
                            appearance.wifiScaleFactor()
                        canvas.scale(scale, scale)
                        canvas.translate(-60f, -57.2f)
                        drawWifiArcs(canvas, wifiLevel, colour, appearance)
                    } else if (part == 4) {
                        // The bolt fits a 15 x 19.9 box into the room.
                        val scale = min(roomW / 15f, roomH / 19.9f) * appearance.boltScaleFactor()
                        canvas.scale(scale, scale)
                        canvas.translate(-59.45f, -12.05f)
                        // -17880 is an opaque amber.
                        drawBoltShape(canvas, if (boltHighlighted) -17880 else colour, appearance)
                    } else if (!rowHasSignal && part != 2 && part != 7 && part != 8) {
                        if (part == 14 && TrioState.sBtBatteryLevel >= 0 && TrioState.sBtBatteryLevel < 101 &&
                            (appearance.trioBtBattery and 3) != 0
                        ) {
                            val dy = TrioGeometry.zoneTextCy(i, appearance.ringStroke) - TrioGeometry.ZONE_CY[i]
                            drawBtBatterySquareRing(
                                canvas, TrioState.sBtBatteryLevel, colour, appearance, 0f, dy,
                                CellAlign.CENTRE, roomW, TrioGeometry.zoneTextRoomH(i),
                            )
                        } else {
                            drawRingText(canvas, part, label, signal, colour, appearance, i, 0f)
                        }
                    } else {
                        val sN = appearance.signalColumns.coerceIn(4, 5)
                        TrioGeometry.arcRowDotR(i, appearance.ringStroke, roomW, appearance.dotScaleFactor())
                        val dataSlot = TrioState.sDataSlot
                        // cData, cSim1 and cSim2 hold signal levels read from slotColours, which
                        // drawInto fills with the slot levels; a disabled slot reads 0, and a
                        // negative reading falls back to defaultColour, which drawInto fills with
                        // the mobile level.
                        val cData = if (TrioState.slotDisabled(dataSlot)) 0 else if (slotColours != null && dataSlot in slotColours.indices) slotColours[dataSlot].let { if (it < 0) defaultColour else it } else defaultColour
                        val cSim1 = if (TrioState.slotDisabled(0)) 0 else slotColours?.getOrNull(0)?.let { if (it < 0) defaultColour else it } ?: defaultColour
                        val cSim2 = if (TrioState.slotDisabled(1)) 0 else slotColours?.getOrNull(1)?.let { if (it < 0) defaultColour else it } ?: defaultColour

                        // Two stacked rows when the zone holds both SIMs, or DATA on a dual-SIM device.
                        val dual = !appearance.dataSimOnly && zones != null &&
                            ((7 in zones && 8 in zones) ||
                                (2 in zones && appearance.dualSim && (slotColours?.size ?: 0) >= 2))

                        // Dot rows sit on the ring's inner edge, half the drawn stroke inside the
                        // 51.5 radius.
                        val halfStroke = appearance.ringStroke * 0.68f * 0.5f
                        val baseR = 51.5f - halfStroke
                        val dotR = (if (sN == 5) 4.2f else 4.9f) * appearance.dotScaleFactor()
                        // dir puts the bottom zone's row below the centre and the others above; y
                        // values are relative to the zone centre the canvas was moved to.
                        val dir = if (i == 2) 1f else -1f
                        val dimCol = withAlpha(colour, appearance.trackAlpha)
                        val c = (sN - 1) * 0.5f

                        if (dual) {
                            val firstKind = zones?.firstOrNull { it == 7 || it == 8 || it == 2 }
                            // The first SIM binding in the zone goes on the inner row, so a
                            // leading slot 2 binding swaps the rows.
                            val sim2First = firstKind == 8
                            val innerSlot = if (sim2First) 1 else 0
                            val outerSlot = innerSlot xor 1
                            val innerLevel = if (sim2First) cSim2 else cSim1
                            val outerLevel = if (sim2First) cSim1 else cSim2
                            val innerLit = if (innerLevel < 0) 0 else min(sN, innerLevel)
                            val outerLit = if (outerLevel < 0) 0 else min(sN, outerLevel)
                            val innerShown = TrioState.slotPresent(innerSlot) || TrioState.slotDisabled(innerSlot)
                            val outerShown = TrioState.slotPresent(outerSlot) || TrioState.slotDisabled(outerSlot)
                            val pitch = if (appearance.ringRowPitchFollow) {
                                0.9f * dotR * appearance.signalPitchFactor()
                            } else {
                                3.8f
                            }
                            // Example: dotR 4.9, the fixed 3.8 pitch and ringStroke 7 give baseR
                            // 49.12, an inner radius of 45.32 and an outer one of 58.31.
                            val innerR = baseR - pitch
                            val outerR = 2.65f * dotR + innerR
                            val maxSpread = Math.toRadians(41.0).toFloat()
                            // Both dual rows share one spread of 24.5° times the pitch factor,
                            // capped at 41°.
                            val spread = min(Math.toRadians(24.5).toFloat() * appearance.signalPitchFactor(), maxSpread)
                            if (innerShown) {
                                for (k in 0 until sN) {
                                    val p = ((k - c) / c * spread).toDouble()
                                    val x = sin(p).toFloat() * innerR
                                    // ringStackFlat keeps every dot of a row on one horizontal
                                    // line instead of following the circle.
                                    val y = if (appearance.ringStackFlat) {
                                        dir * innerR + 61.487152f - TrioGeometry.ZONE_CY[i]
                                    } else {
                                        dir * innerR * cos(p).toFloat() + 61.487152f - TrioGeometry.ZONE_CY[i]
                                    }
                                    canvas.drawCircle(x, y, dotR, FILL.apply { color = if (k < innerLit) colour else dimCol })
                                }
                            }
                            if (outerShown) {
                                for (k in 0 until sN) {
                                    val p = ((k - c) / c * spread).toDouble()
                                    val x = sin(p).toFloat() * outerR
                                    val y = if (appearance.ringStackFlat) {
                                        dir * outerR + 61.487152f - TrioGeometry.ZONE_CY[i]
                                    } else {
                                        dir * outerR * cos(p).toFloat() + 61.487152f - TrioGeometry.ZONE_CY[i]
                                    }
                                    canvas.drawCircle(x, y, dotR, FILL.apply { color = if (k < outerLit) colour else dimCol })
                                }
                            }
                        } else {
                            // With dataSimOnly the row follows the data slot; otherwise parts 7
                            // and 8 pick a SIM, and any other part falls back to defaultColour.
                            val level = if (appearance.dataSimOnly) {
                                cData
                            } else {
                                when (part) {
                                    7 -> cSim1
                                    8 -> cSim2
                                    else -> defaultColour
                                }
                            }
                            val nLit = if (level < 0) 0 else min(sN, level)
                            // Example: ringStroke 7 and dotR 4.9 give max(0, 0.838 - 0.161) =
                            // 0.677 rad, capped by 30.2° = 0.527 rad at pitch factor 1.
                            val spread = min(
                                max(0f, Math.toRadians(96.0).toFloat() * 0.5f - (halfStroke + dotR + 1f) / 51.5f),
                                Math.toRadians(30.200000762939453).toFloat() * appearance.signalPitchFactor(),
                            )
                            for (k in 0 until sN) {
                                val p = ((k - c) / c * spread).toDouble()
                                val x = sin(p).toFloat() * 51.5f
                                val y = if (appearance.ringStackFlat) {
                                    dir * 51.5f + 61.487152f - TrioGeometry.ZONE_CY[i]
                                } else {
                                    dir * 51.5f * cos(p).toFloat() + 61.487152f - TrioGeometry.ZONE_CY[i]
                                }
                                canvas.drawCircle(x, y, dotR, FILL.apply { color = if (k < nLit) colour else dimCol })
                            }
                        }
                    }
                } finally {
                    canvas.restoreToCount(save)
                }
            }
        }

        // ── Side nodes: signal dot rows at 9 and 3 o'clock around the ring centre (59.5, 61.487152) ──
        if (ring.hasLeftDots || ring.hasRightDots) {
            val sN = appearance.signalColumns.coerceIn(4, 5)               // 4 or 5 columns
            val dataSlot = TrioState.sDataSlot
            val cData = if (TrioState.slotDisabled(dataSlot)) 0 else if (slotColours != null && dataSlot in slotColours.indices) slotColours[dataSlot].let { if (it < 0) defaultColour else it } else defaultColour
            val cSim1 = if (TrioState.slotDisabled(0)) 0 else slotColours?.getOrNull(0)?.let { if (it < 0) defaultColour else it } ?: defaultColour
            val cSim2 = if (TrioState.slotDisabled(1)) 0 else slotColours?.getOrNull(1)?.let { if (it < 0) defaultColour else it } ?: defaultColour
            // Side rows are centred on 9 and 3 o'clock at the ring radius, and flankRowHalfDeg
            // sets their spread.
            val r = TrioGeometry.flankDotR(sN, appearance.dotScaleFactor())
            val dimCol = withAlpha(colour, appearance.trackAlpha)
            val c = (sN - 1) * 0.5f
            val flankFrac = Math.toRadians(TrioGeometry.flankRowHalfDeg(sN, r).toDouble()).toFloat()

            if (ring.hasLeftDots) {
                // Side rows use parts 3 and 4 to choose a SIM; other kinds follow the data slot.
                val nLit = when (ring.parts[3]) { 7 -> cSim1; 8 -> cSim2; else -> cData }.let { if (it < 0) 0 else min(sN, it) }
                for (k in 0 until sN) {
                    val p = ((k - c) / c * flankFrac + Math.toRadians(180.0).toFloat()).toDouble()   // centred on 180deg (9 o'clock)
                    canvas.drawCircle(cos(p).toFloat() * 51.5f + 59.5f, sin(p).toFloat() * 51.5f + 61.487152f, r, FILL.apply { color = if (k < nLit) colour else dimCol })
                }
            }
            if (ring.hasRightDots) {
                val nLit = when (ring.parts[4]) { 7 -> cSim1; 8 -> cSim2; else -> cData }.let { if (it < 0) 0 else min(sN, it) }
                for (k in 0 until sN) {
                    val p = ((k - c) / c * flankFrac).toDouble()                                        // centred on 0deg (3 o'clock)
                    canvas.drawCircle(cos(p).toFloat() * 51.5f + 59.5f, sin(p).toFloat() * 51.5f + 61.487152f, r, FILL.apply { color = if (k < nLit) colour else dimCol })
                }
            }
        }

        // ── Wi-Fi flanks ──
        if (ring.hasLeftWifi) drawRingFlankWifi(canvas, wifiLevel, colour, appearance, true)
        if (ring.hasRightWifi) drawRingFlankWifi(canvas, wifiLevel, colour, appearance, false)

        // ── Flank pieces: parts 3/4 at 9 and 3 o'clock ──
        drawFlankPiece(canvas, signal, boltHighlighted, label, colour, appearance, ring, 3, true)
        drawFlankPiece(canvas, signal, boltHighlighted, label, colour, appearance, ring, 4, false)
    }

    /**
     * Draws the morph between the home ring or capsule and a flat row of box, Wi-Fi and bars;
     * drawInto passes the view height as sizePct and the morph fraction as segT. sz eases the
     * fraction as its square, and each element lerps from its home spot to its row spot by sz.
     */
    private fun drawMorph(
        c: Canvas, widthPx: Int, sizePct: Int, segT: Float, level: Int, charging: Boolean,
        dark: Boolean, signal: Int, defaultSimSlot: Int, dataSimSlots: IntArray?, iconsPerSub: Int,
        statusLabel: String?, iconColor: Int, dimColor: Int, a: TrioAppearance,
    ) {
        val sz = segT * segT
        // Design units are 120 high, so z scales them to the height. Example: height 60 gives 0.5,
        // and a non-positive height draws nothing.
        val z = sizePct / 120f
        if (z <= 0f) return
        // The system display density turns trioRowGap into pixels, then dividing by z gives design
        // units.
        val density = Resources.getSystem().displayMetrics.density

        val isCap = a.capsule
        val ring = if (isCap) null else a.ring(level, charging, signal, statusLabel, iconsPerSub)
        val cap = if (isCap) a.capsule(level, charging, signal, statusLabel, iconsPerSub) else null

        val capStroke = a.ringStroke * 0.53f
        val edgeR = if (isCap) a.capsuleRight() else 0f
        val innerTrackR = if (isCap) TrioGeometry.capLeftFor(edgeR, TrioGeometry.capPairRight(a)) else 0f
        val capStrokeMid = (innerTrackR + edgeR) * 0.5f

        val U = morphBaseU(a)
        // Row slots are kept for Wi-Fi or type text when the layout shows either, and for bars
        // when it shows signal dots.
        val wantWifi = if (isCap) (cap!!.wifi || cap.type) else
            (ring!!.parts.any { it == 1 } || ring.parts.any { it == 5 })
        val wantDots = if (!isCap) ring!!.parts.any { it == 7 || it == 8 || it == 2 } else cap!!.dots

        val rowGap = a.trioRowGap * density / z

        if (wantDots) morphBarsWidth(a)

        val rowWidthU = morphRowWidthU(a, wantWifi, wantDots, sizePct, density)
        // The drawn width grows from the home width U to the full row width as sz goes from 0 to
        // 1, and lastMorphWidthPx publishes it. Example: U 120, row 190 and sz 0.25 give 137.5
        // units times z.
        val tsx = lerp(U, rowWidthU, sz) * z
        lastMorphWidthPx = tsx.roundToInt().coerceAtLeast(1)

        // Row layout in design units: wifi slot, value, then the signal bars.
        val wWifiGrow = if (wantWifi) 64f else 0f
        val halfRowStart = if (wantWifi) wWifiGrow + rowGap else 0f
        val xValueCent = 23f + halfRowStart
        val xValueEnd = halfRowStart + 46f
        val xDotsStart = xValueEnd + (if (wantDots) rowGap else 0f)
        val xWifiCent = wWifiGrow * 0.5f
        val breath = breathFraction(level, charging, a)

        val save = c.save()
        // Centres the row horizontally; the vertical layout is in design units only.
        c.translate((widthPx - tsx) * 0.5f, 0f)
        try {
            c.scale(z, z)

            // Fades the ring or capsule out while the row layout takes over.
            if (sz < 0.999f) {
                // The home outline fades by 1 - sz while the row box grows in by sz.
                val fade = 1f - sz
                STROKE.style = Paint.Style.STROKE
                if (isCap) {
                    val topReach = openingReach(cap!!, TrioZones.Zone.TOP, capStroke, level, statusLabel)
                    val bottomReach = openingReach(cap, TrioZones.Zone.BOTTOM, capStroke, level, statusLabel)
                    val capSave = c.save()
                    try {
                        // The capsule is drawn 1.3698629 times larger and moved so its centre line
                        // y 30.5 lands on y 60 and its stroke midline on U / 2, the same mapping
                        // capHomeX and capHomeY apply.
                        c.translate(U * 0.5f - capStrokeMid * 1.3698629f, 18.219181f)
                        c.scale(1.3698629f, 1.3698629f)
                        STROKE.strokeWidth = capStroke
                        buildCapsuleOutline(CAPSULE, topReach, bottomReach, innerTrackR, edgeR)
                        STROKE.color = withAlpha(dimColor, (a.trackAlpha * fade).toInt())
                        c.drawPath(CAPSULE, STROKE)
                        if (level > 0 && breath > 0f) {
                            STROKE.color = withAlpha(iconColor, (fade * 255f).toInt().coerceIn(0, 255))
                            drawCapsuleFill(c, breath, topReach, bottomReach, innerTrackR, edgeR)
                        }
                    } finally {
                        c.restoreToCount(capSave)
                    }
                } else {
                    STROKE.strokeWidth = a.ringStroke * 0.68f
                    STROKE.color = withAlpha(dimColor, (a.trackAlpha * fade).toInt())
                    batteryRing(c, 0f, 1f, ring!!.gapStart(), ring.gapEnd(), ring.sweep(), ring.arcStart())
                    if (level > 0 && breath > 0f) {
                        STROKE.color = withAlpha(iconColor, (fade * 255f).toInt().coerceIn(0, 255))
                        batteryRing(
                            c, 0f, breath, ring.gapStart(), ring.gapEnd(), ring.sweep(), ring.arcStart(),
                            visualProgress = true,
                        )
                    }
                }
            }

            // Rounded box of the row layout, grown out of the ring or capsule.
            if (sz > 0.001f) {
                // Home box corners: the capsule's outline mapped into row space, or the ring's
                // bounding square from (8, 9.99) to (111, 112.99) with radius 51.5.
                val strW = if (isCap) capStroke * 1.3698629f else a.ringStroke * 0.68f
                val xLL: Float
                val yLL: Float
                val xRR: Float
                val yRR: Float
                val rLL: Float
                if (isCap) {
                    xLL = capHomeX(capStrokeMid, 1.3698629f, U, innerTrackR)
                    yLL = capHomeY(30.5f, 1.3698629f, 1f)
                    xRR = capHomeX(capStrokeMid, 1.3698629f, U, edgeR)
                    yRR = capHomeY(30.5f, 1.3698629f, 60f)
                    rLL = 40.410957f
                } else {
                    xLL = 8f
                    yLL = 9.987152f
                    xRR = 111f
                    yRR = 112.98715f
                    rLL = 51.5f
                }

                // The box shrinks to the value slot, 46 wide from y 10 to 110 with corner 21.
                val boxL = lerp(xLL, halfRowStart, sz)
                val boxT = lerp(yLL, 10f, sz)
                val boxR = lerp(xRR, xValueEnd, sz)
                val boxB = lerp(yRR, 110f, sz)
                val radM = lerp(rLL, 21f, sz)

                STROKE.style = Paint.Style.STROKE
                STROKE.strokeWidth = strW
                STROKE.color = withAlpha(dimColor, (a.trackAlpha * sz).toInt())
                ARC.set(boxL, boxT, boxR, boxB)
                c.drawRoundRect(ARC, radM, radM, STROKE)

                if (level > 0 && breath > 0f) {
                    val halfStroke = strW * 0.5f
                    val fillL = boxL + halfStroke
                    val fillR = boxR - halfStroke
                    val fillB = boxB - halfStroke
                    // The level fills the box from the bottom, taking the breath share of its
                    // inner height.
                    val fillH = (fillB - (boxT + halfStroke)) * breath
                    val fillRad = (radM - halfStroke).coerceAtLeast(2f)
                    FILL.style = Paint.Style.FILL
                    FILL.color = withAlpha(iconColor, (sz * 255f).toInt().coerceIn(0, 255))
                    ARC.set(fillL, fillB - fillH, fillR, fillB)
                    c.drawRoundRect(ARC, fillRad, fillRad, FILL)
                }
            }

            // The value or bolt starts where the layout places part 4 while charging or part 3
            // otherwise, defaulting to the centre zone.
            val valueAnchor = pieceAnchor(
                isCap, innerTrackR, edgeR, capStroke, capStrokeMid, 30.5f, cap, 1.3698629f, U, ring,
                a, if (charging) 4 else 3, 1,
            )
            val xVC = lerp(valueAnchor[0], xValueCent, sz)
            val yVC = lerp(valueAnchor[1], 60f, sz)
            if (charging) {
                val bActual = boltBounds()
                val boltScale = a.boltScaleFactor() * 2.2f
                val boltSave = c.save()
                try {
                    // Centres the bolt's bounds on the value point at 2.2 times the bolt factor.
                    c.translate(xVC - bActual.centerX() * boltScale, yVC - bActual.centerY() * boltScale)
                    c.scale(boltScale, boltScale)
                    drawBoltShape(c, if (dark) 0xFFFFBA28.toInt() else dimColor, a)
                } finally {
                    c.restoreToCount(boltSave)
                }
            } else if (a.value && level >= 0) {
                val s = valueText(level, a)
                applyWeight(a.valueWeight)
                val sizeOverride = a.trioDigitSize
                // trioDigitSize above 0 fixes the size; otherwise it eases from 48 to 32 and must
                // fit a width easing from 88 to 38.
                val sS64 = if (sizeOverride > 0) sizeOverride.toFloat() else lerp(48f, 32f, sz)
                val vFit = fitSize(s, sS64, lerp(88f, 38f, sz))
                TEXT.color = iconColor
                TEXT.textAlign = Paint.Align.CENTER
                TEXT.textSize = vFit
                c.drawText(s, xVC, inkCentredBaseline(s, vFit, yVC), TEXT)
            }

            if (wantWifi) {
                val wifi = if (isCap) cap!!.wifi else ring!!.parts.any { it == 1 }
                val wifiAnchor = pieceAnchor(
                    isCap, innerTrackR, edgeR, capStroke, capStrokeMid, 30.5f, cap, 1.3698629f, U, ring,
                    a, if (wifi) 1 else 5, 0,
                )
                val xWC = lerp(wifiAnchor[0], xWifiCent, sz)
                val yWC = lerp(wifiAnchor[1], 60f, sz)
                if (wifi) {
                    val arcPad = max(0f, a.arcStroke - 7f)
                    val arcW = 56f + arcPad
                    val arcH = arcPad + 37.35f
                    // The row scale fits the glyph into the 64 x 100 slot, and the home scale
                    // repeats what drawFreeRing or the capsule used, so the glyph resizes smoothly
                    // between them.
                    val rowScale = min(64f / arcW, 100f / arcH) * a.wifiScaleFactor()
                    val homeScale = if (!isCap) {
                        // The ring's home height follows the first zone holding Wi-Fi, or zone 0
                        // when none does.
                        val slot = (0 until 5).firstOrNull { ring!!.parts[it] == 1 } ?: 0
                        val slotH = when (slot) {
                            0 -> 28f
                            1 -> 44f
                            else -> 20f
                        }
                        min((78f - a.ringStroke - 5f) / arcW, slotH / arcH) * 1.25f * a.wifiScaleFactor()
                    } else {
                        TrioGeometry.capWifiScale(capStroke) * a.wifiScaleFactor() * 1.3698629f
                    }
                    val wifiScale = lerp(homeScale, rowScale, sz)
                    val wifiSave = c.save()
                    val xTx = xWC - wifiScale * 60f
                    val yTx = yWC - 57.2f * wifiScale
                    try {
                        c.translate(xTx, yTx)
                        c.scale(wifiScale, wifiScale)
                        drawWifiArcs(c, signal, dimColor, a)
                    } finally {
                        c.restoreToCount(wifiSave)
                    }
                } else if (!statusLabel.isNullOrEmpty()) {
                    applyWeight(a.typeWeight)
                    // Without Wi-Fi the slot holds the type label, sized from 46 down to 30 within
                    // 56 units.
                    val szOuter = fitSize(statusLabel, lerp(46f, 30f, sz), 56f, a.typeSuffixScale)
                    drawType(c, statusLabel, xWC, inkCentredBaseline(statusLabel, szOuter, yWC), szOuter, dimColor, a)
                }
            }

            // Signal dots around the ring or capsule morph into the bar row.
            if (wantDots) {
                val nCount = a.signalColumns.coerceIn(4, 5)
                val dotR = (if (nCount == 5) 4.2f else 4.9f) * a.dotScaleFactor()
                val mFactor = (nCount - 1).toFloat()
                val mHalf = mFactor * 0.5f
                val xSXC = FloatArray(nCount)
                val ySXC = FloatArray(nCount)

                if (!isCap) {
                    // Home dots: on the ring, the first zone with a SIM binding, defaulting to the
                    // bottom row; on the capsule, the top dot line.
                    val slot = (0 until 5).firstOrNull {
                        val part = ring!!.parts[it]
                        part == 7 || part == 8 || part == 2
                    } ?: 2
                    val dir = if (slot == 2) 1f else -1f
                    val halfSpan = min(
                        max(
                            0f,
                            Math.toRadians(96.0).toFloat() * 0.5f -
                                (a.ringStroke * 0.68f * 0.5f + dotR + 1f) / 51.5f,
                        ),
                        Math.toRadians(30.2f.toDouble()).toFloat(),
                    )
                    val yShift = when (slot) {
                        0 -> -a.ringSpacingY.toFloat()
                        2 -> a.ringSpacingY.toFloat()
                        else -> 0f
                    }
                    for (k in 0 until nCount) {
                        val angle = ((k - mHalf) / mHalf * halfSpan).toDouble()
                        xSXC[k] = sin(angle).toFloat() * 51.5f + 59.5f
                        ySXC[k] = cos(angle).toFloat() * (dir * 51.5f) + 61.487152f + yShift
                    }
                } else {
                    val pitch = if (nCount == 5) 8.938f else 10.9f
                    val xStart = TrioGeometry.capDotCx(innerTrackR, edgeR) - mFactor * pitch * 0.5f
                    val capDotTopY = TrioGeometry.capDotTopY()
                    for (k in 0 until nCount) {
                        xSXC[k] = capHomeX(capStrokeMid, 1.3698629f, U, k * pitch + xStart)
                        ySXC[k] = capHomeY(30.5f, 1.3698629f, capDotTopY)
                    }
                }

                val dataSlot = TrioState.sDataSlot
                // Lit bars: the data slot's reading when dataSimOnly has one, else slot 0's
                // reading, else defaultSimSlot, which drawInto fills with the mobile level.
                val dataSlotBars = if (a.dataSimOnly && dataSimSlots != null && dataSlot >= 0 && dataSlot < dataSimSlots.size) {
                    dataSimSlots[dataSlot]
                } else {
                    -1
                }
                val barsOn = if (dataSlotBars >= 0) {
                    dataSlotBars
                } else if (dataSimSlots != null && dataSimSlots.isNotEmpty() && dataSimSlots[0] >= 0) {
                    dataSimSlots[0]
                } else {
                    defaultSimSlot
                }
                val activeBars = if (barsOn < 0) 0 else min(nCount, barsOn)

                val barW = if (nCount == 5) 9f else 11f
                val barGap = if (nCount == 5) 6f else 8f
                val barH2 = if (nCount == 5) MORPH_BAR_H5 else MORPH_BAR_H4
                val fInactive = withAlpha(dimColor, a.trackAlpha)
                FILL.style = Paint.Style.FILL
                for (iIt in 0 until nCount) {
                    // Each dot turns into a bar: x moves to the bar centre and the bottom to y
                    // 100, width and height grow from the dot diameter to the bar size, and the
                    // corner shrinks from the dot radius to 3.
                    val iXNow = lerp(xSXC[iIt], barW * 0.5f + ((barW + barGap) * iIt + xDotsStart), sz)
                    val iBNow = lerp(ySXC[iIt] + dotR, 100f, sz)
                    val dotD = dotR * 2f
                    val iWNow = lerp(dotD, barW, sz)
                    val iHNow = lerp(dotD, barH2[iIt], sz)
                    val iRNow = lerp(dotR, 3f, sz)
                    FILL.color = if (iIt < activeBars) dimColor else fInactive
                    val halfW = iWNow * 0.5f
                    ARC.set(iXNow - halfW, iBNow - iHNow, iXNow + halfW, iBNow)
                    c.drawRoundRect(ARC, iRNow, iRNow, FILL)
                }
            }
        } finally {
            c.restoreToCount(save)
        }
    }

    /**
     * Maps capsule x into row space: capCx lands on width / 2 and distances are scaled. Example:
     * capCx 60, scale 2 and width 120 map x 70 to 80.
     */
    private fun capHomeX(capCx: Float, scale: Float, width: Float, x: Float): Float =
        width * 0.5f + (x - capCx) * scale

    /**
     * Maps capsule y into row space so capCy lands on 60.
     */
    private fun capHomeY(capCy: Float, scale: Float, y: Float): Float = (y - capCy) * scale + 60f

    /** 胶囊屏按部件所在区定位；圆形屏落在环上对应区的高度。 */
    private fun pieceAnchor(
        isCapsule: Boolean,
        capLeft: Float,
        capRight: Float,
        surfaceHeight: Float,
        capCx: Float,
        capCy: Float,
        capsule: TrioAppearance.Capsule?,
        scale: Float,
        width: Float,
        ring: TrioAppearance.Ring?,
        appearance: TrioAppearance,
        part: Int,
        defaultZone: Int
    ): FloatArray {
        // Returns the part's home point in row space. On the capsule, a part in the top or bottom
        // zone sits on the dot column in its opening, one in the centre zone at the interior
        // centre, and one in a flank zone or in none at the left or right cap centre for
        // defaultZone 0 or 2, else at the capsule centre.
        if (isCapsule) {
            val zone = TrioZones.Zone.entries.firstOrNull { capsule!!.parts[it.ordinal] == part }
            val x0: Float
            val y0: Float
            when (zone) {
                TrioZones.Zone.TOP, TrioZones.Zone.BOTTOM -> {
                    x0 = TrioGeometry.capDotCx(capLeft, capRight)
                    y0 = TrioGeometry.capOpeningCy(zone == TrioZones.Zone.TOP, surfaceHeight)
                }
                TrioZones.Zone.CENTRE -> {
                    y0 = TrioGeometry.capInteriorCy(surfaceHeight)
                    x0 = capCx
                }
                else -> {
                    x0 = when (defaultZone) {
                        0 -> capLeft + 29.5f
                        2 -> capRight - 29.5f
                        else -> capCx
                    }
                    y0 = capCy
                }
            }
            return floatArrayOf(capHomeX(capCx, scale, width, x0), capHomeY(capCy, scale, y0))
        }
        // 部件不在任何区时放到默认区
        val slot = (0 until 5).firstOrNull { ring!!.parts[it] == part }
        // On the ring x is the centre 59.5, and y comes from ringZoneCy.
        return floatArrayOf(59.5f, ringZoneCy(appearance, slot ?: defaultZone))
    }

    /** 圆形屏各区的纵向中心：上、中、下。 */
    private fun ringZoneCy(appearance: TrioAppearance, zone: Int): Float =
        when (zone) {
            // Mirrors the zone centres drawFreeRing uses, so morph start points match the still
            // ring.
            0 -> TrioGeometry.ZONE_CY[0] - appearance.ringSpacingY
            1 -> TrioGeometry.zoneTextCy(1, appearance.ringStroke, appearance.ringCentreOnCircle)
            else -> TrioGeometry.ZONE_CY[2] + appearance.ringSpacingY
        }

    /** 外圈标签：topAligned 时以墨迹顶边对齐 y，否则以 y 为垂直中心。 */
    private fun drawOutLabel(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        scale: Float,
        color: Int,
        appearance: TrioAppearance,
        primary: Boolean = true,
        topAligned: Boolean = false
    ) {
        // The weight is at least 700; the centred baseline uses font ascent and descent, so it
        // centres the font box rather than the ink.
        val size = scale * outCaptionSize(appearance, primary)
        applyWeight(max(appearance.typeWeight, 700))
        TEXT.textSize = size
        TEXT.color = color
        val baseline: Float
        if (topAligned) {
            TEXT.getTextBounds(text, 0, text.length, TEXT_INK)
            baseline = y - TEXT_INK.top
        } else {
            baseline = y - (TEXT.fontMetrics.ascent + TEXT.fontMetrics.descent) / 2f
        }
        drawType(canvas, text, x, baseline, size, color, appearance)
    }

    /**
     * Lays the clock out either stacked (date, weekday and weather above, lunar and time below) or
     * inline (time and weather above, date, lunar and weekday below), shrinking every size
     * together when the widest row passes 90% of the width. Time text starts at 45% of the height
     * times clockSize / 36, small text at 74% of that.
     */
    private fun drawPreviewClock(
        canvas: Canvas,
        width: Int,
        height: Int,
        time: String,
        date: String,
        weekday: String,
        lunar: String,
        weather: String,
        appearance: TrioAppearance,
        color: Int
    ) {
        applyWeight(appearance.clockWeight)
        // Example: clockSize 36 on a view 100 high gives time text 45 and small text 33.3.
        val sizeScale = appearance.clockSize / 36f
        val dark = isDarkBackground(color)
        var weekdayColor = if (dark) appearance.clockWeekdayColorOnDark else appearance.clockWeekdayColorOnLight
        var dateColor = if (dark) appearance.clockDateColorOnDark else appearance.clockDateColorOnLight
        val lunarColorSetting = if (dark) appearance.clockLunarColorOnDark else appearance.clockLunarColorOnLight
        val weatherColorSetting = if (dark) appearance.clockWeatherColorOnDark else appearance.clockWeatherColorOnLight
        // 颜色为 0 表示跟随主色
        if (weekdayColor == 0) {
            weekdayColor = color
        }
        if (dateColor == 0) {
            dateColor = color
        }
        val lunarColor = if (lunarColorSetting == 0) color else lunarColorSetting
        val weatherColor = if (weatherColorSetting == 0) color else weatherColorSetting
        val rect = Rect()
        val stacked = appearance.clockStyle == 1
        val h = height.toFloat()
        var timeSize = 0.45f * h * sizeScale
        var smallSize = timeSize * 0.74f
        val lunarGap = appearance.clockLunarGap
        val rowGap = appearance.clockRowGap
        val topOffsetX = appearance.clockTopOffsetX
        val bottomOffsetX = appearance.clockBottomOffsetX
        // 天气文本以首个空格分为类型与详情
        val weatherType = if (weather.contains(" ")) weather.substringBefore(" ") else weather
        val weatherDetail = if (weather.contains(" ")) weather.substringAfter(" ") else ""

        if (stacked) {
            // 上行：日期 / 星期 / 天气；下行：农历 + 时间
            val timeGap = smallSize * 0.28f
            val itemGap = smallSize * 0.16f
            val hasTopRow = date.isNotEmpty() || weekday.isNotEmpty() || weather.isNotEmpty()
            TEXT.textSize = smallSize
            var topWidth = rowWidth(
                floatArrayOf(
                    if (date.isEmpty()) 0f else TEXT.measureText(date),
                    if (weekday.isEmpty()) 0f else TEXT.measureText(weekday),
                    weatherWidth(weatherType, weather, appearance, weatherDetail, smallSize)
                ), itemGap
            )
            val lunarWidth = if (lunar.isEmpty()) 0f else TEXT.measureText(lunar)
            TEXT.textSize = timeSize
            var bottomWidth = rowWidth(floatArrayOf(lunarWidth, TEXT.measureText(time)), timeGap)
            val widest = max(topWidth, bottomWidth)
            val w = width.toFloat()
            val maxWidth = 0.9f * w
            // Example: widest 300 in a view 250 wide allows 225, so every size and row width is
            // scaled by 0.75.
            if (widest > maxWidth) {
                val shrink = maxWidth / widest
                timeSize *= shrink
                smallSize *= shrink
                topWidth *= shrink
                bottomWidth *= shrink
            }
            TEXT.textSize = timeSize
            val timeMetrics = TEXT.fontMetrics
            val timeHeight = timeMetrics.descent - timeMetrics.ascent
            TEXT.textSize = smallSize
            val smallMetrics = TEXT.fontMetrics
            val smallHeight = smallMetrics.descent - smallMetrics.ascent
            // Vertically centres the rows' font heights plus rowGap in the view.
            var top = h / 2f - ((if (hasTopRow) smallHeight + rowGap else 0f) + timeHeight) / 2f
            val centerX = w / 2f
            if (hasTopRow) {
                TEXT.textAlign = Paint.Align.LEFT
                val baseline = top - TEXT.fontMetrics.ascent
                var x = centerX - topWidth / 2f + topOffsetX
                if (date.isNotEmpty()) {
                    TEXT.color = dateColor
                    canvas.drawText(date, x, baseline, TEXT)
                    x += TEXT.measureText(date) + itemGap
                }
                if (weekday.isNotEmpty()) {
                    TEXT.color = weekdayColor
                    canvas.drawText(weekday, x, baseline, TEXT)
                    x += TEXT.measureText(weekday) + itemGap
                }
                // The next row starts smallHeight + rowGap lower.
                drawWeather(rect, canvas, weatherType, weatherColor, weather, appearance, weatherDetail, x, baseline, smallSize)
                top = smallHeight + rowGap + top
            }
            TEXT.textSize = timeSize
            val timeBaseline = top - TEXT.fontMetrics.ascent
            var x = centerX - bottomWidth / 2f + bottomOffsetX
            if (lunar.isNotEmpty()) {
                // 农历与时间按墨迹中线对齐
                TEXT.getTextBounds(time, 0, time.length, rect)
                val midY = (rect.top + rect.bottom) * 0.5f + timeBaseline
                TEXT.textSize = smallSize
                TEXT.getTextBounds(lunar, 0, lunar.length, rect)
                val lunarBaseline = midY - (rect.top + rect.bottom) * 0.5f
                TEXT.color = lunarColor
                canvas.drawText(lunar, x, lunarBaseline, TEXT)
                x += TEXT.measureText(lunar) + timeGap
            }
            TEXT.textSize = timeSize
            TEXT.color = color
            canvas.drawText(time, x, timeBaseline, TEXT)
            return
        }

        // 上行：时间 + 天气；下行：日期 / 农历 / 星期
        val weatherGap = smallSize * 0.2f
        val itemGap = smallSize * 0.16f
        TEXT.textSize = smallSize
        val weekdayWidth = if (weekday.isEmpty()) 0f else TEXT.measureText(weekday)
        var bottomWidth = if (date.isEmpty()) 0f else TEXT.measureText(date)
        // The date to lunar spacing is at least the item gap.
        val lunarSpacing = if (date.isNotEmpty() && lunar.isNotEmpty()) max(lunarGap.toFloat(), itemGap) else 0f
        val lunarWidth = if (lunar.isEmpty()) 0f else TEXT.measureText(lunar)
        val weatherW = weatherWidth(weatherType, weather, appearance, weatherDetail, smallSize)
        TEXT.textSize = timeSize
        var topWidth = rowWidth(floatArrayOf(TEXT.measureText(time), weatherW), weatherGap)
        if (lunarWidth > 0f) {
            if (bottomWidth > 0f) {
                bottomWidth += lunarSpacing
            }
            bottomWidth += lunarWidth
        }
        if (weekdayWidth > 0f) {
            if (bottomWidth > 0f) {
                bottomWidth += itemGap
            }
            bottomWidth += weekdayWidth
        }
        val widest = max(topWidth, bottomWidth)
        val w = width.toFloat()
        val maxWidth = 0.9f * w
        if (widest > maxWidth) {
            val shrink = maxWidth / widest
            timeSize *= shrink
            smallSize *= shrink
            topWidth *= shrink
            bottomWidth *= shrink
        }
        TEXT.textSize = timeSize
        val timeMetrics = TEXT.fontMetrics
        val timeHeight = timeMetrics.descent - timeMetrics.ascent
        TEXT.textSize = smallSize
        val smallMetrics = TEXT.fontMetrics
        val smallHeight = smallMetrics.descent - smallMetrics.ascent
        val hasBottomRow = date.isNotEmpty() || lunar.isNotEmpty() || weekday.isNotEmpty()
        val top = h / 2f - (timeHeight + (if (hasBottomRow) smallHeight + rowGap else 0f)) / 2f
        val centerX = w / 2f
        TEXT.textAlign = Paint.Align.LEFT
        val timeX = centerX - topWidth / 2f + topOffsetX
        val timeBaseline = top - timeMetrics.ascent
        TEXT.textSize = timeSize
        // The weather is aligned to the middle of a time digit's ink, not to the time's baseline.
        TEXT.getTextBounds("0", 0, 1, rect)
        val digitMidY = (rect.top + rect.bottom) * 0.5f + timeBaseline
        val weatherBaseline: Float
        if (weatherLabel(weather, appearance, weatherDetail).isNotEmpty()) {
            // 天气与时间数字按墨迹中线对齐
            TEXT.textSize = smallSize
            TEXT.getTextBounds("0", 0, 1, rect)
            weatherBaseline = digitMidY - (rect.top + rect.bottom) * 0.5f
        } else {
            weatherBaseline = timeBaseline
        }
        TEXT.textSize = timeSize
        TEXT.color = color
        canvas.drawText(time, timeX, timeBaseline, TEXT)
        drawWeather(
            rect, canvas, weatherType, weatherColor, weather, appearance, weatherDetail,
            TEXT.measureText(time) + weatherGap + timeX, weatherBaseline, smallSize
        )
        if (hasBottomRow) {
            var x = centerX - bottomWidth / 2f + bottomOffsetX
            val baseline = timeHeight + rowGap + top - smallMetrics.ascent
            TEXT.textSize = smallSize
            if (date.isNotEmpty()) {
                TEXT.color = dateColor
                canvas.drawText(date, x, baseline, TEXT)
                x += TEXT.measureText(date) + (if (lunar.isEmpty()) itemGap else lunarSpacing)
            }
            if (lunar.isNotEmpty()) {
                TEXT.color = lunarColor
                canvas.drawText(lunar, x, baseline, TEXT)
                x += TEXT.measureText(lunar) + itemGap
            }
            if (weekday.isNotEmpty()) {
                TEXT.color = weekdayColor
                canvas.drawText(weekday, x, baseline, TEXT)
            }
        }
    }

    /** 天气：可选图标或符号前缀，后接文字。 */
    private fun drawWeather(
        rect: Rect,
        canvas: Canvas,
        weatherType: String,
        color: Int,
        weather: String,
        appearance: TrioAppearance,
        weatherDetail: String,
        x: Float,
        baseline: Float,
        size: Float
    ) {
        // x is the left edge; the icon or glyph prefix and its quarter-size gap must match
        // weatherWidth's measure, or the row's centring drifts.
        val label = weatherLabel(weather, appearance, weatherDetail)
        if (label.isEmpty()) return
        TEXT.textSize = size
        TEXT.getTextBounds("0", 0, 1, rect)
        // midY centres the vector icon on a digit's ink.
        val midY = (rect.top + rect.bottom) * 0.5f + baseline
        var textX = x
        if (vectorWeather(appearance)) {
            val iconSize = size * 0.85f
            WeatherIconDrawer.INSTANCE.drawWeatherIcon(
                canvas, WeatherIconDrawer.INSTANCE.parseWeatherType(weatherType), textX, midY - iconSize * 0.5f, iconSize, color
            )
            textX = size * 0.25f + iconSize + textX
        } else if (symbolWeather(appearance)) {
            val glyph = WeatherIconDrawer.INSTANCE.glyphFor(weatherType)
            TEXT.color = color
            canvas.drawText(glyph, textX, baseline, TEXT)
            textX = size * 0.25f + TEXT.measureText(glyph) + textX
        }
        TEXT.color = color
        canvas.drawText(label, textX, baseline, TEXT)
    }

    private fun symbolWeather(appearance: TrioAppearance): Boolean {
        val style = appearance.clockWeatherStyle
        return style == 3 || style == 4
    }

    private fun vectorWeather(appearance: TrioAppearance): Boolean {
        val style = appearance.clockWeatherStyle
        return style == 1 || style == 2
    }

    /** 样式 1 / 3 只显示详情（有详情时），其余显示完整天气文本。 */
    private fun weatherLabel(weather: String, appearance: TrioAppearance, weatherDetail: String): String {
        // Empty weather gives an empty label, which callers use to skip both the weather and its
        // width.
        if (weather.isEmpty()) return ""
        val style = appearance.clockWeatherStyle
        if (style != 1 && style != 3) return weather
        if (weatherDetail.isEmpty()) return weather
        return weatherDetail
    }

    private fun weatherWidth(
        weatherType: String,
        weather: String,
        appearance: TrioAppearance,
        weatherDetail: String,
        size: Float
    ): Float {
        // Mirrors drawWeather's advance: label width plus icon or glyph width and a quarter of the
        // size; 0 when the label is empty.
        val label = weatherLabel(weather, appearance, weatherDetail)
        var prefix = 0f
        if (label.isEmpty()) return 0f
        TEXT.textSize = size
        if (vectorWeather(appearance)) {
            val iconSize = 0.85f * size
            prefix = size * 0.25f + iconSize
        } else if (symbolWeather(appearance)) {
            val glyphWidth = TEXT.measureText(WeatherIconDrawer.INSTANCE.glyphFor(weatherType))
            prefix = size * 0.25f + glyphWidth
        }
        return TEXT.measureText(label) + prefix
    }

    /**
     * A horizontal bar across the rect layout at y 107.3, as thick as ringStroke, from x 1 to 119;
     * the fill covers breathFraction of the 118 units. Example: 50% fills to x 60.
     */
    private fun drawRectBatteryBar(
        canvas: Canvas,
        batteryPercent: Int,
        batteryColor: Int,
        color: Int,
        charging: Boolean,
        appearance: TrioAppearance
    ) {
        val halfStroke = appearance.ringStroke * 0.5f
        val y0 = 107.3f - halfStroke
        val y1 = 107.3f + halfStroke
        FILL.color = withAlpha(color, appearance.trackAlpha)
        val track = RECT_RECT
        track.set(1f, y0, 119f, y1)
        canvas.drawRoundRect(track, halfStroke, halfStroke, FILL)
        // A non-positive level leaves only the track.
        if (batteryPercent <= 0) return
        track.set(1f, y0, 118f * breathFraction(batteryPercent, charging, appearance) + 1f, y1)
        val fillRadii = RECT_RADII
        fillRadii[0] = halfStroke; fillRadii[1] = halfStroke
        fillRadii[2] = 0f; fillRadii[3] = 0f
        fillRadii[4] = 0f; fillRadii[5] = 0f
        fillRadii[6] = halfStroke; fillRadii[7] = halfStroke
        val p = RECT_BAR
        p.reset()
        p.addRoundRect(track, fillRadii, Path.Direction.CW)
        FILL.color = batteryColor
        canvas.drawPath(p, FILL)
    }

    /**
     * Offsets come from TrioGeometry for the bolt factor; the bolt draws at 1.6 times that factor
     * in its own units.
     */
    private fun drawRectBolt(
        canvas: Canvas,
        boltColor: Int,
        appearance: TrioAppearance
    ) {
        val save = canvas.save()
        try {
            val boltScaleFactor = appearance.boltScaleFactor()
            canvas.translate(
                TrioGeometry.rectBoltOffsetX(boltScaleFactor),
                TrioGeometry.rectBoltOffsetY(boltScaleFactor)
            )
            val s = boltScaleFactor * 1.6f
            canvas.scale(s, s)
            drawBoltShape(canvas, boltColor, appearance)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /** 左右各 4 个点；双列模式下左右分别取 dotCounts[0] / dotCounts[1]。 */
    private fun drawRectDots(
        canvas: Canvas,
        dotCount: Int,
        dotCounts: IntArray?,
        dual: Boolean,
        color: Int,
        appearance: TrioAppearance
    ) {
        // Two columns of four dots at x 9.6 and 110.4, y 15.6 to 83.1 in 22.5 steps, lit from the
        // top. In dual mode the columns take dotCounts[0] and dotCounts[1], so that array needs
        // two entries; counts are clamped to 0..4.
        val leftCount = if (dual && dotCounts != null) dotCounts[0] else dotCount
        val rightCount = if (dual && dotCounts != null) dotCounts[1] else dotCount
        val trackColor = withAlpha(color, appearance.trackAlpha)
        val leftOn = if (leftCount < 0) 0 else min(4, leftCount)
        val rightOn = if (rightCount < 0) 0 else min(4, rightCount)
        for (index in 0 until 4) {
            val cy = index * 22.5f + 15.6f
            FILL.color = if (index < leftOn) color else trackColor
            canvas.drawCircle(9.6f, cy, 8.6f, FILL)
            FILL.color = if (index < rightOn) color else trackColor
            canvas.drawCircle(110.4f, cy, 8.6f, FILL)
        }
    }

    private fun drawRectLayout(
        canvas: Canvas,
        batteryPercent: Int,
        charging: Boolean,
        highlightBolt: Boolean,
        wifiLevel: Int,
        dotCount: Int,
        dotCounts: IntArray?,
        rectMode: Int,
        typeText: String,
        batteryColor: Int,
        color: Int,
        appearance: TrioAppearance
    ) {
        // The rect model decides which pieces show; the middle band holds one of bolt, Wi-Fi or
        // type, tried in that order.
        val layout = appearance.rect(batteryPercent, charging, wifiLevel, typeText, rectMode)
        if (layout.dots) {
            drawRectDots(canvas, dotCount, dotCounts, layout.dual, color, appearance)
        }
        drawRectBatteryBar(canvas, batteryPercent, batteryColor, color, charging, appearance)
        if (layout.bolt) {
            // 高亮时闪电用琥珀色
            drawRectBolt(canvas, if (highlightBolt) 0xFFFFBA28.toInt() else color, appearance)
        } else if (layout.wifi) {
            drawRectWifi(canvas, wifiLevel, color, appearance)
        } else if (layout.type) {
            drawRectType(canvas, typeText, color, appearance)
        }
        if (layout.value) {
            drawRectValue(canvas, batteryPercent, color, appearance)
        }
    }

    private fun drawRectType(
        canvas: Canvas,
        typeText: String,
        color: Int,
        appearance: TrioAppearance
    ) {
        // Centred at (60, 42.3), up to 1.26 times typeSize, fitted to 83.6 units.
        val ceil = appearance.typeSize * 1.26f
        applyWeight(appearance.typeWeight)
        drawType(
            canvas, typeText, 60f, 42.3f,
            fitSize(typeText, ceil, 83.600006f, appearance.typeSuffixScale), color, appearance
        )
    }

    private fun drawRectValue(
        canvas: Canvas,
        batteryPercent: Int,
        color: Int,
        appearance: TrioAppearance
    ) {
        // Drawn at x 60 with baseline 92.7, up to 1.38 times valueSize and fitted to 83.6 units;
        // it uses whatever alignment TEXT currently has.
        val text = valueText(batteryPercent, appearance)
        val ceil = appearance.valueSize * 1.38f
        applyWeight(appearance.valueWeight)
        val size = fitSize(text, ceil, 83.600006f)
        TEXT.textSize = size
        TEXT.color = color
        canvas.drawText(text, 60f, 92.7f, TEXT)
    }

    /**
     * Draws the standalone signal glyph into a width x height view and returns whether anything
     * was drawn. A negative level or empty view draws nothing; a second level of 0 or more adds
     * the second SIM as a dot row under the bars, or as two bar rows in the rows style.
     */
    fun drawOutSignal(
        canvas: Canvas,
        width: Int,
        height: Int,
        level: Int,
        level2: Int,
        color: Int,
        appearance: TrioAppearance,
        mobileType: String?,
        secondType: String?
    ): Boolean {
        val type1 = appearance.displayType(mobileType)
        val type2 = appearance.displayType(secondType)
        if (level >= 0 && width > 0 && height > 0) {
            if (rowsStyle(appearance, level2 >= 0)) {
                return drawStackRows(canvas, width, height, level, level2, color, appearance, type1, type2)
            }
            val dual = level2 >= 0
            val columns = outColumns(appearance)
            val heights = outBarHeights(columns)
            val pitch = outPitch(appearance, dual)
            val barsWidth = outSignalBarsWidth(appearance, dual)
            val inkWidth = outSignalInkWidth(appearance, type1, type2, dual)
            val labelSpace = inkWidth - barsWidth
            val dotBase = (if (columns == 5) 31.0f else 39.0f) * (appearance.outDotSize / 100.0f)
            val dotSize = appearance.signalBarWidthFactor() * dotBase
            val tallest = heights[columns - 1]
            val rowGap = if (dual) rowGap(appearance, tallest + dotSize) else 0.0f
            val inkHeight = if (dual) tallest + rowGap + dotSize else tallest
            val h = height.toFloat()
            val w = width.toFloat()
            // Scale fits the ink box into the view, and a single row may use only 74% of the
            // height. Example: an ink box 214.5 x 160 in a 100 x 40 view gives min(0.466, 0.185) =
            // 0.185.
            val scale = min(w / inkWidth, (if (dual) 1.0f else 0.74f) * h / inkHeight)
            if (scale <= 0.0f) return false
            var left = (w - inkWidth * scale) / 2.0f
            val top = (h - inkHeight * scale) / 2.0f
            val above = labelAbove(appearance)
            // A label above the bars may stick out left of them; the overhang shifts the glyph
            // right so that part stays inside.
            val overhang = if (above) outLabelOverhang(appearance, type1, type2, dual) * scale else 0.0f
            val barWidthU = outBarWidth(appearance, dual)
            val barWidth = barWidthU * scale
            val activityWidth = if (appearance.showMobileActivity) {
                dotsActivityBlockWidth(barWidthU) * scale
            } else {
                0.0f
            }
            // Bars start after the overhang and activity block; a label placed before the bars
            // takes labelSpace first.
            val barsLeft = if (above) {
                left += overhang
                left + activityWidth
            } else if (!appearance.labelInReading()) {
                labelSpace * scale + left + activityWidth
            } else {
                left + activityWidth
            }
            // The activity arrows are centred 1.275 bar widths left of the bars: half the 1.35
            // arrow plus the 0.6 gap.
            val activityX = if (appearance.showMobileActivity) barsLeft - 1.2750001f * barWidthU * scale else 0.0f
            val tallestPx = tallest * scale
            val baseline = top + tallestPx
            val firstBarCentre = barWidth * 0.5f + barsLeft
            if (above && !type1.isNullOrEmpty()) {
                drawOutLabel(
                    canvas,
                    type1,
                    typeLabelXOverBar1(type1, firstBarCentre, outCaptionSize(appearance, dual) * scale),
                    4.0f * scale + top,
                    scale,
                    color,
                    appearance,
                    dual,
                    true
                )
            }
            if (!above && appearance.labelInReading()) {
                // A label after the bars starts one label gap past their right edge; dual labels
                // hang from the bar top and sit on the dot row's bottom.
                val labelX = outLabelGap(appearance, dual) * scale + (barsWidth * scale + barsLeft - activityWidth)
                val labelTop = baseline - tallestPx
                val labelBottom = if (dual) (rowGap + dotSize) * scale + baseline else baseline
                if (dual) {
                    drawColumnLabel(canvas, type1, labelX, labelTop, scale, color, appearance, true, 1)
                    drawColumnLabel(canvas, type2, labelX, labelBottom, scale, color, appearance, true, -1)
                } else {
                    drawColumnLabel(canvas, type1, labelX, (labelTop + labelBottom) * 0.5f, scale, color, appearance, false, 0)
                }
            }
            val bottom = if (dual) (rowGap + dotSize) * scale + baseline else baseline
            // In dual mode the arrows span from the shortest bar's top to the dots; otherwise they
            // span 44 units up from the baseline.
            val arrowsTop = if (dual) baseline - heights[0] * scale else bottom - 44.0f * scale
            if (appearance.showMobileActivity) {
                // sDataActivity 1 means in (received), 2 out (sent), and 3 both.
                val rx = TrioState.sDataActivity == 1 || TrioState.sDataActivity == 3
                val tx = TrioState.sDataActivity == 2 || TrioState.sDataActivity == 3
                drawDotsActivityArrows(
                    canvas,
                    activityX,
                    arrowsTop,
                    bottom,
                    scale,
                    barWidthU,
                    color,
                    withAlpha(color, max(appearance.trackAlpha, 165)),
                    rx,
                    tx
                )
            }
            val corner = barWidth / 2.0f
            val dotRadius = dotSize * scale / 2.0f
            val dotY = (dotSize / 2.0f + rowGap) * scale + baseline
            val trackColor = withAlpha(color, appearance.trackAlpha)
            for (column in 0 until columns) {
                val x = column * pitch * scale + barsLeft
                val paint = FILL
                // levelMapped clamps the level to 0..columns, and that many bars from the left are
                // lit.
                paint.color = if (column < levelMapped(level, columns)) color else trackColor
                val rect = OUT_BAR
                rect.set(x, baseline - heights[column] * scale, x + barWidth, baseline)
                canvas.drawRoundRect(rect, corner, corner, paint)
                if (dual) {
                    paint.color = if (column < levelMapped(level2, columns)) color else trackColor
                    canvas.drawCircle(x + corner, dotY, dotRadius, paint)
                }
            }
            return true
        }
        return false
    }

    fun drawPartOnly(
        canvas: Canvas,
        width: Int,
        height: Int,
        part: Int,
        level: Int,
        color: Int,
        appearance: TrioAppearance,
        type: String?
    ): Boolean {
        // Draws one part alone, centred in the view, and returns true when it drew; only parts 1,
        // 12, 5 and 6 are handled. The animation fields are reset first, so nothing drawn here
        // animates.
        if (width > 0 && height > 0) {
            quickCharge = false
            boltMoving = false
            animSpeed = 1.0f
            // Wi-Fi arcs
            if (part == 1) {
                val h = height.toFloat()
                val w = width.toFloat()
                // Wi-Fi fits 78% of the view by its 56 x 37.35 box. Example: a 100 x 50 view gives
                // min(1.39, 1.04) = 1.04.
                val fit = min(h * 0.78f / 37.35f, 0.78f * w / 56.0f)
                val scale = appearance.wifiScaleFactor() * fit
                val save = canvas.save()
                canvas.translate(w / 2.0f, h / 2.0f)
                try {
                    canvas.scale(scale, scale)
                    canvas.translate(-60.0f, -57.2f)
                    drawWifiArcs(canvas, level, color, appearance)
                } finally {
                    canvas.restoreToCount(save)
                }
                return true
            }
            // Frame rate text
            if (part == 12) {
                val text = fpsText() ?: return false
                applyWeight(appearance.perfTypeWeight())
                val paint = TEXT
                paint.color = color
                paint.textAlign = Paint.Align.CENTER
                val h = height.toFloat()
                // Text starts at 62% of the height and shrinks to 90% of the width; the baseline
                // centres 0.71 of the size on the middle.
                var size = 0.62f * h
                paint.textSize = size
                val measured = paint.measureText(text)
                val w = width.toFloat()
                val maxWidth = 0.9f * w
                if (measured > maxWidth) {
                    size *= maxWidth / measured
                    paint.textSize = size
                }
                canvas.drawText(text, w / 2.0f, size * 0.71f * 0.5f + h / 2.0f, paint)
                return true
            }
            // Network type text
            if (part == 5) {
                if (type.isNullOrEmpty()) return false
                applyWeight(appearance.typeWeight)
                val paint = TEXT
                paint.color = color
                paint.textAlign = Paint.Align.CENTER
                val h = height.toFloat()
                var size = 0.62f * h
                paint.textSize = size
                val measured = paint.measureText(type)
                val w = width.toFloat()
                val maxWidth = 0.9f * w
                if (measured > maxWidth) {
                    size *= maxWidth / measured
                    paint.textSize = size
                }
                canvas.drawText(type, w / 2.0f, size * 0.71f * 0.5f + h / 2.0f, paint)
                return true
            }
            // Clock
            if (part == 6) {
                // An empty clock text draws nothing; sClockBarText replaces it when set.
                var clockText = TrioState.sClockText
                if (clockText.isEmpty()) return false
                val barText = TrioState.sClockBarText
                if (barText.isNotEmpty()) clockText = barText
                val date = if (appearance.clockDate) TrioState.sClockDate else ""
                val weekday = if (appearance.clockWeekday) TrioState.sClockWeekday else ""
                val lunar = if (appearance.clockLunar) TrioState.sClockLunar else ""
                var weather = ""
                if (appearance.clockWeather) {
                    weather = TrioState.sWeather
                    // An empty weather reading is replaced by fixed sample text.
                    if (weather.isEmpty()) weather = "\u96fe 18\u00b0C"
                }
                drawPreviewClock(canvas, width, height, clockText, date, weekday, lunar, weather, appearance, color)
                return true
            }
        }
        return false
    }

    /**
     * Unpacks a state into the full drawInto in preview mode, so the bolt stays still and no morph
     * is drawn; Wi-Fi reads -1 when absent.
     */
    internal fun drawState(canvas: Canvas, width: Int, height: Int, state: TrioState?, settings: TrioSettings?) {
        if (width > 0 && height > 0 && state != null && settings != null) {
            drawInto(
                canvas,
                width,
                height,
                state.level,
                state.charging,
                state.quickCharging,
                state.powerSave,
                state.low,
                if (state.wifiPresent) state.wifiLevel else -1,
                state.mobileLevel,
                state.slotLevels,
                state.mobileType,
                state.foreground(),
                settings,
                true
            )
        }
    }

    /**
     * Design ink box per style: rect 118 x 114.4, capsule its computed width x 87.6, ring 123 high
     * and 123 plus flank Wi-Fi room plus twice ringSpacingX wide; no style falls back to 123 x
     * 123.
     */
    fun inkScale(width: Int, height: Int, appearance: TrioAppearance?): Float {
        if (appearance != null && appearance.rect) {
            return inkScale(width, height, 118.0f, 114.4f)
        }
        if (appearance != null && appearance.capsule) {
            return inkScale(width, height, TrioGeometry.capInkW(appearance), 87.600006f)
        }
        if (appearance != null && appearance.ring) {
            val spacing = max(0.0f, appearance.ringSpacingX * 2.0f)
            return inkScale(width, height, TrioGeometry.ringFlankWifiExtra(appearance) * 2.0f + spacing + 123.0f, 123.0f)
        }
        return inkScale(width, height)
    }

    /**
     * Only a label above the bars can overhang. Half its width reaches left of the first bar's
     * centre, and half a bar plus any activity block absorb part of that. Example: a 60 wide label
     * with 39 unit bars and no arrows overhangs 30 - 19.5 = 10.5.
     */
    fun outLabelOverhang(
        appearance: TrioAppearance?,
        label1: String?,
        label2: String?,
        dual: Boolean
    ): Float {
        if (appearance == null || !labelAbove(appearance)) return 0.0f
        val size = outCaptionSize(appearance, dual)
        val second = if (dual) label2 else null
        if (maxOf(
                labelWidth(label1, size, appearance.typeSuffixScale),
                labelWidth(second, size, appearance.typeSuffixScale)
            ) <= 0.0f
        ) return 0.0f
        val barWidth = outBarWidth(appearance, dual)
        val extent = maxOf(
            labelLeftExtent(label1, size, appearance.typeSuffixScale),
            labelLeftExtent(second, size, appearance.typeSuffixScale)
        )
        val block = if (appearance.showMobileActivity) {
            if (rowsStyle(appearance, dual)) {
                rowsActivityBlockWidth(barWidth)
            } else {
                dotsActivityBlockWidth(barWidth)
            }
        } else {
            0.0f
        }
        return max(0.0f, extent - 0.5f * barWidth - block)
    }

    /**
     * Measures at weight 700, the floor the label drawers apply, and leaves that weight on TEXT.
     */
    fun labelWidth(text: String?, size: Float, suffixScale: Int): Float {
        if (text.isNullOrEmpty() || size <= 0.0f) return 0.0f
        applyWeight(700)
        return measureType(text, size, suffixScale)
    }

    /**
     * Example: four columns, dot size 100 and factors of 1 give bars 39 wide at pitch 58.5, so 3 *
     * 58.5 + 39 = 214.5, plus 76.05 with the dots activity block.
     */
    fun outSignalBarsWidth(appearance: TrioAppearance?, dual: Boolean): Float {
        val activity = if (appearance != null && appearance.showMobileActivity) {
            if (rowsStyle(appearance, dual)) {
                rowsActivityBlockWidth(outBarWidth(appearance, dual))
            } else {
                dotsActivityBlockWidth(outBarWidth(appearance, dual))
            }
        } else {
            0.0f
        }
        return outPitch(appearance, dual) * (outColumns(appearance) - 1) + outBarWidth(
            appearance,
            dual
        ) + activity
    }

    /**
     * Labels add nothing when not shown in the reading; above the bars they add only their
     * overhang, beside them the wider label plus a gap.
     */
    fun outSignalInkWidth(
        appearance: TrioAppearance?,
        label1: String?,
        label2: String?,
        dual: Boolean
    ): Float {
        val barsWidth = outSignalBarsWidth(appearance, dual)
        if (appearance == null || !appearance.labelInReading()) return barsWidth
        if (labelAbove(appearance)) return outLabelOverhang(
            appearance,
            label1,
            label2,
            dual
        ) + barsWidth
        val size = aloneCaptionSize(appearance, dual)
        val labelWidth = maxOf(
            labelWidth(label1, size, appearance.typeSuffixScale),
            labelWidth(if (dual) label2 else null, size, appearance.typeSuffixScale)
        )
        if (labelWidth <= 0.0f) return barsWidth
        return labelWidth + outLabelGap(appearance, dual) + barsWidth
    }

    /**
     * The dot height uses the 39 base whatever the column count; a null appearance takes a 16 unit
     * gap.
     */
    fun outSignalInkHeight(appearance: TrioAppearance?, dual: Boolean): Float {
        if (appearance != null && rowsStyle(appearance, dual)) {
            return 400.0f + rowsGap(appearance)
        }
        val dot = (appearance?.outDotSize ?: 100) / 100.0f * 39.0f *
                (appearance?.signalBarWidthFactor() ?: 1.0f)
        val stack = TrioGeometry.STACK_BAR_H[3]
        return if (dual) stack + (appearance?.let { rowGap(it, stack + dot) } ?: 16.0f) + dot else stack
    }

    /**
     * Resolves the levels shown by the signal bars: out[0] holds the primary level,
     * out[1] the second slot's level or -1 when only one row is drawn.
     */
    fun outSignalLevels(
        singleRow: Boolean,
        mobileLevel: Int,
        slotLevels: IntArray?,
        preferredSlot: Int,
        slotMode: Int,
        out: IntArray,
        slotActive: BooleanArray?,
        slotFlags: BooleanArray?
    ) {
        // A slot counts as active by slotActive when that is given, else by a non-negative
        // reading. A single row takes the preferred slot if active, else slot 0, else slot 1; two
        // rows take both active slots, or the one that is active as first.
        var second = -1
        val level0: Int
        val level1: Int
        if (slotLevels != null && slotLevels.size >= 2) {
            level0 = slotLevels[0]
            level1 = slotLevels[1]
        } else {
            level1 = -1
            level0 = -1
        }
        val active0 = slotActive?.getOrNull(0) ?: (level0 >= 0)
        val active1 = slotActive?.getOrNull(1) ?: (level1 >= 0)
        val flag0 = slotFlags != null && slotFlags.getOrNull(0) == true
        val flag1 = slotFlags != null && slotFlags.getOrNull(1) == true
        val first: Int
        if (singleRow) {
            first = if (preferredSlot == 0 && active0) {
                `outSignalLevels$levelFor`(mobileLevel, level0, flag0)
            } else if (preferredSlot == 1 && active1) {
                `outSignalLevels$levelFor`(mobileLevel, level1, flag1)
            } else if (active0) {
                `outSignalLevels$levelFor`(mobileLevel, level0, flag0)
            } else if (!active1) {
                -1
            } else {
                `outSignalLevels$levelFor`(mobileLevel, level1, flag1)
            }
        } else if (active0 && active1) {
            first = `outSignalLevels$levelFor`(mobileLevel, level0, flag0)
            second = `outSignalLevels$levelFor`(mobileLevel, level1, flag1)
        } else if (active0) {
            first = `outSignalLevels$levelFor`(mobileLevel, level0, flag0)
        } else if (active1) {
            first = `outSignalLevels$levelFor`(mobileLevel, level1, flag1)
        } else {
            first = -1
        }
        // mobileLevel stands in only when no slot level was chosen and slotActive is null.
        // Example: slotLevels [-1, -1], mobile 3 and no slotActive give [3, -1].
        out[0] = if (first >= 0 || slotActive != null) first else mobileLevel
        out[1] = second
    }

    fun outSignalWidth(
        height: Int,
        appearance: TrioAppearance?,
        label1: String?,
        label2: String?,
        dual: Boolean
    ): Int {
        // Example: height 40, single row, ink 214.5 x 160 give 40 * 0.74 * 214.5 / 160 = 39.7,
        // rounded to 40; the result is at least 1.
        if (height <= 0) return 0
        return max(
            1,
            (height * (if (dual) 1.0f else 0.74f) * outSignalInkWidth(appearance, label1, label2, dual) /
                    outSignalInkHeight(appearance, dual)).roundToInt()
        )
    }

    fun outSignalHeight(
        appearance: TrioAppearance?,
        width: Int,
        ratio: Float,
        dual: Boolean
    ): Int {
        // The rows style needs 1.58 times the height of the ratio alone.
        if (width <= 0 || ratio <= 0.0f) return 0
        return if (rowsStyle(appearance, dual)) {
            max(1, (width * ratio * 1.58f).roundToInt())
        } else {
            max(1, (width * ratio).roundToInt())
        }
    }

    /**
     * The rows style needs two SIMs and stackStyle 1.
     */
    fun rowsStyle(appearance: TrioAppearance?, dual: Boolean): Boolean =
        dual && appearance?.stackStyle == 1

    /**
     * Example: 0xFF336699 with alpha 128 gives 0x80336699; the alpha is masked to 8 bits, so 300
     * becomes 44.
     */
    fun withAlpha(color: Int, alpha: Int): Int =
        (color and 0xffffff) or ((alpha and 0xff) shl 24)

    private fun fitSize(text: String, size: Float, width: Float): Float =
        fitSize(text, size, width, 100)

    /**
     * drawMorph passes the view height as heightPx and the display density as gapPx, so the gap is
     * trioRowGap dp in design units. Example: 120 px, density 3, trioRowGap 2: gap 6, Wi-Fi adds
     * 70 to the 46 value box, the bars add 6 + 68, total 190.
     */
    fun morphRowWidthU(
        appearance: TrioAppearance,
        weak: Boolean,
        cell: Boolean,
        heightPx: Int,
        gapPx: Float
    ): Float {
        val scale = heightPx / 120.0f
        if (scale <= 0.0f) return morphBaseU(appearance)
        val gapU = appearance.trioRowGap * gapPx / scale
        var width = 46.0f
        if (weak) width += 64.0f + gapU
        if (cell) return gapU + morphBarsWidth(appearance) + width
        return width
    }

    /**
     * The ring's home is 120 units square; the capsule's is 120 times the host aspect.
     */
    fun morphBaseU(appearance: TrioAppearance): Float {
        if (!appearance.capsule) return 120.0f
        return TrioGeometry.hostAspect(appearance) * 120.0f
    }

    /**
     * Checked in order: charging at or under its threshold, critical, low (power save, the low
     * flag or the low threshold), then normal; an unknown level of -1 falls within the charging
     * and normal checks. A zero normal colour keeps base.
     */
    fun roleColor(
        appearance: TrioAppearance?,
        level: Int,
        charging: Boolean,
        powerSave: Boolean,
        low: Boolean,
        base: Int
    ): Int {
        if (appearance == null || !appearance.roleColors) return base
        val dark = isDarkBackground(base)
        if (charging && (level < 0 || level <= appearance.chargingThreshold)) {
            return if (dark) appearance.chargingOnDark else appearance.chargingOnLight
        }
        if (level >= 0 && level < appearance.criticalThreshold) {
            return if (dark) appearance.criticalOnDark else appearance.criticalOnLight
        }
        if (powerSave || low || (level >= 0 && level <= appearance.lowThreshold)) {
            return if (dark) appearance.lowOnDark else appearance.lowOnLight
        }
        val override = if (level < 0 || level <= appearance.normalThreshold) {
            if (dark) appearance.normalOnDark else appearance.normalOnLight
        } else {
            0
        }
        return if (override != 0) override else base
    }

    /**
     * Luminance with Rec. 709 weights, true above half: white gives 1.0 and true, pure blue about
     * 0.07 and false.
     */
    fun isDarkBackground(color: Int): Boolean {
        val luminance = 0.2126f * Color.red(color) +
                0.7152f * Color.green(color) +
                0.0722f * Color.blue(color)
        return luminance / 255.0f > 0.5f
    }

    /**
     * Uses the live global config.
     */
    internal fun draw(canvas: Canvas, view: View, state: TrioState) {
        draw(canvas, view, state, TrioConfig.get())
    }

    /**
     * A label needs the rect ink box; otherwise the ring's 123 square.
     */
    fun inkScale(width: Int, height: Int, hasLabel: Boolean): Float =
        if (hasLabel) inkScale(width, height, 118.0f, 114.4f) else inkScale(width, height)

    fun inkScale(width: Int, height: Int): Float {
        return inkScale(width, height, 123.0f, 123.0f)
    }

    /**
     * Largest scale that fits inkW x inkH into the view, 0 for an empty view. Example: 246 x 123
     * into a 123 square gives 1.
     */
    fun inkScale(width: Int, height: Int, inkW: Float, inkH: Float): Float {
        if (width <= 0 || height <= 0) return 0.0f
        return min(width / inkW, height / inkH)
    }

    /**
     * Short form: no quick charge, slot levels or mobile type, in preview mode.
     */
    fun drawInto(
        canvas: Canvas,
        width: Int,
        height: Int,
        level: Int,
        charging: Boolean,
        powerSave: Boolean,
        low: Boolean,
        wifiLevel: Int,
        mobileLevel: Int,
        color: Int,
        settings: TrioSettings
    ) {
        drawInto(canvas, width, height, level, charging, false, powerSave, low, wifiLevel, mobileLevel, null, null, color, settings, true)
    }

    // ---- dispatch ----

    /**
     * Draws the glyph for one state into a [width] x [height] box: the morph row while the morph
     * runs, else the rect, capsule or free ring layout. [preview] draws a still picture, with no
     * morph and no moving bolt.
     */
    fun drawInto(
        canvas: Canvas,
        width: Int,
        height: Int,
        level: Int,
        charging: Boolean,
        quick: Boolean,
        powerSave: Boolean,
        low: Boolean,
        wifiLevel: Int,
        mobileLevel: Int,
        slotLevels: IntArray?,
        mobileType: String?,
        color: Int,
        settings: TrioSettings,
        preview: Boolean,
    ) {
        // The cached appearance is reused when settings is the live config; any other settings
        // object is converted afresh.
        if (width <= 0 || height <= 0) return
        val a = if (settings === TrioConfig.get()) TrioConfig.appearance() else TrioAppearance.of(settings)
        // These shared fields are written before any drawer runs, because animPhase and
        // drawBoltShape read them.
        quickCharge = charging && quick
        boltMoving = charging && !preview
        animSpeed = a.boltSpeedFactor()
        val fill = roleColor(a, level, charging, powerSave, low, color)
        // With typeHideOnWifi the type label is hidden while Wi-Fi has a level.
        val type = if (a.typeHideOnWifi && wifiLevel >= 0) "" else a.displayType(mobileType) ?: ""
        // SIMs with a reading; two of them allow the stacked dual rows.
        val sims = slotLevels?.count { it >= 0 } ?: 0
        // The morph only draws for live frames with morphLive; a fraction at or below 0.001 counts
        // as finished.
        val morph = if (!preview && a.morphLive) TrioState.sMorphFraction else 0f
        if (morph > 0.001f) {
            drawMorph(canvas, width, height, morph, level, charging, isDarkBackground(color), wifiLevel, mobileLevel,
                slotLevels, sims, type, fill, color, a)
            return
        }
        // Layouts draw in design units; the transform maps them centred into the view.
        val t = DRAW_TRANSFORM
        if (!designTransform(width, height, a, t)) return
        val save = canvas.save()
        try {
            canvas.translate(t[1], t[2])
            canvas.scale(t[0], t[0])
            when {
                a.rect -> drawRectLayout(canvas, level, charging, quickCharge, wifiLevel, mobileLevel, slotLevels, sims,
                    type, fill, color, a)
                a.capsule -> drawCapsuleLayout(canvas, level, charging, quickCharge, wifiLevel, mobileLevel, type,
                    slotLevels, sims, fill, color, a)
                else -> drawFreeRing(canvas, level, charging, quickCharge, wifiLevel, mobileLevel, slotLevels, type,
                    fill, color, a, a.ring(level, charging, wifiLevel, type, sims))
            }
            // Debug overlay: each zone's collision boxes in a fixed colour, one design unit wide.
            if (a.showCollisionBox) {
                STROKE.strokeWidth = 1f
                STROKE.color = COLLISION_BOX_COLOR
                for (zone in TrioZones.Zone.entries) for (b in TrioZones.boxes(zone, a)) {
                    canvas.drawRect(b[0], b[1], b[2], b[3], STROKE)
                }
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }

    internal fun draw(canvas: Canvas, view: View, state: TrioState, settings: TrioSettings) {
        drawState(canvas, view.width, view.height, state, settings)
    }

    /**
     * The design-to-view transform (scale, dx, dy) that centres the style's ink box in a [width] x
     * [height] view, scaled by glyphScale; false when nothing fits.
     */
    fun designTransform(width: Int, height: Int, a: TrioAppearance, out: FloatArray): Boolean {
        // Ink centre per style: rect (60, 57.2), ring (59.5, 61.5), capsule midway between its
        // edges shifted by the flank extras. Example: rect in 240 x 240 at glyphFit 1 gives scale
        // 2.034, dx 120 - 122.03 = -2.03, dy 3.66.
        val scale = inkScale(width, height, a) * a.glyphFit()
        if (scale <= 0f || out.size < 3) return false
        val cx: Float
        val cy: Float
        if (a.rect) {
            cx = 60f; cy = 57.2f
        } else if (a.capsule) {
            val right = a.capsuleRight()
            cx = (TrioGeometry.capLeftFor(right, a.capsulePairRef()) + right + TrioGeometry.capFlankExtra(a, 4) -
                TrioGeometry.capFlankExtra(a, 3)) * 0.5f
            cy = 29.5f
        } else {
            cx = 59.5f; cy = 61.5f
        }
        out[0] = scale
        out[1] = width * 0.5f - cx * scale
        out[2] = height * 0.5f - cy * scale
        return true
    }

    /** Takes the status bar clock's face as the base for text drawn without a user font. */
    fun adoptSystemTypeface(face: Typeface) {
        // Equal faces are ignored; a new face bumps the generation so applyWeight rebuilds TEXT
        // and the BT ring cache misses.
        if (face == TEXT_BASE) return
        TEXT_BASE = face
        sFontGeneration++
    }

    /** The user's font at font_path when it loads, else the system face, at [weight]. */
    fun typefaceFor(weight: Int): Typeface {
        // A failing load leaves sFontFace null, so the base face is used; the weight is clamped to
        // 1..1000 for Typeface.create.
        val path = TrioConfig.appearance().fontPath ?: ""
        if (path != sFontPath) {
            sFontPath = path
            sFontFace = if (path.isEmpty()) null else runCatching { Typeface.createFromFile(path) }.getOrNull()
            sFontGeneration++
        }
        return Typeface.create(sFontFace ?: TEXT_BASE, weight.coerceIn(1, 1000), false)
    }

    /** A user font comes in one weight, so heavy weights are faked on it. */
    private fun fakeBoldFor(weight: Int): Boolean = sFontFace != null && weight >= FAKE_BOLD_FROM

    // ---- ring helpers ----

    /**
     * The drawn share of a [spanDeg] run whose round end cap must stop at [frac]: half the stroke is
     * taken off the end, keeping at least CAP_MIN_DEG.
     */
    private fun visualToDrawn(frac: Float, spanDeg: Float): Float {
        // Example: stroke 7 makes the cap 3.89°, so frac 0.5 of 324° becomes (162 - 3.89) / 324 =
        // 0.488.
        if (frac >= 1f || spanDeg <= 0f) return frac
        val capDeg = Math.toDegrees((STROKE.strokeWidth * 0.5f / 51.5f).toDouble()).toFloat()
        return max(CAP_MIN_DEG, frac * spanDeg - capDeg) / spanDeg
    }

    /** RING_POINT = the point [frac] along the visible ring, past the gap; false when none is visible. */
    private fun ringPoint(frac: Float, gapStart: Float, gapEnd: Float, spanDeg: Float, startDeg: Float): Boolean {
        // Example: gap 0.45..0.55 and frac 0.6 give 0.54 along the visible part, past the gap
        // start, so the point lands at 0.64 of the sweep.
        val visible = 1f - clamp01(gapEnd) + clamp01(gapStart)
        if (visible <= 0f) return false
        var f = clamp01(frac) * visible
        if (f > gapStart) f += gapEnd - gapStart
        val rad = Math.toRadians((startDeg + f * spanDeg).toDouble())
        RING_POINT[0] = cos(rad).toFloat() * 51.5f + 59.5f
        RING_POINT[1] = sin(rad).toFloat() * 51.5f + 61.487152f
        return true
    }

    /** Strokes the visible ring between fractions [from] and [to], wrapping past 0. */
    private fun flowArc(canvas: Canvas, from: Float, to: Float, gapStart: Float, gapEnd: Float, spanDeg: Float, startDeg: Float) {
        // Example: from -0.02 to -0.007 becomes 0.98 to 0.993; from 0.99 to 1.003 is split into
        // 0.99..1 and 0..0.003.
        val start = (from % 1f + 1f) % 1f
        val end = start + (to - from)
        if (end > 1f) {
            batteryRing(canvas, start, 1f, gapStart, gapEnd, spanDeg, startDeg)
            batteryRing(canvas, 0f, end - 1f, gapStart, gapEnd, spanDeg, startDeg)
        } else {
            batteryRing(canvas, start, end, gapStart, gapEnd, spanDeg, startDeg)
        }
    }

    /** Strokes the current contour of PATH_MEASURE from [from] to [to]. */
    private fun flowPiece(canvas: Canvas, from: Float, to: Float) {
        // getSegment starts a new subpath in FLOW_PATH; an empty range draws nothing.
        FLOW_PATH.reset()
        if (PATH_MEASURE.getSegment(from, to, FLOW_PATH, true)) canvas.drawPath(FLOW_PATH, STROKE)
    }

    /** Alpha of flow slice [step] of [count]: the head is opaque and the tail fades out. */
    private fun flowAlpha(step: Int, count: Int): Int = (count - step) * 255 / count

    /** 0.35..1 brightness of the pulse, one swing per animation cycle. */
    private fun pulseWave(): Float = 0.675f + 0.325f * cos(animPhase() * 2.0 * Math.PI).toFloat()

    /** [color] moved [amount] of the way to white, alpha kept. */
    private fun lighten(color: Int, amount: Float): Int = Color.argb(
        Color.alpha(color),
        (Color.red(color) + (255 - Color.red(color)) * amount).toInt(),
        (Color.green(color) + (255 - Color.green(color)) * amount).toInt(),
        (Color.blue(color) + (255 - Color.blue(color)) * amount).toInt(),
    )

    private fun lerp(from: Float, to: Float, t: Float): Float = from + (to - from) * t

    /** The straight twin of [cap]: draws as much of the line as [remaining] allows and returns the rest. */
    private fun run(canvas: Canvas, remaining: Float, length: Float, x0: Float, y0: Float, x1: Float, y1: Float): Float {
        // Example: remaining 20 on a 50 unit line draws 40% of it and returns 0; remaining 70
        // draws it all and returns 20.
        if (remaining <= 0f || length <= 0f) return remaining
        val t = min(1f, remaining / length)
        canvas.drawLine(x0, y0, (x1 - x0) * t + x0, (y1 - y0) * t + y0, STROKE)
        return max(0f, remaining - length)
    }

    /** The Wi-Fi glyph in its own units: the dot and the arcs light at levels 1 to 4, the rest stay faint. */
    private fun drawWifiArcs(canvas: Canvas, level: Int, color: Int, appearance: TrioAppearance) {
        // Draws in glyph units, where callers place (60, 57.2) on their anchor; unlit parts take
        // the track alpha.
        val off = withAlpha(color, appearance.trackAlpha)
        FILL.style = Paint.Style.FILL
        FILL.color = if (level >= 1) color else off
        canvas.drawPath(WIFI_DOT, FILL)
        STROKE.style = Paint.Style.STROKE
        STROKE.strokeCap = Paint.Cap.ROUND
        STROKE.strokeWidth = appearance.arcStroke.toFloat()
        STROKE.color = if (level >= 2) color else off
        canvas.drawPath(WIFI_INNER, STROKE)
        STROKE.color = if (level >= 3) color else off
        canvas.drawPath(WIFI_MIDDLE, STROKE)
        STROKE.color = if (level >= 4) color else off
        canvas.drawPath(WIFI_OUTER, STROKE)
    }

    /** The Wi-Fi glyph in a flank opening of the ring, turned to face outwards. */
    private fun drawRingFlankWifi(canvas: Canvas, level: Int, color: Int, appearance: TrioAppearance, left: Boolean) {
        // The glyph is turned a quarter turn at the ring's left (x 8) or right (x 111) edge and
        // scaled to 44 / 56 times the Wi-Fi factor.
        val scale = 44f / 56f * appearance.wifiScaleFactor()
        val save = canvas.save()
        try {
            canvas.translate(if (left) 8f else 111f, 61.487152f)
            canvas.rotate(if (left) -90f else 90f)
            canvas.scale(scale, scale)
            canvas.translate(-60f, -57.2f)
            drawWifiArcs(canvas, level, color, appearance)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /** The Wi-Fi glyph in the rect layout's top band. */
    private fun drawRectWifi(canvas: Canvas, level: Int, color: Int, appearance: TrioAppearance) {
        // The scale fits 64 x 40 by the glyph's 56 x 37.35 box, min(1.14, 1.07) = 1.07, centred on
        // (60, 26).
        val scale = min(64f / 56f, 40f / 37.35f) * appearance.wifiScaleFactor()
        val save = canvas.save()
        try {
            canvas.translate(60f, 26f)
            canvas.scale(scale, scale)
            canvas.translate(-60f, -57.2f)
            drawWifiArcs(canvas, level, color, appearance)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Part [kind] as text in ring zone [zone], the canvas sitting on the zone's centre, or for zone -1
     * in a flank cell that opens [halfDeg] either side.
     */
    private fun drawRingText(
        canvas: Canvas, kind: Int, label: String, level: Int, color: Int, appearance: TrioAppearance, zone: Int,
        halfDeg: Float,
    ) {
        // Ring zones get the ring room, flank cells their computed width less padding and 44 high;
        // top and bottom pieces move to their text centres. The level goes in as the value, with
        // no highlight and -1 as the Wi-Fi level.
        val cellW = if (zone < 0) TrioGeometry.flankCellWidth(halfDeg) - CAP_CELL_PADDING else 78f - appearance.ringStroke - 5f
        val cellH = if (zone < 0) 44f else TrioGeometry.zoneTextRoomH(zone)
        val dy = if (zone == 0 || zone == 2) TrioGeometry.zoneTextCy(zone, appearance.ringStroke) - TrioGeometry.ZONE_CY[zone] else 0f
        drawCapsulePiece(canvas, appearance.ringStroke * 0.68f, kind, level, false, -1, label, color, appearance,
            0f, dy, CellAlign.CENTRE, cellW, cellH)
    }

    /** With ringTextFitOpening, the top opening's half angle that just fits the top text; else 0. */
    private fun fittedTopHalfDeg(part: Int, label: String, level: Int, appearance: TrioAppearance): Float {
        // The half angle is half the text width plus 0.34 of the stroke and the padding, as an arc
        // angle on the 51.5 radius. Example: text 40 wide with stroke 7 gives 20 + 2.38 + 6 =
        // 28.38 and asin(0.551) = 33.4°.
        if (!appearance.ringTextFitOpening) return 0f
        val text = when (part) {
            3 -> valueText(level, appearance)
            5 -> label
            6 -> TrioState.sClockText
            9, 10, 11, 12 -> capsulePerfText(part)
            else -> return 0f
        }
        if (text.isEmpty()) return 0f
        applyWeight(appearance.valueWeight)
        val roomW = 78f - appearance.ringStroke - 5f
        val size = capsuleTextSize(text, appearance.valueSize, roomW, appearance.typeSuffixScale, effectiveHeightLimit(28f, 0f))
        val half = measureType(text, size, appearance.typeSuffixScale) * 0.5f + appearance.ringStroke * 0.34f + CAP_CELL_PADDING
        return Math.toDegrees(Math.asin(min(1f, half / 51.5f).toDouble())).toFloat()
    }

    // ---- capsule helpers ----

    /** Half the width the outline leaves open around the piece or dots of a top or bottom zone. */
    private fun openingReach(capsule: TrioAppearance.Capsule, zone: TrioZones.Zone, stroke: Float, level: Int, text: String?): Float {
        // Example: outline stroke 3.71 with a plain piece gives 20 + (3.71 + 6) / 2 = 24.86; a
        // zone with neither part nor dots stays closed at 0.
        val part = capsule.parts[zone.ordinal]
        val half = when {
            // four dots 10.9 apart with radius 3.7; five dots are a little narrower
            capsule.dotsIn(zone) -> 20.05f
            part == 0 -> return 0f
            // three digits or a long type label take a wider opening
            part == 3 && level >= 100 || part == 5 && (text?.length ?: 0) > 2 -> 24f
            else -> 20f
        }
        return half + (stroke + CAP_CELL_PADDING) * 0.5f
    }

    /**
     * Height a piece in the top or bottom opening may take; the bottom one less, as the ink box ends
     * 13.3 below the outline and 15.3 above it.
     */
    private fun openingRoom(zone: TrioZones.Zone, stroke: Float): Float =
        (TrioGeometry.capInteriorBottom(stroke) - TrioGeometry.capInteriorTop(stroke)) * (if (zone == TrioZones.Zone.TOP) 0.5f else 0.45f)

    /** Text size whose ink fits a cell [cellH] high, or the capsule interior when the cell sets none. */
    private fun effectiveHeightLimit(cellH: Float, stroke: Float): Float =
        (if (cellH > 0f) cellH else TrioGeometry.capInteriorBottom(stroke) - TrioGeometry.capInteriorTop(stroke) - CAP_CELL_PADDING) / 0.71f

    /** Whether a capsule dot line shows both SIMs as two half-size rows. */
    private fun stackedDualIn(a: TrioAppearance, zone: TrioZones.Zone, devices: IntArray?): Boolean {
        // Same rule as drawFreeRing's dual rows: both SIM bindings, or a data binding on a
        // dual-SIM device with two readings, and not data-only.
        val parts = a.ringZones.getOrNull(zone.ordinal) ?: return false
        return !a.dataSimOnly && ((7 in parts && 8 in parts) || (2 in parts && a.dualSim && (devices?.size ?: 0) >= 2))
    }

    // ---- text ----

    private fun valueText(number: Int, appearance: TrioAppearance): String =
        if (appearance.showPercent) "$number%" else number.toString()

    /**
     * Int.MIN_VALUE marks an unknown temperature and gives empty text, which drawCapsulePerf
     * skips.
     */
    private fun tempText(): String = TrioState.sBatteryTempC.let { if (it == Int.MIN_VALUE) "" else "$it°C" }

    private fun fpsText(): String = "${TrioState.sFps}FPS"

    /**
     * NaN power gives empty text, and Locale.US keeps the decimal point. Example: -12.34 shows as
     * 12.3W.
     */
    private fun powerText(): String =
        TrioState.sChargePowerW.let { if (it.isNaN()) "" else String.format(java.util.Locale.US, "%.1fW", Math.abs(it)) }

    /** Where a type label's smaller suffix starts, after its leading digits ("5G" -> 1); none gives the length. */
    private fun suffixStart(text: String): Int {
        // A label that starts with a non-digit, or has no non-digit, stays whole at full size.
        val cut = text.indexOfFirst { !it.isDigit() }
        return if (cut <= 0) text.length else cut
    }

    /**
     * Leaves TEXT at the suffix size. Example: suffixScale 60 measures the tail after the leading
     * digits at 60% of the size.
     */
    private fun measureType(text: String, size: Float, suffixScale: Int): Float {
        val cut = suffixStart(text)
        TEXT.textSize = size
        val head = TEXT.measureText(text, 0, cut)
        TEXT.textSize = size * suffixScale / 100f
        return head + TEXT.measureText(text, cut, text.length)
    }

    /** A type label centred on [cx], its suffix at typeSuffixScale % of [size]. */
    private fun drawType(canvas: Canvas, text: String, cx: Float, baseline: Float, size: Float, color: Int, appearance: TrioAppearance) {
        // Draws the digits, then the suffix from the head's end; afterwards TEXT is centre aligned
        // again but keeps the suffix size.
        val x = cx - measureType(text, size, appearance.typeSuffixScale) * 0.5f
        val cut = suffixStart(text)
        TEXT.color = color
        TEXT.textAlign = Paint.Align.LEFT
        TEXT.textSize = size
        canvas.drawText(text, 0, cut, x, baseline, TEXT)
        val head = TEXT.measureText(text, 0, cut)
        TEXT.textSize = size * appearance.typeSuffixScale / 100f
        canvas.drawText(text, cut, text.length, x + head, baseline, TEXT)
        TEXT.textAlign = Paint.Align.CENTER
    }

    /** [size] shrunk until [text] fits [width]; the width grows in step with the size. */
    private fun fitSize(text: String, size: Float, width: Float, suffixScale: Int): Float {
        // Example: 80 wide at size 20 into 50 gives 12.5; a negative width gives 0.
        val w = measureType(text, size, suffixScale)
        return if (w > width && w > 0f) size * max(0f, width) / w else size
    }

    /** The baseline that centres the ink of [text] at [size] on [y]. */
    private fun inkCentredBaseline(text: String, size: Float, y: Float): Float {
        // Example: ink from -20 to 0 at y 50 gives baseline 60.
        TEXT.textSize = size
        TEXT.getTextBounds(text, 0, text.length, TEXT_INK)
        return y - (TEXT_INK.top + TEXT_INK.bottom) * 0.5f
    }

    /** Widths laid in a row with [gap] between the ones that are not empty. */
    private fun rowWidth(widths: FloatArray, gap: Float): Float {
        // Example: [30, 0, 20] with gap 5 gives 55; empty entries add no gap.
        var total = 0f
        for (w in widths) if (w > 0f) total += if (total > 0f) w + gap else w
        return total
    }

    // ---- out-of-ring signal ----

    private const val ROW_H = 200f
    /**
     * Five steps of one fifth of the tallest four-column bar, so five bars reach the same top.
     */
    private val OUT_BAR_H5 = FloatArray(5) { TrioGeometry.STACK_BAR_H[3] * (it + 1) / 5f }

    /**
     * Column count, 4 or 5, defaulting to 4 without an appearance.
     */
    private fun outColumns(appearance: TrioAppearance?): Int = (appearance?.signalColumns ?: 4).coerceIn(4, 5)

    private fun outBarHeights(columns: Int): FloatArray = if (columns == 5) OUT_BAR_H5 else TrioGeometry.STACK_BAR_H

    /** Bar width: the dot size; the shorter rows of the rows style get thinner bars. */
    private fun outBarWidth(appearance: TrioAppearance?, dual: Boolean): Float =
        (if (outColumns(appearance) == 5) 31f else 39f) * ((appearance?.outDotSize ?: 100) / 100f) *
            (appearance?.signalBarWidthFactor() ?: 1f) * (if (rowsStyle(appearance, dual)) ROW_H / TrioGeometry.STACK_BAR_H[3] else 1f)

    /**
     * Example: 39 unit bars at pitch factor 1 sit 58.5 apart, leaving 19.5 between them.
     */
    private fun outPitch(appearance: TrioAppearance?, dual: Boolean): Float =
        outBarWidth(appearance, dual) * (1f + 0.5f * (appearance?.signalPitchFactor() ?: 1f))

    /** Gap between the bars and the second SIM's dots, for an ink [height] of bars plus dots. */
    private fun rowGap(appearance: TrioAppearance, height: Float): Float = height * ROW_GAP * 0.5f * appearance.signalPitchFactor()

    /** Gap between the two rows of the rows style. */
    private fun rowsGap(appearance: TrioAppearance): Float = ROW_H * ROW_GAP * appearance.signalPitchFactor()

    /**
     * 1.15 + 0.5 bar widths.
     */
    private fun rowsActivityBlockWidth(size: Float): Float = size * (ROWS_ACTIVITY_ARROW_W + ROWS_ACTIVITY_GAP)

    /**
     * The label goes above the bars only when shown in the reading with the alone stack label
     * setting.
     */
    private fun labelAbove(appearance: TrioAppearance): Boolean =
        appearance.labelInReading() && appearance.stackLabel == Prefs.STACK_LABEL_ALONE

    private fun outCaptionSize(appearance: TrioAppearance, dual: Boolean): Float = aloneCaptionSize(appearance, dual) * LABEL_TO_BAR

    /**
     * The rows style keeps 48 units between bars and label; the others 0.65 bar widths.
     */
    private fun outLabelGap(appearance: TrioAppearance, dual: Boolean): Float =
        if (rowsStyle(appearance, dual)) ROW_H * ROW_LABEL_GAP else outBarWidth(appearance, dual) * LABEL_TO_BAR

    /** How far a label centred over the first bar reaches left of that bar's centre. */
    private fun labelLeftExtent(label: String?, size: Float, suffixScale: Int): Float = labelWidth(label, size, suffixScale) * 0.5f

    /** The label above the bars is centred over the first bar; the overhang already made room on its left. */
    private fun typeLabelXOverBar1(label: String, barCentre: Float, size: Float): Float = barCentre

    /**
     * Negative levels light no bars, and levels above columns light all of them.
     */
    private fun levelMapped(level: Int, columns: Int): Int = level.coerceIn(0, columns)

    /** A slot's bars: the live mobile level for the slot that [useMobile] marks, else the slot's own. */
    private fun `outSignalLevels$levelFor`(mobileLevel: Int, slotLevel: Int, useMobile: Boolean): Int =
        if (useMobile && mobileLevel >= 0) mobileLevel else slotLevel

    /** The rows style: the first SIM's bars above the second's, each row's label after its bars. */
    private fun drawStackRows(
        canvas: Canvas, width: Int, height: Int, level: Int, level2: Int, color: Int, appearance: TrioAppearance,
        type1: String?, type2: String?,
    ): Boolean {
        // Two 200 unit rows with a gap between, fitted by width and height. Bars are stretched by
        // ROW_H over the tallest bar so the tallest fills its row, and labels centre on each row.
        val inkW = outSignalInkWidth(appearance, type1, type2, true)
        val gap = rowsGap(appearance)
        val scale = min(width / inkW, height / (2f * ROW_H + gap))
        if (scale <= 0f) return false
        val left = (width - inkW * scale) * 0.5f
        val top = (height - (2f * ROW_H + gap) * scale) * 0.5f
        val columns = outColumns(appearance)
        val heights = outBarHeights(columns)
        val fit = ROW_H / heights[columns - 1]
        val barW = outBarWidth(appearance, true)
        val pitch = outPitch(appearance, true)
        val block = if (appearance.showMobileActivity) rowsActivityBlockWidth(barW) else 0f
        val track = withAlpha(color, appearance.trackAlpha)
        val corner = barW * scale * 0.5f
        for (row in 0..1) {
            // Row bottoms sit at 200 and at 400 plus the gap, in units.
            val bottom = top + (ROW_H * (row + 1) + gap * row) * scale
            val lit = levelMapped(if (row == 0) level else level2, columns)
            for (column in 0 until columns) {
                val x = left + (block + column * pitch) * scale
                FILL.color = if (column < lit) color else track
                OUT_BAR.set(x, bottom - heights[column] * fit * scale, x + barW * scale, bottom)
                canvas.drawRoundRect(OUT_BAR, corner, corner, FILL)
            }
            if (appearance.labelInReading()) {
                drawColumnLabel(canvas, if (row == 0) type1 else type2,
                    left + (block + pitch * (columns - 1) + barW + outLabelGap(appearance, true)) * scale,
                    bottom - ROW_H * 0.5f * scale, scale, color, appearance, true)
            }
        }
        if (appearance.showMobileActivity) {
            val rx = TrioState.sDataActivity == 1 || TrioState.sDataActivity == 3
            val tx = TrioState.sDataActivity == 2 || TrioState.sDataActivity == 3
            // The arrows reuse the dots drawer with the scale adjusted so its 1.35 width factor
            // yields 1.15 bar widths, spanning both rows.
            drawDotsActivityArrows(canvas, left + barW * ROWS_ACTIVITY_ARROW_W * 0.5f * scale, top,
                top + (2f * ROW_H + gap) * scale, scale * ROWS_ACTIVITY_ARROW_W / DOTS_ACTIVITY_ARROW_W, barW, color,
                withAlpha(color, max(appearance.trackAlpha, ACTIVITY_IDLE_ALPHA)), rx, tx)
        }
        return true
    }

    /** Up and down arrows of one network at [x]: lit while traffic flows that way, faint while idle. */
    private fun drawTrafficPair(
        canvas: Canvas, color: Int, x: Float, top: Float, bottom: Float, appearance: TrioAppearance, mobile: Boolean,
        on: Boolean, scale: Float,
    ) {
        // Mobile up lights for activity 1 or 3 and down for 2 or more; Wi-Fi uses its own two
        // flags. A network without a level keeps both arrows at track alpha, otherwise unlit
        // arrows use the idle alpha 165.
        val up = if (mobile) TrioState.sDataActivity == 1 || TrioState.sDataActivity == 3 else TrioState.sWifiTrafficUp
        val down = if (mobile) TrioState.sDataActivity >= 2 else TrioState.sWifiTrafficDown
        val idle = withAlpha(color, if (on) ACTIVITY_IDLE_ALPHA else appearance.trackAlpha)
        val halfW = ARROW_W * 0.5f * scale
        val halfH = ARROW_H * 0.5f * scale
        FILL.style = Paint.Style.FILL
        for (k in 0..1) {
            val cy = if (k == 0) top else bottom
            val dir = if (k == 0) -1f else 1f
            ARROW.reset()
            // k 0 is the upward arrow at top and k 1 the downward one at bottom; each is ARROW_W x
            // ARROW_H times scale.
            ARROW.moveTo(x, cy + dir * halfH)
            ARROW.lineTo(x - halfW, cy - dir * halfH)
            ARROW.lineTo(x + halfW, cy - dir * halfH)
            ARROW.close()
            FILL.color = if (on && (if (k == 0) up else down)) color else idle
            canvas.drawPath(ARROW, FILL)
        }
    }

    /** Width of the morph row's signal bars. */
    private fun morphBarsWidth(a: TrioAppearance): Float =
        if (a.signalColumns.coerceIn(4, 5) == 5) 5 * MORPH_BAR_W5 + 4 * MORPH_BAR_GAP5 else 4 * MORPH_BAR_W4 + 3 * MORPH_BAR_GAP4
}
