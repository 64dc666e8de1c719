package io.github.bralefen.honorduo.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import io.github.bralefen.honorduo.model.TrioAppearance
import kotlin.math.max
import kotlin.math.min

object TrioRenderer {
    // ==== 画笔：复用，不在绘制热路径里分配 ====

    private val FILL = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * TEXT and FILL are shared by every call of this object, and each draw overwrites their size,
     * colour and alignment. Every method must therefore set what it needs before drawing, and
     * draws running on several threads at once would mix these settings.
     */
    private val TEXT = Paint(Paint.ANTI_ALIAS_FLAG)

    private val RECT_BAR = Path()
    private val RECT_RECT = RectF()
    private val TEXT_INK = Rect()

    // 电量条填充的圆角：左侧圆角，右侧直角
    private val RECT_RADII = FloatArray(8)

    private fun capHomeX(capCx: Float, scale: Float, width: Float, x: Float): Float =
        width * 0.5f + (x - capCx) * scale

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
        if (isCapsule) {
            // capsule must be non-null whenever isCapsule is true. If the part sits in more than
            // one zone, entry order picks the first one. A part found in no zone falls through to
            // the default placement.
            val zone = TrioZones.Zone.entries.firstOrNull { capsule!!.parts[it.ordinal] == part }
            val x0: Float
            val y0: Float
            when (zone) {
                TrioZones.Zone.TOP, TrioZones.Zone.BOTTOM -> {
                    x0 = TrioGeometry.capDotCx(capLeft, capRight)
                    y0 = TrioGeometry.capOpeningCy(zone == TrioZones.Zone.TOP, surfaceHeight)
                }
                TrioZones.Zone.INTERIOR -> {
                    y0 = TrioGeometry.capInteriorCy(surfaceHeight)
                    x0 = capCx
                }
                else -> {
                    // Zone 0 sits 29.5 inside the left edge, zone 2 sits 29.5 inside the right
                    // edge, and any other zone is centred.
                    x0 = when (defaultZone) {
                        0 -> capLeft + 29.5f
                        2 -> capRight - 29.5f
                        else -> capCx
                    }
                    y0 = capCy
                }
            }
            // This maps capsule coordinates onto the surface. For example, a point at (capCx,
            // capCy) lands at (width / 2, 60), and offsets from it grow by scale.
            return floatArrayOf(capHomeX(capCx, scale, width, x0), capHomeY(capCy, scale, y0))
        }
        // 部件不在任何区时放到默认区
        val slot = (0 until 5).firstOrNull { ring!!.parts[it] == part }
        return floatArrayOf(59.5f, ringZoneCy(appearance, slot ?: defaultZone))
    }

    /** 圆形屏各区的纵向中心：上、中、下。 */
    private fun ringZoneCy(appearance: TrioAppearance, zone: Int): Float =
        when (zone) {
            // ringSpacingY moves the top zone up and the bottom zone down by the same amount.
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
        val size = scale * outCaptionSize(appearance, primary)
        // Outer labels are never lighter than weight 700, whatever typeWeight says.
        applyWeight(max(appearance.typeWeight, 700))
        TEXT.textSize = size
        TEXT.color = color
        val baseline: Float
        if (topAligned) {
            TEXT.getTextBounds(text, 0, text.length, TEXT_INK)
            // The ink bounds are measured from the baseline, so top is negative. Subtracting it
            // moves the baseline down until the top of the ink sits exactly at y.
            baseline = y - TEXT_INK.top
        } else {
            // ascent is negative and descent positive, so subtracting their mean puts the midpoint
            // between the two font lines on y. For example, ascent -20 and descent 6 give a
            // baseline of y + 7.
            baseline = y - (TEXT.fontMetrics.ascent + TEXT.fontMetrics.descent) / 2f
        }
        drawType(canvas, text, x, baseline, size, color, appearance)
    }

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
        // A clockSize of 36 keeps the base sizes unchanged.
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
        // For example, height 100 at scale 1 gives a time size of 45 and a small size of 33.3.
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
            val topWidth = rowWidth(
                floatArrayOf(
                    if (date.isEmpty()) 0f else TEXT.measureText(date),
                    if (weekday.isEmpty()) 0f else TEXT.measureText(weekday),
                    weatherWidth(weatherType, weather, appearance, weatherDetail, smallSize)
                ), itemGap
            )
            val lunarWidth = if (lunar.isEmpty()) 0f else TEXT.measureText(lunar)
            TEXT.textSize = timeSize
            val bottomWidth = rowWidth(floatArrayOf(lunarWidth, TEXT.measureText(time)), timeGap)
            val widest = max(topWidth, bottomWidth)
            val w = width.toFloat()
            val maxWidth = 0.9f * w
            // Both sizes shrink by one factor so their ratio holds. For example, widest 400 on a
            // 300-wide canvas gives maxWidth 270 and shrink 0.675. The gaps computed above keep
            // their values from the unshrunk smallSize.
            if (widest > maxWidth) {
                val shrink = maxWidth / widest
                timeSize *= shrink
                smallSize *= shrink
            }
            TEXT.textSize = timeSize
            val timeMetrics = TEXT.fontMetrics
            val timeHeight = timeMetrics.descent - timeMetrics.ascent
            TEXT.textSize = smallSize
            val smallMetrics = TEXT.fontMetrics
            val smallHeight = smallMetrics.descent - smallMetrics.ascent
            // The block is centred vertically. The top row's height and the row gap count only
            // when that row has content.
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
                drawWeather(rect, canvas, weatherType, weatherColor, weather, appearance, weatherDetail, x, baseline, smallSize)
                // Moving top past the small row and the gap puts the time row directly below it.
                top = smallHeight + rowGap + top
            }
            TEXT.textSize = timeSize
            val timeBaseline = top - TEXT.fontMetrics.ascent
            var x = centerX - bottomWidth / 2f + bottomOffsetX
            if (lunar.isNotEmpty()) {
                // 农历与时间按墨迹中线对齐
                TEXT.getTextBounds(time, 0, time.length, rect)
                // Bounds are relative to the baseline, so adding timeBaseline gives the time's ink
                // centre in canvas coordinates. The lunar baseline below is then shifted so that
                // its own ink centre lands on the same y.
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
        // The date–lunar spacing applies only when both are present, and it is never narrower than
        // itemGap.
        val lunarSpacing = if (date.isNotEmpty() && lunar.isNotEmpty()) max(lunarGap, itemGap) else 0f
        val lunarWidth = if (lunar.isEmpty()) 0f else TEXT.measureText(lunar)
        val weatherW = weatherWidth(weatherType, weather, appearance, weatherDetail, smallSize)
        TEXT.textSize = timeSize
        val topWidth = rowWidth(floatArrayOf(TEXT.measureText(time), weatherW), weatherGap)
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
        val timeBaseline = top - TEXT.fontMetrics.ascent
        TEXT.textSize = timeSize
        // The ink of the digit "0" serves as the reference midline for the time, so the weather
        // lines up with the numerals.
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
            val baseline = timeHeight + rowGap + top - TEXT.fontMetrics.ascent
            TEXT.textSize = smallSize
            if (date.isNotEmpty()) {
                TEXT.color = dateColor
                canvas.drawText(date, x, baseline, TEXT)
                // After the date, the lunar spacing is used when lunar text follows; otherwise the
                // ordinary item gap is used.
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
        val label = weatherLabel(weather, appearance, weatherDetail)
        if (label.isEmpty()) return
        TEXT.textSize = size
        TEXT.getTextBounds("0", 0, 1, rect)
        val midY = (rect.top + rect.bottom) * 0.5f + baseline
        var textX = x
        if (vectorWeather(appearance)) {
            val iconSize = size * 0.85f
            WeatherIconDrawer.drawWeatherIcon(
                canvas, WeatherIconDrawer.parseWeatherType(weatherType), textX, midY - iconSize * 0.5f, iconSize, color
            )
            // This prefix must stay equal to the one in weatherWidth, or the row centring would be
            // measured on a different width than is drawn. For example, size 40 gives an icon of
            // 34 plus a gap of 10.
            textX = size * 0.25f + iconSize + textX
        } else if (symbolWeather(appearance)) {
            val glyph = WeatherIconDrawer.glyphFor(weatherType)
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
        if (weather.isEmpty()) return ""
        val style = appearance.clockWeatherStyle
        // Only styles 1 and 3 drop the type. A missing detail falls back to the full text so the
        // label is never empty while weather is not.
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
        val label = weatherLabel(weather, appearance, weatherDetail)
        var prefix = 0f
        // With no label, nothing is drawn, so no icon or glyph width is counted either.
        if (label.isEmpty()) return 0f
        TEXT.textSize = size
        if (vectorWeather(appearance)) {
            val iconSize = 0.85f * size
            // This mirrors the prefix drawn in drawWeather. If only one of the two changes, rows
            // are centred off by the difference.
            prefix = size * 0.25f + iconSize
        } else if (symbolWeather(appearance)) {
            val glyphWidth = TEXT.measureText(WeatherIconDrawer.glyphFor(weatherType))
            prefix = size * 0.25f + glyphWidth
        }
        return TEXT.measureText(label) + prefix
    }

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
        // At zero or below, only the track is drawn and no fill appears.
        if (batteryPercent <= 0) return
        // The fill starts at the track's left edge, 1. A fraction of 1 ends at 119, the track's
        // right edge, and 0.5 ends at 60.
        track.set(1f, y0, 118f * breathFraction(batteryPercent, charging, appearance) + 1f, y1)
        val fillRadii = RECT_RADII
        // addRoundRect reads x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the first and last pairs are set, which rounds the left side.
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
            // The bolt is drawn at 1.6 times its scale factor, after moving to an offset derived
            // from the same factor.
            val s = boltScaleFactor * 1.6f
            canvas.scale(s, s)
            drawBoltShape(canvas, boltColor, appearance)
        } finally {
            // restoreToCount runs in finally, so the translate and scale are undone even if
            // drawing throws.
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
        // In dual mode, dotCounts needs at least two entries.
        val leftCount = if (dual && dotCounts != null) dotCounts[0] else dotCount
        val rightCount = if (dual && dotCounts != null) dotCounts[1] else dotCount
        val trackColor = withAlpha(color, appearance.trackAlpha)
        // Negative counts light no dot, and counts above 4 light all four.
        val leftOn = if (leftCount < 0) 0 else min(4, leftCount)
        val rightOn = if (rightCount < 0) 0 else min(4, rightCount)
        for (index in 0 until 4) {
            // Rows are spaced 22.5 apart, from 15.6 at index 0 to 83.1 at index 3.
            val cy = index * 22.5f + 15.6f
            FILL.color = if (index < leftOn) color else trackColor
            // The left column at 9.6 and the right column at 110.4 mirror each other about x = 60.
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
        val layout = appearance.rect(batteryPercent, charging, wifiLevel, typeText, rectMode)
        if (layout.dots) {
            drawRectDots(canvas, dotCount, dotCounts, layout.dual, color, appearance)
        }
        drawRectBatteryBar(canvas, batteryPercent, batteryColor, color, charging, appearance)
        // Only one of bolt, wifi or type is drawn, in that order of precedence. The value text can
        // still appear alongside any of them.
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
        val text = valueText(batteryPercent, appearance)
        val ceil = appearance.valueSize * 1.38f
        applyWeight(appearance.valueWeight)
        val size = fitSize(text, ceil, 83.600006f)
        TEXT.textSize = size
        TEXT.color = color
        canvas.drawText(text, 60f, 92.7f, TEXT)
    }
}
