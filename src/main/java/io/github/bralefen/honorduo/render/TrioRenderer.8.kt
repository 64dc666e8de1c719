package io.github.bralefen.honorduo.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.model.TrioState
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object TrioRenderer {
    private var boltMoving = false
    private var quickCharge = false
    private val FILL = Paint(Paint.ANTI_ALIAS_FLAG)
    private val TEXT = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animSpeed = 1.0f
    private val OUT_BAR = RectF()

    enum class CellAlign {
        LEFT,
        RIGHT,
        CENTRE
    }

    class BtRingGeometry(
        @JvmField val half: Float,
        @JvmField val radius: Float,
        @JvmField val stroke: Float,
        @JvmField val seg: Path,
        @JvmField val text: String,
        @JvmField val textSize: Float,
        @JvmField val baselineDelta: Float
    )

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
        /**
         * A negative level or an empty view draws nothing and returns false.
         */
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
            // The dot base is 31 units with 5 columns and 39 otherwise, scaled by outDotSize as a
            // percentage.
            val dotBase = (if (columns == 5) 31.0f else 39.0f) * (appearance.outDotSize / 100.0f)
            val dotSize = appearance.signalBarWidthFactor() * dotBase
            val tallest = heights[columns - 1]
            val rowGap = if (dual) rowGap(appearance, tallest + dotSize) else 0.0f
            val inkHeight = if (dual) tallest + rowGap + dotSize else tallest
            val h = height.toFloat()
            val w = width.toFloat()
            // The single-row case fits the ink into 74% of the height, the same factor
            // outSignalWidth uses, so a view sized by it is filled by width.
            val scale = min(w / inkWidth, (if (dual) 1.0f else 0.74f) * h / inkHeight)
            // A non-positive scale means there is no room to draw, so nothing is drawn and the
            // call reports false.
            if (scale <= 0.0f) return false
            var left = (w - inkWidth * scale) / 2.0f
            val top = (h - inkHeight * scale) / 2.0f
            val above = labelAbove(appearance)
            val overhang = if (above) outLabelOverhang(appearance, type1, type2, dual) * scale else 0.0f
            val barWidthU = outBarWidth(appearance, dual)
            val barWidth = barWidthU * scale
            val activityWidth = if (appearance.showMobileActivity) {
                dotsActivityBlockWidth(barWidthU) * scale
            } else {
                0.0f
            }
            // With the label above, bars shift right by the overhang. With the label read before
            // the bars, its space comes first. Otherwise the label follows the bars.
            val barsLeft = if (above) {
                left += overhang
                left + activityWidth
            } else if (!appearance.labelInReading()) {
                labelSpace * scale + left + activityWidth
            } else {
                left + activityWidth
            }
            // Activity arrows sit 1.275 bar widths to the left of the first bar.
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
                // barsWidth already includes the activity block, so that block is subtracted to
                // place the label right after the last bar.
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
            // In dual mode the arrows span from the top of the shortest bar to the dot row. A
            // single row uses a fixed 44-unit height above the baseline.
            val arrowsTop = if (dual) baseline - heights[0] * scale else bottom - 44.0f * scale
            if (appearance.showMobileActivity) {
                // sDataActivity 1 means up, 2 means down, and 3 means both.
                val up = TrioState.sDataActivity == 1 || TrioState.sDataActivity == 3
                val down = TrioState.sDataActivity == 2 || TrioState.sDataActivity == 3
                drawDotsActivityArrows(
                    canvas,
                    activityX,
                    arrowsTop,
                    bottom,
                    scale,
                    barWidthU,
                    color,
                    withAlpha(color, max(appearance.trackAlpha, 165)),
                    up,
                    down
                )
            }
            // Half the bar width as corner radius gives fully rounded ends. x + corner also
            // centres each dot under its bar.
            val corner = barWidth / 2.0f
            val dotRadius = dotSize * scale / 2.0f
            val dotY = (dotSize / 2.0f + rowGap) * scale + baseline
            val trackColor = withAlpha(color, appearance.trackAlpha)
            for (column in 0 until columns) {
                val x = column * pitch * scale + barsLeft
                val paint = FILL
                // Columns below the mapped level are lit. The rest are drawn in the track colour.
                paint.color = if (column < levelMapped(level, columns)) color else trackColor
                // The shared RectF and Paints are mutated on every call, so draws must not run
                // concurrently.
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
        if (width > 0 && height > 0) {
            // Clears animation state left by an earlier draw before a single part is drawn.
            quickCharge = false
            boltMoving = false
            animSpeed = 1.0f
            // Wi-Fi arcs
            if (part == 1) {
                val h = height.toFloat()
                val w = width.toFloat()
                // The Wi-Fi glyph is 56 x 37.35 units and is fitted into 78% of the box.
                val fit = min(h * 0.78f / 37.35f, 0.78f * w / 56.0f)
                val scale = appearance.wifiScaleFactor() * fit
                val save = canvas.save()
                canvas.translate(w / 2.0f, h / 2.0f)
                // restoreToCount sits in finally, so the transform is undone even if drawing
                // throws.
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
                // Text starts at 62% of the height and is shrunk to at most 90% of the width. For
                // example, with width 100 and size 31 measuring 120, the size becomes 31 * 90 /
                // 120 = 23.25.
                var size = 0.62f * h
                paint.textSize = size
                val measured = paint.measureText(text)
                val w = width.toFloat()
                val maxWidth = 0.9f * w
                if (measured > maxWidth) {
                    size *= maxWidth / measured
                    paint.textSize = size
                }
                // The baseline sits 0.355 * size below centre, which vertically centres a glyph
                // whose height is about 0.71 * size.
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
                var clockText = TrioState.sClockText
                if (clockText.isEmpty()) return false
                val barText = TrioState.sClockBarText
                // Non-empty bar text replaces the clock text.
                if (barText.isNotEmpty()) clockText = barText
                val date = if (appearance.clockDate) TrioState.sClockDate else ""
                val weekday = if (appearance.clockWeekday) TrioState.sClockWeekday else ""
                val lunar = if (appearance.clockLunar) TrioState.sClockLunar else ""
                var weather = ""
                if (appearance.clockWeather) {
                    weather = TrioState.sWeather
                    // A fixed placeholder is used when no weather is known, so enabling weather
                    // always shows text.
                    if (weather.isEmpty()) weather = "\u96fe 18\u00b0C"
                }
                drawPreviewClock(canvas, width, height, clockText, date, weekday, lunar, weather, appearance, color)
                return true
            }
        }
        return false
    }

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

    fun inkScale(width: Int, height: Int, appearance: TrioAppearance?): Float {
        if (appearance != null && appearance.rect) {
            return inkScale(width, height, 118.0f, 114.4f)
        }
        if (appearance != null && appearance.capsule) {
            return inkScale(width, height, TrioGeometry.capInkW(appearance), 87.600006f)
        }
        if (appearance != null && appearance.ring) {
            // Negative ring spacing is clamped to zero so the ink box never shrinks below the
            // ring.
            val spacing = max(0.0f, appearance.ringSpacingX * 2.0f)
            return inkScale(width, height, TrioGeometry.ringFlankWifiExtra(appearance) * 2.0f + spacing + 123.0f, 123.0f)
        }
        return inkScale(width, height)
    }

    fun outLabelOverhang(
        appearance: TrioAppearance?,
        label1: String?,
        label2: String?,
        dual: Boolean
    ): Float {
        if (appearance == null || !labelAbove(appearance)) return 0.0f
        val size = outCaptionSize(appearance, dual)
        val second = if (dual) label2 else null
        // If neither label has any width, there is no overhang.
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
        // Overhang is how far the label reaches left of the first bar centre, beyond the activity
        // block. It is never negative.
        return max(0.0f, extent - 0.5f * barWidth - block)
    }

    fun labelWidth(text: String?, size: Float, suffixScale: Int): Float {
        if (text.isNullOrEmpty() || size <= 0.0f) return 0.0f
        // Labels are always measured at weight 700.
        applyWeight(700)
        return measureType(text, size, suffixScale)
    }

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
        // For example, 4 columns with pitch 30, bar width 20 and no activity give 30 * 3 + 20 =
        // 110 units.
        return outPitch(appearance, dual) * (outColumns(appearance) - 1) + outBarWidth(
            appearance,
            dual
        ) + activity
    }

    fun outSignalInkWidth(
        appearance: TrioAppearance?,
        label1: String?,
        label2: String?,
        dual: Boolean
    ): Float {
        val barsWidth = outSignalBarsWidth(appearance, dual)
        // Labels that are not laid out in reading order take no extra width.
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

    fun outSignalInkHeight(appearance: TrioAppearance?, dual: Boolean): Float {
        if (appearance != null && rowsStyle(appearance, dual)) {
            return 400.0f + rowsGap(appearance)
        }
        val dot = (appearance?.outDotSize ?: 100) / 100.0f * 39.0f *
                (appearance?.signalBarWidthFactor() ?: 1.0f)
        val stack = TrioGeometry.STACK_BAR_H[3]
        // The tallest stack bar sets the height. Without an appearance, the dual row gap defaults
        // to 16 units.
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
        // If slotActive is missing or too short, a slot counts as active when its level is
        // non-negative.
        val active0 = slotActive?.getOrNull(0) ?: (level0 >= 0)
        val active1 = slotActive?.getOrNull(1) ?: (level1 >= 0)
        val flag0 = slotFlags != null && slotFlags.getOrNull(0) == true
        val flag1 = slotFlags != null && slotFlags.getOrNull(1) == true
        val first: Int
        // A single row uses the preferred slot only if that slot is active. Otherwise it takes
        // slot 0, then slot 1, then -1.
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
        // A negative result falls back to mobileLevel only when slotActive is null. When
        // slotActive is given, a -1 is kept so no bars are lit.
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
        if (height <= 0) return 0
        // Any positive height yields a width of at least 1 px.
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
        if (width <= 0 || ratio <= 0.0f) return 0
        return if (rowsStyle(appearance, dual)) {
            // The rows style is 1.58 times as tall as the plain style for the same width and
            // ratio.
            max(1, (width * ratio * 1.58f).roundToInt())
        } else {
            max(1, (width * ratio).roundToInt())
        }
    }

    fun rowsStyle(appearance: TrioAppearance?, dual: Boolean): Boolean =
        dual && appearance?.stackStyle == 1

    /**
     * Keeps the RGB bits of color and replaces its alpha with the low byte of alpha. For example,
     * withAlpha(0xFF112233.toInt(), 0x80) gives 0x80112233, and an alpha of 300 is masked to 44.
     */
    fun withAlpha(color: Int, alpha: Int): Int =
        (color and 0xffffff) or ((alpha and 0xff) shl 24)

    private fun fitSize(text: String, size: Float, width: Float): Float =
        fitSize(text, size, width, 100)

    fun morphRowWidthU(
        appearance: TrioAppearance,
        weak: Boolean,
        cell: Boolean,
        heightPx: Int,
        gapPx: Float
    ): Float {
        val scale = heightPx / 120.0f
        // A non-positive height cannot be converted to units, so the base width is returned.
        if (scale <= 0.0f) return morphBaseU(appearance)
        // Converts the pixel gap into 120-unit space. For example, a height of 60 px gives a scale
        // of 0.5, so a 4 px gap becomes 8 units before trioRowGap.
        val gapU = appearance.trioRowGap * gapPx / scale
        var width = 46.0f
        if (weak) width += 64.0f + gapU
        if (cell) return gapU + morphBarsWidth(appearance) + width
        return width
    }

    fun morphBaseU(appearance: TrioAppearance): Float {
        if (!appearance.capsule) return 120.0f
        return TrioGeometry.hostAspect(appearance) * 120.0f
    }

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
        // Priority is charging, then critical, then low or power save, then normal. A negative
        // level means unknown: the charging and normal colours still apply, but the critical
        // colour does not.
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
        // An override of 0 means no colour is set, so the base colour is kept.
        return if (override != 0) override else base
    }

    fun isDarkBackground(color: Int): Boolean {
        // Uses Rec. 709 luma weights. The result is true when the colour is light: white scores
        // 1.0, black scores 0.
        val luminance = 0.2126f * Color.red(color) +
                0.7152f * Color.green(color) +
                0.0722f * Color.blue(color)
        return luminance / 255.0f > 0.5f
    }

    internal fun draw(canvas: Canvas, view: View, state: TrioState) {
        draw(canvas, view, state, TrioConfig.get())
    }

    fun inkScale(width: Int, height: Int, hasLabel: Boolean): Float =
        if (hasLabel) inkScale(width, height, 118.0f, 114.4f) else inkScale(width, height)

    fun inkScale(width: Int, height: Int): Float {
        return inkScale(width, height, 123.0f, 123.0f)
    }

    fun inkScale(width: Int, height: Int, inkW: Float, inkH: Float): Float {
        // Non-positive sizes give scale 0, which drawOutSignal treats as nothing to draw.
        if (width <= 0 || height <= 0) return 0.0f
        return min(width / inkW, height / inkH)
    }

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
        // This overload always draws without quick charge, slot levels or a network type.
        drawInto(canvas, width, height, level, charging, false, powerSave, low, wifiLevel, mobileLevel, null, null, color, settings, true)
    }

}
