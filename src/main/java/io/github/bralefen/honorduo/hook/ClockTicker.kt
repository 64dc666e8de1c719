/*
 * Builds the status-bar clock strings, stores them in TrioState's clock fields, then redraws the
 * glyphs. start registers one receiver for minute ticks, time and zone changes and screen-on. Each
 * broadcast cancels the pending tick and runs it at once. The tick reschedules itself on the main
 * looper only while seconds are shown and the screen is on. barTexts and formatLunar are public,
 * so callers can format the same parts with their own switches.
 */
package io.github.bralefen.honorduo.hook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.icu.util.ChineseCalendar
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps TrioState's clock texts current: every minute, or every second while the clock shows
 * seconds, and on time or zone changes.
 */
object ClockTicker {

    /** clock_date_format: 12月31日, 12/31, 2025年12月31日, 2025/12/31. */
    private val DATE_PATTERNS = arrayOf("M月d日", "M/d", "yyyy年M月d日", "yyyy/M/d")

    /** clock_weekday_format: 周一, 星期一, Mon. */
    private val WEEKDAY_FORMATS = arrayOf("EEE" to Locale.CHINESE, "EEEE" to Locale.CHINESE, "EEE" to Locale.US)

    /**
     * Indexed by ChineseCalendar.MONTH, which counts from 0, so index 0 is the first month.
     */
    private val LUNAR_MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private const val LUNAR_DIGITS = "十一二三四五六七八九"
    /**
     * Picked by day / 10: days 1 to 9 take index 0, 11 to 19 index 1, 21 to 29 index 2; days 10,
     * 20 and 30 have their own cases in formatLunar.
     */
    private val LUNAR_TENS = arrayOf("初", "十", "廿", "三")

    private var context: Context? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            refresh()
            // Only the seconds clock needs a loop; minute changes come as TIME_TICK.
            if (TrioConfig.appearance().clockSeconds && ScreenStateTracker.INSTANCE.isScreenOn) {
                // Waits until the next whole second so the seconds change on time: at 12:00:05.250
                // the remainder is 250, so the next run comes 750 ms later.
                handler.postDelayed(this, 1000L - System.currentTimeMillis() % 1000L)
            }
        }
    }

    fun start(ctx: Context) {
        // A second call is ignored, so only one receiver is ever registered and the first context
        // is kept for the 12/24-hour check.
        if (context != null) return
        context = ctx
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            // Screen-on restarts the seconds loop, which stops itself while the screen is off.
            addAction(Intent.ACTION_SCREEN_ON)
        }
        ContextCompat.registerReceiver(ctx, object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent?) {
                // Dropping the queued tick first keeps a single loop running instead of adding one
                // per broadcast.
                handler.removeCallbacks(tick)
                tick.run()
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        tick.run()
    }

    /** Publishes the current texts and redraws the glyphs that show them. */
    fun refresh() {
        val a = TrioConfig.appearance()
        val texts = barTexts(true, true, a.clockDateFormat, a.clockWeekdayFormat, true)
        // sClockText never carries seconds, while sClockBarText follows clockSeconds.
        TrioState.sClockText = timeText(false)
        TrioState.sClockBarText = texts[0]
        TrioState.sClockDate = texts[1]
        TrioState.sClockWeekday = texts[2]
        TrioState.sClockLunar = texts[3]
        TrioHooks.invalidateGlyphs()
    }

    /** [time, date, weekday, lunar] for the bar clock; a part that is off is "". */
    fun barTexts(date: Boolean, weekday: Boolean, dateFmt: Int, weekdayFmt: Int, lunar: Boolean): Array<String> {
        val now = Date()
        // Out-of-range settings are clamped rather than throwing: a format of 5 uses the last
        // entry and -1 the first.
        val (weekdayPattern, weekdayLocale) = WEEKDAY_FORMATS[weekdayFmt.coerceIn(0, WEEKDAY_FORMATS.size - 1)]
        return arrayOf(
            timeText(TrioConfig.appearance().clockSeconds),
            if (date) SimpleDateFormat(DATE_PATTERNS[dateFmt.coerceIn(0, DATE_PATTERNS.size - 1)], Locale.CHINESE).format(now) else "",
            if (weekday) SimpleDateFormat(weekdayPattern, weekdayLocale).format(now) else "",
            if (lunar) formatLunar(now) else "",
        )
    }

    /** The Chinese lunar date, e.g. 冬月初八 or 闰四月廿一; "" when the calendar is unavailable. */
    fun formatLunar(date: Date): String = runCatching {
        val c = ChineseCalendar(date)
        val day = c.get(ChineseCalendar.DAY_OF_MONTH)
        // Day 8 gives 初 + 八 = 初八 and day 21 gives 廿 + 一 = 廿一; day 10 needs its own case because
        // the general rule would give 十十.
        val dayText = when (day) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> LUNAR_TENS[day / 10] + LUNAR_DIGITS[day % 10]
        }
        (if (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else "") + LUNAR_MONTHS[c.get(ChineseCalendar.MONTH)] + "月" + dayText
    }.getOrDefault("")

    private fun timeText(seconds: Boolean): String {
        // With no context yet, the clock falls back to 24-hour.
        val is24 = context?.let { DateFormat.is24HourFormat(it) } ?: true
        val pattern = (if (is24) "HH:mm" else "h:mm") + if (seconds) ":ss" else ""
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
    }
}
