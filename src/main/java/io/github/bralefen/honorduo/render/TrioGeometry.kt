package io.github.bralefen.honorduo.render

import android.graphics.Path
import android.graphics.RectF
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioAppearance
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Design-space geometry shared by the renderer, the designer's zones and the appearance. The ring
 * is centred on (59.5, 61.487152) with radius 51.5; the capsule outline runs from y 1 to 60 with
 * its left end at x 1; the Wi-Fi glyph is 56 x 37.35 around (60, 57.2).
 */
object TrioGeometry {

    /** Vertical centres of the ring's top, centre and bottom zones. */
    @JvmField
    val ZONE_CY = floatArrayOf(20f, 62f, 102f)

    /** Out-of-ring signal bar heights for four columns, shortest first. */
    @JvmField
    val STACK_BAR_H = floatArrayOf(70f, 140f, 210f, 280f)

    private const val RING_R = 51.5f
    private const val CAP_LEFT = 1f
    private const val CAP_R = 29.5f
    private const val WIFI_CY = 71.375f
    private const val FLANK_WIFI_REACH = 19f

    /** Wi-Fi glyph pieces: the dot, then the middle, outer and inner arcs. */
    @JvmStatic
    fun buildWifiPaths(): Array<Path> {
        val dot = Path().apply { addCircle(60f, WIFI_CY, 4.5f, Path.Direction.CW) }
        fun arc(r: Float) = Path().apply { addArc(RectF(60f - r, WIFI_CY - r, 60f + r, WIFI_CY + r), 213.4f, 113.2f) }
        return arrayOf(dot, arc(20.4f), arc(29.35f), arc(11.5f))
    }

    @JvmStatic
    @JvmOverloads
    fun zoneTextCy(zone: Int, stroke: Int, onCircle: Boolean = false): Float = when (zone) {
        // Text in the openings keeps a quarter of the ring stroke away from the ring line.
        0 -> ZONE_CY[0] + stroke * 0.17f
        1 -> if (onCircle) 61.487152f else ZONE_CY[1]
        else -> ZONE_CY[2] - stroke * 0.17f
    }

    @JvmStatic
    fun zoneTextRoomH(zone: Int): Float = when (zone) {
        0 -> 28f
        1 -> 44f
        else -> 20f
    }

    @JvmStatic
    fun arcRowDotR(zone: Int, stroke: Int, roomW: Float, dotScale: Float): Float =
        min(4.9f * dotScale, min(roomW / 12f, (zoneTextRoomH(zone) - stroke * 0.68f) * 0.5f))

    @JvmStatic
    fun flankDotR(cols: Int, dotScale: Float): Float = (if (cols == 5) 4.2f else 4.9f) * dotScale

    /** Half the angle, in degrees, that a flank row of [cols] dots of radius [r] spans. */
    @JvmStatic
    fun flankRowHalfDeg(cols: Int, r: Float): Float =
        Math.toDegrees(((cols - 1) * 0.5f * 2.6f * r / RING_R).toDouble()).toFloat()

    /** Chord width of a flank cell that opens [halfDeg] either side of its axis. */
    @JvmStatic
    fun flankCellWidth(halfDeg: Float): Float = 2f * RING_R * sin(Math.toRadians(halfDeg.toDouble())).toFloat()

    /** The ring's opening at a flank for the part placed there; 0 keeps the ring closed. */
    @JvmStatic
    fun flankHalfDeg(part: Int, a: TrioAppearance): Float {
        if (part == 0) return 0f
        // Wi-Fi needs a 44-high cell on the chord; text and icons a narrower one that stays near the ring.
        if (part == 1) return 26f
        if (!Prefs.isSignalRow(part)) return 15f
        val cols = a.signalColumns.coerceIn(4, 5)
        val r = flankDotR(cols, a.dotScaleFactor())
        return flankRowHalfDeg(cols, r) + Math.toDegrees(((r + a.ringStroke * 0.34f + 1f) / RING_R).toDouble()).toFloat()
    }

    /**
     * How far a flank Wi-Fi glyph, 44 high along the chord and turned outwards, reaches past the
     * ring's ink box (10 beyond the ring line) on each side.
     */
    @JvmStatic
    fun ringFlankWifiExtra(a: TrioAppearance): Float =
        if (1 in a.ringZones[3] || 1 in a.ringZones[4]) max(0f, 44f / 56f * 37.35f * 0.5f * a.wifiScaleFactor() - 10f) else 0f

    /** Width over height of the view that hosts the glyph. */
    @JvmStatic
    fun hostAspect(a: TrioAppearance): Float = when {
        a.rect -> 118f / 114.4f
        a.capsule -> capInkW(a) / 87.6f
        else -> (123f + 2f * ringFlankWifiExtra(a)) / 123f
    }

    @JvmStatic
    fun capExtra(a: TrioAppearance): Float = a.capsuleLength.toFloat()

    /** How far a cap's Wi-Fi arcs reach past the capsule outline at flank [zone] (3 or 4). */
    @JvmStatic
    fun capFlankExtra(a: TrioAppearance, zone: Int): Float =
        if (1 in a.ringZones[zone]) FLANK_WIFI_REACH + a.ringStroke * 0.53f * 0.39f else 0f

    @JvmStatic
    fun capInkW(a: TrioAppearance): Float =
        a.capsuleRight() - CAP_LEFT + a.ringStroke * 0.53f + capFlankExtra(a, 3) + capFlankExtra(a, 4)

    @JvmStatic
    fun capPairRight(a: TrioAppearance): Float = a.capsulePairRef()

    /** The capsule's left end stays at x 1 whatever the right end; [pairRight] is the two-part right end. */
    @JvmStatic
    fun capLeftFor(right: Float, pairRight: Float): Float = min(CAP_LEFT, min(right, pairRight) - 2f * CAP_R)

    @JvmStatic
    fun capInteriorTop(stroke: Float): Float = 1f + stroke * 0.5f

    @JvmStatic
    fun capInteriorBottom(stroke: Float): Float = 60f - stroke * 0.5f

    @JvmStatic
    fun capInteriorLeft(stroke: Float): Float = CAP_LEFT + stroke * 0.5f

    @JvmStatic
    fun capInteriorCy(stroke: Float): Float = (capInteriorTop(stroke) + capInteriorBottom(stroke)) * 0.5f

    /** Centre line of a piece in the top or bottom opening: on the outline itself. */
    @JvmStatic
    fun capOpeningCy(isTop: Boolean, stroke: Float): Float = if (isTop) 1f else 60f

    @JvmStatic
    fun capOpeningWidth(right: Float): Float = min(44f, (right - CAP_LEFT) * 0.36f)

    @JvmStatic
    fun capTextLeft(stroke: Float): Float = CAP_LEFT + stroke * 0.5f + 10f

    @JvmStatic
    fun capTextRight(stroke: Float, right: Float): Float = right - stroke * 0.5f - 10f

    @JvmStatic
    fun capReadingsWidth(stroke: Float, right: Float): Float = capTextRight(stroke, right) - capTextLeft(stroke)

    /** Centre of an icon (1 Wi-Fi, 4 bolt) in the right cell of a two-part capsule. */
    @JvmStatic
    fun capRightIconCx(stroke: Float, part: Int): Float {
        val half = if (part == 1) 28f * capWifiScale(stroke) else 8f * capBoltScale(stroke)
        return 139f - CAP_R + CAP_R * 0.5f - half - stroke * 0.5f
    }

    @JvmStatic
    fun capDotCx(left: Float, right: Float): Float = (left + right) * 0.5f

    @JvmStatic
    fun capDotTopY(): Float = 1f

    @JvmStatic
    fun capDotBottomY(): Float = 60f

    /** Scale of the 19.9-tall bolt path inside the capsule. */
    @JvmStatic
    fun capBoltScale(stroke: Float): Float = (59f - stroke) * 0.66f / 19.9f

    /** Scale of the 37.35-tall Wi-Fi glyph inside the capsule. */
    @JvmStatic
    fun capWifiScale(stroke: Float): Float = (59f - stroke) * 0.62f / 37.35f

    /** Bolt offsets that put its centre (59.45, 12.05), drawn at 1.6 x [s], on (60, 26). */
    @JvmStatic
    fun rectBoltOffsetX(s: Float): Float = 60f - 59.45f * 1.6f * s

    @JvmStatic
    fun rectBoltOffsetY(s: Float): Float = 26f - 12.05f * 1.6f * s
}
