package io.github.bralefen.honorduo.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF

import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioState

/** Paints the trio onto a Canvas. */
object TrioRenderer {

    /**
     * These paints, the arc rect, the measure and the path are shared by every call, so each
     * method sets style, width and colour before drawing and calls must not overlap.
     */
    private val STROKE = Paint(Paint.ANTI_ALIAS_FLAG)
    private val FILL = Paint(Paint.ANTI_ALIAS_FLAG)
    private val TEXT = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ARC = RectF()
    private val PATH_MEASURE = PathMeasure()
    private val CAPSULE = Path()

    // Horizontal anchoring for a capsule cell.
    enum class CellAlign { LEFT, RIGHT, CENTRE }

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
        // A negative entry means no reading for that slot and falls back to the aggregate level.
        val devLevel = if (devices != null && dExtra in devices.indices)
            devices[dExtra].takeIf { it >= 0 } ?: level else level
        val topIn = cap == null || cap.dotsIn(TrioZones.Zone.TOP)
        // Data-only mode drops the bottom line.
        val bottomIn = !a.dataSimOnly && (cap == null || cap.dotsIn(TrioZones.Zone.BOTTOM))
        val off = withAlpha(color, a.trackAlpha) // inactive dots fade with the track
        // Any other column count is clamped, so 3 draws four columns and 6 draws five.
        val n = a.signalColumns.coerceIn(4, 5)
        val topY = TrioGeometry.capDotTopY()
        val bottomY = TrioGeometry.capDotBottomY()
        // Fixed dot pitch, centred on the capsule.
        val pitch = if (n == 5) 8.938f else 10.9f
        // With five columns the first dot sits 4 × 8.938 × 0.5 = 17.876 left of the centre; with
        // four it sits 3 × 10.9 × 0.5 = 16.35 left.
        val startX = TrioGeometry.capDotCx(leftCx, rightCx) - (n - 1) * pitch * 0.5f
        val dr = if (n == 5) 3.1450002f else 3.7f

        FILL.style = Paint.Style.FILL
        val dualTop = stackedDualIn(a, TrioZones.Zone.TOP, devices)
        val dualBot = stackedDualIn(a, TrioZones.Zone.BOTTOM, devices)
        val s0 = devices?.getOrNull(0) ?: -1
        val s1 = devices?.getOrNull(1) ?: -1
        // A disabled slot renders dark; a slot without a reading falls back to the aggregate level.
        val lvl0 = if (TrioState.slotDisabled(0)) 0 else if (s0 < 0) level else s0
        val lvl1 = if (TrioState.slotDisabled(1)) 0 else if (s1 >= 0) s1 else level
        for (line in 0..1) {
            val isTop = line == 0
            if (if (isTop) !topIn else !bottomIn) continue
            val y = if (isTop) topY else bottomY
            val stacked = if (isTop) dualTop else dualBot
            // A stacked line shows two half-size rows, card 1 above and card 2 below.
            if (stacked) {
                val to0 = a.showSim1 && (TrioState.slotPresent(0) || TrioState.slotDisabled(0))
                val to1 = a.showSim2 && (TrioState.slotPresent(1) || TrioState.slotDisabled(1))
                if (!to0 && !to1) { // neither card shown → one row of the aggregate level
                    // With no aggregate reading this line draws nothing, not even inactive dots.
                    if (level < 0) continue
                    // Levels above the column count light every dot, so level 7 with five columns
                    // fills five.
                    val filled = minOf(n, level)
                    for (i in 0 until n) {
                        FILL.setColor(if (i < filled) color else off)
                        c.drawCircle(startX + i * pitch, y, dr, FILL)
                    }
                    continue
                }
                // A ring line bound to slot 2 (zone 8) swaps the two rows.
                val ringZ = a.ringZones.getOrNull(line)?.firstOrNull { it == 7 || it == 8 || it == 2 }
                // Only zone 8 swaps the rows; zones 7 and 2 keep card 1 on top.
                val swa = ringZ == 8
                val rowA = if (swa) lvl1 else lvl0
                val rowB = if (swa) lvl0 else lvl1
                val aFilled = if (rowA < 0) 0 else minOf(n, rowA)
                val bFilled = if (rowB < 0) 0 else minOf(n, rowB)
                if (to0 && to1) {
                    // Each half-size row sits 1.45 radii from the line, leaving a gap of 0.9 radii
                    // between rows. With five columns: radius 2.0757, offset 3.0098.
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
            val ringTarget = a.ringZones.getOrNull(line)?.firstOrNull {
                it == 7 || it == 8 || it == 2
            }
            // A line bound to a slot that is neither present nor disabled stays empty.
            val over1gate = ringTarget == 7 &&
                !TrioState.slotPresent(0) && !TrioState.slotDisabled(0)
            val over2gate = ringTarget == 8 &&
                !TrioState.slotPresent(1) && !TrioState.slotDisabled(1)
            if (over1gate || over2gate) continue
            // With no slot binding, a disabled data slot reads 0 even when devices has a level for
            // it.
            val targeted = when (ringTarget) {
                7 -> lvl0
                8 -> lvl1
                else -> if (TrioState.slotDisabled(dExtra)) 0 else devLevel
            }
            // A zero or negative level leaves every dot inactive.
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
        // Unlike the top and bottom lines, the cap arcs need a capsule config and stay hidden when
        // cap is null.
        if (leftIn || rightIn) {
            val half = (n - 1) * 0.5f
            // Dots span ±55° around the cap direction; with five dots half is 2, so dot 1 sits at
            // −27.5°.
            val spread = Math.toRadians(55.0).toFloat()
            val baseDr = if (n == 5) 4.0f else 4.6f
            val arcDr = a.dotScaleFactor() * baseDr
            if (leftIn) {
                // Ring zone slot 3 binds the left arc and slot 4 the right.
                val ringTarget = a.ringZones.getOrNull(3)?.firstOrNull { Prefs.isSignalRow(it) }
                val target = when (ringTarget) {
                    7 -> lvl0
                    8 -> lvl1
                    else -> devLevel
                }
                val filled = if (target < 0) 0 else minOf(n, target)
                // The cap circle has radius 29.5 and centre y 30.5, so the arcs follow the outline
                // from y 1 to 60.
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
        // Straights lie at y 1 and 60, tangent to caps of radius 29.5 centred at y 30.5. The left
        // cap sweeps 90°→270° and the right cap 270°→90°, so the pieces join end to end.
        val total = topLeftLen + 92.67699f + bottomLeftLen + bottomRightLen + 92.67699f + topRightLen
        // Openings that use up the straights leave nothing to stroke.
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
        val cx = if (leftSide) leftCx + 29.5f else rightCx - 29.5f
        val off = withAlpha(color, a.trackAlpha)
        val arcStroke = 0.78f * stroke
        STROKE.strokeWidth = arcStroke
        STROKE.strokeCap = Paint.Cap.ROUND
        STROKE.style = Paint.Style.STROKE
        FILL.style = Paint.Style.FILL
        FILL.color = if (wifiLevel >= 1) color else off
        // The centre dot lights from wifi level 1.
        c.drawCircle(cx, 30.5f, arcStroke * 0.72f, FILL)
        // (start angle, sweep, radius offset) for the inner and outer arc.
        val arcs = if (leftSide) arrayOf(Triple(156.0f, 48.0f, 9.0f), Triple(144.0f, 72.0f, 19.0f))
        else arrayOf(Triple(-24.0f, 48.0f, 9.0f), Triple(-36.0f, 72.0f, 19.0f))
        for (i in arcs.indices) {
            val arc = arcs[i]
            val start = arc.first
            val sweep = arc.second
            // Arc radii are 38.5 and 48.5, outside the 29.5 cap, centred on 180° on the left and
            // 0° on the right.
            val r = arc.third + 29.5f
            ARC.set(cx - r, 30.5f - r, cx + r, r + 30.5f)
            // The inner arc needs level 2 and the outer level 3, so level 0 leaves all three
            // pieces inactive.
            val lit = if (i == 0) wifiLevel >= 2 else wifiLevel >= 3
            STROKE.color = if (lit) color else off
            c.drawArc(ARC, start, sweep, false, STROKE)
        }
    }

    // ---- capsule flow -----------------------------------------------------------------------

    /** Two fading comet tails per contour running along the capsule outline. */
    private fun drawCapsuleFlow(c: Canvas, color: Int, stroke: Float) {
        PATH_MEASURE.setPath(CAPSULE, false)
        STROKE.strokeWidth = stroke
        var contour = 0
        // do-while so the first contour is drawn before nextContour is asked.
        do {
            val length = PATH_MEASURE.length
            if (length > 0.0f) {
                // Each further contour's head is offset by half a lap.
                val head = (contour * 0.5f + animPhase()) % 1.0f
                // 24 segments of 1.3% make a tail 31.2% of the contour long.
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
        // drawCapsuleFlow measures this same path, so the outline must be rebuilt before the
        // animation draws.
        buildCapsuleOutline(path, openingReach, openingReach1, capLeftFor, capsuleRight)
        val animatesOutline = a.animatesOutline(charging, level)
        val pulse = if (animatesOutline && a.boltAnim == 1) pulseWave() else 1.0f
        // The track is drawn first so the fill and dots paint over it.
        paint.color = withAlpha(color, a.trackAlpha)
        c.drawPath(path, paint)
        // A zero or negative level skips the fill.
        if (level > 0) {
            // Without the pulse animation pulse is 1, so the fill is fully opaque.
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
        // Dots come after the fill so they are not covered by it.
        if (capsule.dots) {
            drawCapsuleDots(c, signalLevel, devices, color, a, capsule, capLeftFor, capsuleRight, wifiLevel)
        }
        if (capsule.parts[3] == 1) {
            drawCapsuleFlankWifi(c, stroke, wifiLevel, color, a, capLeftFor, capsuleRight, true)
        }
        if (capsule.parts[4] == 1) {
            drawCapsuleFlankWifi(c, stroke, wifiLevel, color, a, capLeftFor, capsuleRight, false)
        }
        // Cells draw last, over the outline and dots.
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
        if (!s.isNullOrEmpty()) {
            applyWeight(a.perfTypeWeight())
            val size = capsuleTextSize(s, a.perfReadingSize(), cellWidth, 100,
                effectiveHeightLimit(cellHeight, stroke))
            val paint = TEXT
            paint.textSize = size
            // Int.MIN_VALUE marks a missing temperature, which never counts as hot.
            val hot = a.roleColorsTemp && s == tempText() &&
                TrioState.sBatteryTempC != Int.MIN_VALUE &&
                TrioState.sBatteryTempC >= a.tempThreshold
            paint.color = if (hot) {
                if (isDarkBackground(color)) a.highTempOnDark else a.highTempOnLight
            } else color
            paint.textAlign = Paint.Align.CENTER
            // The baseline drops 0.355 × size below cy to centre the glyphs; size 20 puts it at cy
            // + 7.1.
            c.drawText(s, alignedCx(cx, paint.measureText(s), align), size * 0.71f * 0.5f + cy, paint)
        }
    }
}
