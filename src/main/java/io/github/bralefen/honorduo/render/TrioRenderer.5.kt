package io.github.bralefen.honorduo.render

import android.graphics.Canvas
import android.graphics.Paint
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioState
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

object TrioRenderer {

    /**
     * One shared Paint; each dot sets its colour through apply just before drawing, so no previous
     * colour carries over.
     */
    private val FILL = Paint(Paint.ANTI_ALIAS_FLAG)

    enum class CellAlign {
        LEFT,
        RIGHT,
        CENTRE,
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
        // Gap ends are fractions of the sweep measured from arcStart. With arcStart 135, sweep 270
        // and a 20 deg half-width, A = (250 - 135) / 270 ≈ 0.426 and B = (290 - 135) / 270 ≈
        // 0.574.
        val centreGapA = if (centreVisible) (270f - zoneHalfDeg - ring.arcStart()) / ring.sweep() else ring.gapStart()
        val centreGapB = if (centreVisible) (270f + zoneHalfDeg - ring.arcStart()) / ring.sweep() else ring.gapEnd()
        val sweep = ring.sweep()
        val arcStart = ring.arcStart()
        // A flank counts as occupied when it has a dot row or a flank piece with a non-zero
        // half-width.
        val leftVisible = ring.hasLeftDots || ring.leftFlankHalfDeg > 0f
        val rightVisible = ring.hasRightDots || ring.rightFlankHalfDeg > 0f

        // The battery is drawn first, so the zone, flank and Wi-Fi pieces paint over it.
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
            val zones = appearance.ringZones.getOrNull(i)
            // Whether this zone carries a signal/SIM dot row (kinds 2, 7, 8).
            val rowHasSignal = zones?.any { it == 2 || it == 7 || it == 8 } == true
            val part = ring.parts[i]
            // A zone whose part is 0 and which has no signal kind draws nothing.
            if (part != 0 || rowHasSignal) {
                val cy = when (i) {
                    0 -> TrioGeometry.ZONE_CY[0] - appearance.ringSpacingY
                    1 -> TrioGeometry.zoneTextCy(1, appearance.ringStroke, appearance.ringCentreOnCircle)
                    else -> TrioGeometry.ZONE_CY[2] + appearance.ringSpacingY
                }
                // Room is shared by all zones, e.g. stroke 8 leaves 78 - 8 - 5 = 65.
                val roomW = 78f - appearance.ringStroke - 5f
                val roomH = when (i) {
                    0 -> 28f
                    1 -> 44f
                    else -> 20f
                }
                // restoreToCount in finally keeps this zone's translate and scale from leaking
                // into the next zone or the flanks, even if a draw throws.
                val save = canvas.save()
                canvas.translate(59.5f, cy)
                try {
                    if (part == 1) {
                        val extraStroke = max(0f, appearance.arcStroke - 7f)
                        // With arcStroke 7 and the top zone: min(65 / 56, 28 / 37.35) ≈ 0.75,
                        // times 1.25 ≈ 0.94, before the Wi-Fi scale factor.
                        val scale = min(roomW / (56f + extraStroke), roomH / (extraStroke + 37.35f)) * 1.25f *
                            appearance.wifiScaleFactor()
                        canvas.scale(scale, scale)
                        // The shift runs in scaled units and moves the shape's anchor (60, 57.2)
                        // onto the zone centre.
                        canvas.translate(-60f, -57.2f)
                        drawWifiArcs(canvas, wifiLevel, colour, appearance)
                    } else if (part == 4) {
                        // With room 65 × 28: min(4.33, 1.41) = 1.41, before the bolt scale factor.
                        val scale = min(roomW / 15f, roomH / 19.9f) * appearance.boltScaleFactor()
                        canvas.scale(scale, scale)
                        canvas.translate(-59.45f, -12.05f)
                        // -17880 is an opaque amber.
                        drawBoltShape(canvas, if (boltHighlighted) -17880 else colour, appearance)
                    } else if (!rowHasSignal && part != 2 && part != 7 && part != 8) {
                        // The BT square is used only for part 14, a level in 0..100 and one of the
                        // low two bits of trioBtBattery; otherwise text is drawn.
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
                        // A disabled slot gives 0, and a negative slot value falls back to
                        // defaultColour. The index check sends an out-of-range data slot to
                        // defaultColour too.
                        val cData = if (TrioState.slotDisabled(dataSlot)) 0 else if (slotColours != null && dataSlot in slotColours.indices) slotColours[dataSlot].let { if (it < 0) defaultColour else it } else defaultColour
                        val cSim1 = if (TrioState.slotDisabled(0)) 0 else slotColours?.getOrNull(0)?.let { if (it < 0) defaultColour else it } ?: defaultColour
                        val cSim2 = if (TrioState.slotDisabled(1)) 0 else slotColours?.getOrNull(1)?.let { if (it < 0) defaultColour else it } ?: defaultColour

                        // Two stacked rows when the zone holds both SIMs, or DATA on a dual-SIM device.
                        val dual = !appearance.dataSimOnly && zones != null &&
                            ((7 in zones && 8 in zones) ||
                                (2 in zones && appearance.dualSim && (slotColours?.size ?: 0) >= 2))

                        val halfStroke = appearance.ringStroke * 0.68f * 0.5f
                        val baseR = 51.5f - halfStroke
                        val dotR = (if (sN == 5) 4.2f else 4.9f) * appearance.dotScaleFactor()
                        // Rows in the bottom zone bend downward; the top and centre rows bend
                        // upward.
                        val dir = if (i == 2) 1f else -1f
                        val dimCol = withAlpha(colour, appearance.trackAlpha)
                        // c is the middle column, so (k - c) / c runs from -1 to 1; for 5 columns
                        // that is -1, -0.5, 0, 0.5, 1.
                        val c = (sN - 1) * 0.5f

                        if (dual) {
                            val firstKind = zones?.firstOrNull { it == 7 || it == 8 || it == 2 }
                            // The first signal kind listed in the zone sets the row order: when it
                            // is SIM2, slot 1 takes the inner row.
                            val sim2First = firstKind == 8
                            val innerSlot = if (sim2First) 1 else 0
                            val outerSlot = innerSlot xor 1
                            val innerLevel = if (sim2First) cSim2 else cSim1
                            val outerLevel = if (sim2First) cSim1 else cSim2
                            // Negative values light no dots, and at most sN dots are lit.
                            val innerLit = if (innerLevel < 0) 0 else min(sN, innerLevel)
                            val outerLit = if (outerLevel < 0) 0 else min(sN, outerLevel)
                            // A disabled slot still draws its row, all dim, because its level was
                            // forced to 0.
                            val innerShown = TrioState.slotPresent(innerSlot) || TrioState.slotDisabled(innerSlot)
                            val outerShown = TrioState.slotPresent(outerSlot) || TrioState.slotDisabled(outerSlot)
                            val pitch = if (appearance.ringRowPitchFollow) {
                                0.9f * dotR * appearance.signalPitchFactor()
                            } else {
                                3.8f
                            }
                            val innerR = baseR - pitch
                            // The outer row sits 2.65 dot radii beyond the inner one, e.g. 12.985
                            // with dotR 4.9.
                            val outerR = 2.65f * dotR + innerR
                            val maxSpread = Math.toRadians(41.0).toFloat()
                            // Whatever the pitch factor, the dual-row spread is capped at 41 deg.
                            val spread = min(Math.toRadians(24.5).toFloat() * appearance.signalPitchFactor(), maxSpread)
                            if (innerShown) {
                                for (k in 0 until sN) {
                                    val p = ((k - c) / c * spread).toDouble()
                                    val x = sin(p).toFloat() * innerR
                                    // A flat stack puts every dot of a row at one y while x still
                                    // follows the arc. Positions are taken from the ring centre
                                    // 61.487152 relative to ZONE_CY[i].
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
                            // The single row's half-spread is the smaller of two limits and never
                            // negative. The first keeps the end dots inside ±48 deg, less the
                            // angle taken by halfStroke + dotR + 1 on radius 51.5. With stroke 8
                            // and dotR 4.9 that is 0.838 - 0.167 ≈ 0.670 rad; the second is 30.2
                            // deg times the pitch factor.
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
            val r = TrioGeometry.flankDotR(sN, appearance.dotScaleFactor())
            val dimCol = withAlpha(colour, appearance.trackAlpha)
            val c = (sN - 1) * 0.5f
            // The helper gives the flank row's half-angle in degrees; trig needs radians.
            val flankFrac = Math.toRadians(TrioGeometry.flankRowHalfDeg(sN, r).toDouble()).toFloat()

            if (ring.hasLeftDots) {
                // The left flank's part picks SIM1 for 7 and SIM2 for 8; any other kind follows
                // the data slot.
                val nLit = when (ring.parts[3]) { 7 -> cSim1; 8 -> cSim2; else -> cData }.let { if (it < 0) 0 else min(sN, it) }
                for (k in 0 until sN) {
                    // Adding 180 deg centres the row at 9 o'clock. Since y uses sin with y
                    // pointing down, angles grow clockwise.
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
}
