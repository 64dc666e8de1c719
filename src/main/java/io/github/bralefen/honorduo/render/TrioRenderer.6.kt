package io.github.bralefen.honorduo.render

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioState
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

object TrioRenderer {

    private val STROKE = Paint(Paint.ANTI_ALIAS_FLAG)
    private val FILL = Paint(Paint.ANTI_ALIAS_FLAG)
    private val TEXT = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ARC = RectF()

    private lateinit var CAPSULE: Path

    private lateinit var MORPH_BAR_H5: FloatArray
    private lateinit var MORPH_BAR_H4: FloatArray

    @JvmField
    @Volatile
    var lastMorphWidthPx: Int = 0

    private fun drawMorph(
        c: Canvas, widthPx: Int, sizePct: Int, segT: Float, level: Int, charging: Boolean,
        dark: Boolean, signal: Int, defaultSimSlot: Int, dataSimSlots: IntArray?, iconsPerSub: Int,
        statusLabel: String?, iconColor: Int, dimColor: Int, a: TrioAppearance,
    ) {
        // Squaring eases the morph in slowly, so segT 0.5 gives sz 0.25. Every lerp below uses sz,
        // not segT.
        val sz = segT * segT
        // A sizePct of 120 draws at scale 1. Zero or negative size returns before anything is
        // drawn, which also keeps the divide by z in rowGap valid.
        val z = sizePct / 120f
        if (z <= 0f) return
        val density = Resources.getSystem().displayMetrics.density

        val isCap = a.capsule
        // Exactly one of ring and cap is non-null, chosen by isCap. The later !! calls depend on
        // this.
        val ring = if (isCap) null else a.ring(level, charging, signal, statusLabel, iconsPerSub)
        val cap = if (isCap) a.capsule(level, charging, signal, statusLabel, iconsPerSub) else null

        val capStroke = a.ringStroke * 0.53f
        val edgeR = if (isCap) a.capsuleRight() else 0f
        val innerTrackR = if (isCap) TrioGeometry.capLeftFor(edgeR, TrioGeometry.capPairRight(a)) else 0f
        val capStrokeMid = (innerTrackR + edgeR) * 0.5f

        val U = morphBaseU(a)
        val wantWifi = if (isCap) (cap!!.wifi || cap.type) else
            (ring!!.parts.any { it == 1 } || ring.parts.any { it == 5 })
        val wantDots = if (!isCap) ring!!.parts.any { it == 7 || it == 8 || it == 2 } else cap!!.dots

        // The canvas is scaled by z later, so the dp gap is divided by z to keep it trioRowGap dp
        // on screen. For example, 4 dp at density 2.75 and z 0.5 gives 22 design units.
        val rowGap = a.trioRowGap * density / z

        if (wantDots) morphBarsWidth(a)

        val rowWidthU = morphRowWidthU(a, wantWifi, wantDots, sizePct, density)
        // Width grows from the ring or capsule width U to the full row width. It is published in
        // pixels, at least 1, and read through a volatile field.
        val tsx = lerp(U, rowWidthU, sz) * z
        lastMorphWidthPx = tsx.roundToInt().coerceAtLeast(1)

        // Row layout in design units: wifi slot, value, then the signal bars.
        val wWifiGrow = if (wantWifi) 64f else 0f
        // The value slot starts after the 64-unit wifi slot plus a gap, or at 0 without wifi. With
        // rowGap 8 the value is centred at 95 and ends at 118.
        val halfRowStart = if (wantWifi) wWifiGrow + rowGap else 0f
        val xValueCent = 23f + halfRowStart
        val xValueEnd = halfRowStart + 46f
        val xDotsStart = xValueEnd + (if (wantDots) rowGap else 0f)
        val xWifiCent = wWifiGrow * 0.5f
        val breath = breathFraction(level, charging, a)

        val save = c.save()
        // Centres the current width horizontally. The matching restore is in the outer finally.
        c.translate((widthPx - tsx) * 0.5f, 0f)
        try {
            c.scale(z, z)

            // Fades the ring or capsule out while the row layout takes over.
            if (sz < 0.999f) {
                val fade = 1f - sz
                STROKE.style = Paint.Style.STROKE
                if (isCap) {
                    val topReach = openingReach(cap!!, TrioZones.Zone.TOP, capStroke, level, statusLabel)
                    val bottomReach = openingReach(cap, TrioZones.Zone.BOTTOM, capStroke, level, statusLabel)
                    val capSave = c.save()
                    try {
                        // The same 1.3698629 factor is passed to capHomeX and capHomeY, so the
                        // outline, box and anchors stay aligned.
                        c.translate(U * 0.5f - capStrokeMid * 1.3698629f, 18.219181f)
                        c.scale(1.3698629f, 1.3698629f)
                        STROKE.strokeWidth = capStroke
                        buildCapsuleOutline(CAPSULE, topReach, bottomReach, innerTrackR, edgeR)
                        STROKE.color = withAlpha(dimColor, (a.trackAlpha * fade).toInt())
                        c.drawPath(CAPSULE, STROKE)
                        if (level > 0 && breath > 0f) {
                            // Fill alpha fades with the outline and is clamped to the 0 to 255
                            // range.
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
                            filled = true,
                        )
                    }
                }
            }

            // Rounded box of the row layout, grown out of the ring or capsule.
            if (sz > 0.001f) {
                // Starts the box stroke at the stroke width of the shape it grows out of, so the
                // width does not jump at the start of the morph.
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

                // Each edge moves from the ring or capsule bounds to the row box. That box spans
                // from halfRowStart to xValueEnd, from y 10 to 110, with corner radius 21.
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
                    // The fill is inset by half the stroke so it sits inside the outline. It rises
                    // from the bottom in proportion to breath, with its radius never below 2.
                    val halfStroke = strW * 0.5f
                    val fillL = boxL + halfStroke
                    val fillR = boxR - halfStroke
                    val fillB = boxB - halfStroke
                    val fillH = (fillB - (boxT + halfStroke)) * breath
                    val fillRad = (radM - halfStroke).coerceAtLeast(2f)
                    FILL.style = Paint.Style.FILL
                    FILL.color = withAlpha(iconColor, (sz * 255f).toInt().coerceIn(0, 255))
                    ARC.set(fillL, fillB - fillH, fillR, fillB)
                    c.drawRoundRect(ARC, fillRad, fillRad, FILL)
                }
            }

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
                // A positive trioDigitSize overrides the interpolated text size.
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
                    // Strokes wider than 7 enlarge the wifi glyph bounds. With arcStroke 9, arcW
                    // is 58 and arcH is 39.35, so the glyph is fitted into the 64 by 100 slot at
                    // about 1.10.
                    val arcPad = max(0f, a.arcStroke - 7f)
                    val arcW = 56f + arcPad
                    val arcH = arcPad + 37.35f
                    val rowScale = min(64f / arcW, 100f / arcH) * a.wifiScaleFactor()
                    val homeScale = if (!isCap) {
                        // The first ring slot holding wifi sets its home height. With none found,
                        // slot 0 is used.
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
                    // Places glyph point (60, 57.2) on the anchor at the current scale.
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
                    val szOuter = fitSize(statusLabel, lerp(46f, 30f, sz), 56f, a.typeSuffixScale)
                    drawType(c, statusLabel, xWC, inkCentredBaseline(statusLabel, szOuter, yWC), szOuter, dimColor, a)
                }
            }

            // Signal dots around the ring or capsule morph into the bar row.
            if (wantDots) {
                // Only 4 or 5 columns are laid out, so the bar-height tables and pitches cover
                // both cases.
                val nCount = a.signalColumns.coerceIn(4, 5)
                val dotR = (if (nCount == 5) 4.2f else 4.9f) * a.dotScaleFactor()
                val mFactor = (nCount - 1).toFloat()
                val mHalf = mFactor * 0.5f
                val xSXC = FloatArray(nCount)
                val ySXC = FloatArray(nCount)

                if (!isCap) {
                    val slot = (0 until 5).firstOrNull {
                        val part = ring!!.parts[it]
                        part == 7 || part == 8 || part == 2
                    } ?: 2
                    // Dots in slot 2 hang below the ring centre, and all other slots sit above it.
                    val dir = if (slot == 2) 1f else -1f
                    // Half of a 96° arc, minus the angle taken up by half the stroke, one dot
                    // radius and 1 unit on the 51.5 radius. It is floored at 0 and capped at
                    // 30.2°.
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
                        // Spreads the dots evenly from -halfSpan to +halfSpan. With 5 dots, k 2
                        // sits at angle 0.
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
                // The data SIM's value is used only when dataSimOnly is set and the slot index is
                // in range. Otherwise slot 0 is used if it is non-negative, and failing that
                // defaultSimSlot.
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
                // A negative count lights no bars, and the count is capped at the column count.
                val activeBars = if (barsOn < 0) 0 else min(nCount, barsOn)

                val barW = if (nCount == 5) 9f else 11f
                val barGap = if (nCount == 5) 6f else 8f
                val barH2 = if (nCount == 5) MORPH_BAR_H5 else MORPH_BAR_H4
                val fInactive = withAlpha(dimColor, a.trackAlpha)
                FILL.style = Paint.Style.FILL
                for (iIt in 0 until nCount) {
                    // Bars run left to right from xDotsStart. With 5 columns, bar 2 is centred at
                    // xDotsStart + 34.5.
                    val iXNow = lerp(xSXC[iIt], barW * 0.5f + ((barW + barGap) * iIt + xDotsStart), sz)
                    // Bottoms move from the dot's lower edge to y 100, so the bars share one
                    // baseline.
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
}
