package io.github.bralefen.honorduo.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import io.github.bralefen.honorduo.model.TrioAppearance

/**
 * Draws the trio widgets: battery rings, the charging bolt, the capsule cells
 * and the bluetooth square ring.
 */
object TrioRenderer {
    private var boltMoving = false

    /**
     * These paints and scratch objects are shared by every call, so drawing calls must not run at
     * the same time.
     */
    private val STROKE = Paint(Paint.ANTI_ALIAS_FLAG)
    private val FILL = Paint(Paint.ANTI_ALIAS_FLAG)
    private val TEXT = Paint(Paint.ANTI_ALIAS_FLAG)
    private val BOLT: Path = buildBolt()

    private val ARC = RectF()
    private val RING_RECT = RectF()

    private val PATH_MEASURE = PathMeasure()

    // scratch position arrays written by PathMeasure.getPosTan and ringPoint
    private val SPARK_POS = FloatArray(2)
    private val RING_POINT = FloatArray(2)

    private const val BT_BATTERY_SIZE_MIN = 16f

    private const val BT_BATTERY_SIZE_MAX = 40f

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

    enum class CellAlign {
        LEFT,
        RIGHT,
        CENTRE,
    }

    /**
     * Capsule outline between [left] and [right], left open around the centre by
     * [topGap] on the top edge and [bottomGap] on the bottom edge.
     */
    private fun buildCapsuleOutline(path: Path, topGap: Float, bottomGap: Float, left: Float, right: Float) {
        // The outline spans y 1..60 with end radius 29.5, so the ends are half circles centred on
        // y 30.5; a width under 59 makes the straight edges run backwards.
        val mid = (left + right) * 0.5f
        path.reset()
        path.moveTo(mid + topGap, 1f)
        val rightArcX = right - 29.5f
        path.lineTo(rightArcX, 1f)
        // 16.2924 is 29.5 times the usual 0.5523 factor for drawing a quarter circle with one
        // cubic.
        val rightCtrlX = rightArcX + 16.2924f
        path.cubicTo(rightCtrlX, 1f, right, 14.2076f, right, 30.5f)
        path.cubicTo(right, 46.7924f, rightCtrlX, 60f, rightArcX, 60f)
        path.lineTo(mid + bottomGap, 60f)
        // The bottom gap ends one subpath and starts another, so the outline is two open pieces,
        // one on each side of the gaps.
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
        // Gaps are requested around 270 (top), 90 (bottom), 180 (left) and 0 (right) degrees, each
        // twice its half width wide; topGap 8 asks for 262..278.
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
        // With no gaps this gives one segment over the whole turn, e.g. start -90 gives -90..270.
        val end = 360f + start
        var cursor = start
        var count = 0
        // The cursor only moves forward, so overlapping or nested gaps merge into one, and no
        // segment is made for the zero length space between touching gaps.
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
        // Zero or negative remaining or length draws nothing and passes remaining through
        // unchanged.
        if (!(remaining <= 0f) && !(length <= 0f)) {
            val rect = ARC
            rect.set(cx - radius, cy - radius, cx + radius, cy + radius)
            if (remaining >= length) {
                canvas.drawArc(rect, startAngle, sweep, false, STROKE)
                return remaining - length
            }
            // A partial draw scales the sweep, e.g. remaining 5 of length 10 over 90 degrees draws
            // 45 degrees and uses up the rest.
            canvas.drawArc(rect, startAngle, remaining / length * sweep, false, STROKE)
            return 0f
        }
        return remaining
    }

    /** Draws a flow piece along the capsule, wrapping around at [perimeter]. */
    private fun capsuleFlowSegment(canvas: Canvas, start: Float, end: Float, perimeter: Float) {
        // Floor keeps from in [0, perimeter) even for negative starts, e.g. start -5 on perimeter
        // 100 gives 95.
        val from = start - Math.floor((start / perimeter).toDouble()).toFloat() * perimeter
        val to = end - start + from
        if (to <= perimeter) {
            flowPiece(canvas, from, to)
            return
        }
        // A piece crossing the seam is split, e.g. 95..110 on perimeter 100 draws 95..100 and
        // 0..10; only one wrap is handled.
        flowPiece(canvas, from, perimeter)
        flowPiece(canvas, 0f, to - perimeter)
    }

    private fun capsulePerfText(mode: Int): String = when (mode) {
        // Any mode other than 10 or 12 shows power text.
        10 -> tempText()
        12 -> fpsText()
        else -> powerText()
    }

    private fun capsuleTextSize(text: String, lineHeight: Int, width: Float, weight: Int, maxSize: Float): Float {
        // The starting size is 0.864241 of the line height, capped by maxSize, e.g. line height 20
        // gives 17.28 before fitSize.
        return fitSize(text, Math.min(lineHeight * 0.864241f, maxSize), width, weight)
    }

    private fun clamp01(value: Float): Float {
        if (value < 0f) {
            return 0f
        }
        if (value > 1f) {
            return 1f
        }
        return value
    }

    private fun contrastInk(color: Int): Int {
        if (isDarkBackground(color)) {
            return Color.BLACK
        }
        return Color.WHITE
    }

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
        // Only four or five columns; five dots are drawn at 85% of edgeMargin, and the straight
        // pitch of 3 radii spreads five dots over 12 radii.
        val n = appearance.signalColumns.coerceIn(4, 5)
        val dotR = if (n == 5) 0.85f * edgeMargin else edgeMargin
        val litCol = withAlpha(trailColor, appearance.trackAlpha)
        val half = (n - 1) * 0.5f

        if (position == 1) {
            val pitch = 3f * dotR
            for (i in 0 until n) {
                // Dots with an index below value use the full colour, the rest the track tint;
                // value 0 leaves all dim and any value from n up lights all.
                FILL.color = if (i < value) trailColor else litCol
                canvas.drawCircle((i - half) * pitch, 0f, dotR, FILL)
            }
        } else {
            // Half the 96 degree span, less the angle taken by half the stroke, the dot and 1 unit
            // of clearance at radius 51.5, capped at 30.2 degrees; ringStroke 6 and dotR 4 give
            // 0.838 - 0.155 = 0.683 rad, so the 0.527 rad cap applies.
            val maxAngle = Math.min(
                Math.max(
                    0f,
                    Math.toRadians(96.0).toFloat() * 0.5f - (appearance.ringStroke * 0.5f + dotR + 1f) / 51.5f,
                ),
                Math.toRadians(30.2f.toDouble()).toFloat(),
            )
            for (i in 0 until n) {
                // A positive sign puts the row below the ring centre, as canvas y grows downwards.
                val sign = if (position == 2) 1f else -1f
                val angle = ((i - half) / half * maxAngle).toDouble()
                // points on the ring of radius 51.5 around (59.5, 61.487152)
                val px = Math.sin(angle).toFloat() * 51.5f + 59.5f
                val py = sign * 51.5f * Math.cos(angle).toFloat() + 61.487152f
                FILL.color = if (i < value) trailColor else litCol
                // Points are taken relative to x 59.5 and the zone's centre line, so the bent row
                // is drawn around the canvas origin like the straight one.
                canvas.drawCircle(px - 59.5f, py - TrioGeometry.ZONE_CY[position], dotR, FILL)
            }
        }
    }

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
        val strokeWidth = appearance.ringStroke * 0.68f
        val paint = STROKE
        paint.strokeWidth = strokeWidth
        val animatesOutline = appearance.animatesOutline(charging, level)
        // Only bolt animation 1 pulses the level arc; other modes keep it opaque.
        val pulse = if (animatesOutline && appearance.boltAnim == 1) pulseWave() else 1f
        paint.color = withAlpha(trackColor, appearance.trackAlpha)
        // The full track is drawn first so the level arc drawn next lies on top of it.
        batteryRing(canvas, 0f, 1f, left, top, right, bottom, openLeft, openRight, leftGap, rightGap, topGap, bottomGap)
        if (level > 0) {
            paint.color = withAlpha(color, (255f * pulse).toInt())
            batteryRing(
                canvas, 0f, breathFraction(level, charging, appearance), left, top, right, bottom,
                openLeft, openRight, leftGap, rightGap, topGap, bottomGap, true,
            )
        }
        if (animatesOutline) {
            val phase = animPhase()
            when (appearance.boltAnim) {
                2 -> {
                    val light = lighten(color, 0.8f)
                    // 24 slices of 0.013 trail behind phase, a tail of 0.312 of the ring, each
                    // slice with its own flowAlpha.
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
                        // Sparks are a third of the ring apart.
                        val head = (spark / 3f + phase) % 1f
                        for (trail in 2 downTo 1) {
                            // Adding 1 before % keeps the position non-negative, since Kotlin %
                            // keeps the sign of a negative left side; trail dots sit 0.022 and
                            // 0.044 behind the head.
                            if (ringPoint((head - trail * 0.022f + 1f) % 1f, left, top, right, bottom)) {
                                val dotPaint = FILL
                                dotPaint.color = withAlpha(color, if (trail == 1) 140 else 60)
                                val point = RING_POINT
                                canvas.drawCircle(point[0], point[1], (if (trail == 1) 0.7f else 0.45f) * sparkR, dotPaint)
                            }
                        }
                        // The head is drawn after its trail so it covers it: a 1.4x halo at alpha
                        // 120, then a white 0.85x core.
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

    private fun drawBoltShape(canvas: Canvas, color: Int, appearance: TrioAppearance) {
        val paint = FILL
        paint.style = Paint.Style.FILL
        val boltAnim = appearance.boltAnim
        // With boltMoving false every animation mode falls back to a plain fill in color.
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
                        // The band is half the bolt width and travels width plus two bands, so it
                        // is fully outside the bolt at phase 0 and 1; width 20 moves x from
                        // left-10 to left+30.
                        val band = bounds.width() * 0.5f
                        val startX = bounds.left - band
                        val x = (2f * band + bounds.width()) * phase + startX
                        canvas.clipRect(x, bounds.top, band + x, bounds.bottom)
                        paint.color = color
                        canvas.drawPath(path, paint)
                    } finally {
                        // Restoring to the saved count drops both the bolt clip and the band clip,
                        // even if drawing throws.
                        canvas.restoreToCount(save)
                    }
                }
                3 -> {
                    // three sparks travel along the dimmed bolt outline
                    paint.color = withAlpha(color, 80)
                    val path = BOLT
                    canvas.drawPath(path, paint)
                    val measure = PATH_MEASURE
                    // PathMeasure measures only its current contour, so the sparks follow the
                    // first contour of BOLT.
                    measure.setPath(path, false)
                    val length = measure.length
                    if (!(length <= 0f)) {
                        paint.color = contrastInk(color)
                        for (i in 0 until 3) {
                            val pos = SPARK_POS
                            if (PATH_MEASURE.getPosTan((i / 3f + phase) % 1f * length, pos, null)) {
                                // drawCapsuleBolt calls this with the canvas scaled, so there
                                // radius 3 is in bolt path units.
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
        // Levels outside 0..100 draw nothing.
        if (level >= 0 && level < 101) {
            var ringSize = size
            if (maxSize > 0f) {
                ringSize = Math.min(ringSize, maxSize)
            }
            // Size is capped by a positive maxSize, then by 40, and the floor of 16 comes last, so
            // a maxSize below 16 still gives 16; size 50 with maxSize 30 gives 30.
            if (ringSize > BT_BATTERY_SIZE_MAX) {
                ringSize = BT_BATTERY_SIZE_MAX
            }
            val geometry = btRingGeometry(
                if (ringSize < BT_BATTERY_SIZE_MIN) BT_BATTERY_SIZE_MIN else ringSize,
                level,
                appearance.trioBtBattery and 3,
                appearance.valueWeight,
            )
            var x = cx
            // LEFT takes cx as the ring's left edge and RIGHT as its right edge; x ends up at the
            // ring centre either way.
            when (align) {
                CellAlign.LEFT -> x += geometry.half
                CellAlign.RIGHT -> x -= geometry.half
                CellAlign.CENTRE -> Unit
            }
            val paint = STROKE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = geometry.stroke
            paint.strokeCap = Paint.Cap.ROUND
            paint.color = withAlpha(color, appearance.trackAlpha)
            val rect = RING_RECT
            val half = geometry.half
            rect.set(x - half, cy - half, x + half, half + cy)
            val radius = geometry.radius
            canvas.drawRoundRect(rect, radius, radius, paint)
            val seg = geometry.seg
            if (seg != null) {
                paint.color = color
                val save = canvas.save()
                // seg is laid out around the origin, so it is drawn translated to the ring centre.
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
                canvas.drawText(text, x, cy + geometry.baselineDelta, textPaint)
            }
        }
    }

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
        // Only the CENTRE zone's parts are read here; a first part of 0 leaves the body empty
        // whatever the other parts hold.
        if (firstPart != 0) {
            val secondPart = capsule.second[zone.ordinal]
            val cy = TrioGeometry.capInteriorCy(height)
            // capGap is a percentage of 6 units, e.g. capGap 50 insets the text area by 3 on each
            // side.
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
                // Only the first cell takes the left offsets and only the second the right ones;
                // the middle cell stays on cy.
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
            drawCapsulePiece(
                canvas, height, firstPart, level, charging, color, label, accent, appearance,
                textLeft + leftDx, cy + appearance.capsuleLeftDy, CellAlign.LEFT, readingsWidth, -1f,
            )
            // A second part of 0 leaves one left aligned reading using the full width.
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
        // Top and bottom zones draw one centred piece in the outline's opening, limited by
        // openingRoom; CENTRE goes to the body.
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
}
