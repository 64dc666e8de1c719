/*
 * Keeps a cached weather condition and Celsius temperature read from the system weather content
 * provider, and pushes changes to the bar clock and shade. start registers a content observer, a
 * broadcast receiver and a screen-on listener once, then forces a first fetch. Provider signals go
 * through onProviderChanged, which debounces on the main handler before notifyProviderChanged
 * clears the cache time and calls fetchAsync. fetchAsync checks the screen state, the config and
 * the cache window, then runs fetchWeather on one daemon thread, which tries the provider's call
 * API and falls back to a cursor query. Only a changed result is stored and posted to the UI on
 * the main thread.
 */
package io.github.bralefen.honorduo.hook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState
import java.net.URLDecoder
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import org.json.JSONObject

object WeatherManager {

    /**
     * Used for the call method, the cursor query and the observer registration.
     */
    private val WEATHER_URI: Uri = Uri.parse("content://com.hihonor.android.weather/weatherInfo")

    /**
     * fetchAsync drops unforced requests made within 30 minutes of the last accepted one.
     */
    private const val CACHE_EXPIRY_MS = 30 * 60 * 1000L
    private const val NOTIFY_DEBOUNCE_MS = 600L
    /**
     * Measured with elapsedRealtime, so wall-clock changes do not affect it.
     */
    private const val NOTIFY_MIN_GAP_MS = 60_000L
    /**
     * After a fetch starts, provider signals within this window are ignored.
     */
    private const val NOTIFY_SUPPRESS_MS = 1500L

    /**
     * Written only on the worker thread; volatile so readers on other threads see the latest
     * value.
     */
    @Volatile
    var data: WeatherData? = null
        private set

    @Volatile
    var currentWeather: String = ""
        private set

    @Volatile
    private var lastFetchTime = 0L

    @Volatile
    private var lastNotifyFetch = 0L

    @Volatile
    private var suppressNotifyUntil = 0L

    /**
     * Ensures at most one debounced callback is pending on the main handler.
     */
    @Volatile
    private var notifyScheduled = false

    @Volatile
    private var started = false

    /**
     * A single thread runs fetches one at a time in submission order; daemon so it does not keep
     * the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "HonorDuo-Weather").apply { isDaemon = true }
    }
    private val main = Handler(Looper.getMainLooper())

    /**
     * Order matters for parseConditionFromLink: each compound term precedes the shorter term it
     * contains, so the most specific match is returned first.
     */
    private val WEATHER_KEYWORDS = arrayOf(
        "雷阵雨", "冰雹", "暴雨", "大雨", "中雨", "小雨", "雨夹雪", "阵雨", "雨",
        "暴雪", "大雪", "中雪", "小雪", "阵雪", "雪",
        "沙尘暴", "浮尘", "扬沙", "大雾", "雾", "霾", "阴", "多云", "晴",
    )

    /**
     * Drops the signal if the screen is off, if it falls inside the suppress window, if a notify
     * fetch ran within the last minute, or if a callback is already pending.
     */
    fun onProviderChanged(context: Context) {
        if (!ScreenStateTracker.isScreenOn) return
        val now = SystemClock.elapsedRealtime()
        if (now < suppressNotifyUntil) return
        if (now - lastNotifyFetch < NOTIFY_MIN_GAP_MS) return

        if (notifyScheduled) return
        notifyScheduled = true
        main.postDelayed({ notifyProviderChanged(context) }, NOTIFY_DEBOUNCE_MS)
    }

    private fun fetchWeather(context: Context) {
        if (!ScreenStateTracker.isScreenOn) return
        // Set before querying, so signals that arrive while this query runs are ignored.
        suppressNotifyUntil = SystemClock.elapsedRealtime() + NOTIFY_SUPPRESS_MS
        try {
            val fresh = queryWeather(context) ?: return
            // Data class equality: an identical condition and temperature skips the state writes
            // and the UI refresh.
            if (fresh == data) return
            data = fresh
            currentWeather = fresh.text()
            TrioState.sWeather = fresh.text()
            // The UI managers are called only on the main thread.
            main.post { applyWeatherToUi() }
        } catch (ignored: Throwable) {
        }
    }

    fun fetchAsync(context: Context, force: Boolean = false) {
        if (!ScreenStateTracker.isScreenOn) return
        val appearance = TrioConfig.appearance()
        // Requires the feature enabled and at least one of the clock or shade weather displays.
        if (!appearance.enabled || (!appearance.clockWeather && !appearance.shadeWeather)) return
        val now = System.currentTimeMillis()
        // Example: with the last fetch at 10:00, an unforced call at 10:10 returns here, while one
        // at 10:31 proceeds.
        if (!force && now - lastFetchTime < CACHE_EXPIRY_MS) return
        lastFetchTime = now
        executor.execute { fetchWeather(context) }
    }

    private fun notifyProviderChanged(context: Context) {
        notifyScheduled = false
        if (!ScreenStateTracker.isScreenOn) return
        lastNotifyFetch = SystemClock.elapsedRealtime()
        // Zeroing the timestamp makes the cache check in fetchAsync pass without forcing.
        lastFetchTime = 0L
        fetchAsync(context)
    }

    fun onConfigChanged(context: Context) {
        val appearance = TrioConfig.appearance()
        if (!appearance.enabled || (!appearance.clockWeather && !appearance.shadeWeather)) return
        fetchAsync(context, force = true)
    }

    fun onScreenOn(context: Context) {
        // Uses the same 30-minute window, so waking the screen refetches only stale data.
        if (System.currentTimeMillis() - lastFetchTime > CACHE_EXPIRY_MS) {
            fetchAsync(context)
        }
    }

    fun start(context: Context) {
        // Double-checked flag: the fast path skips the lock, and the check inside the lock stops
        // two threads from both registering.
        if (started) return
        synchronized(this) {
            if (started) return
            started = true
        }
        // The application context is kept by the long-lived observer, receiver and listener.
        val app = context.applicationContext ?: context

        try {
            // Passing true also reports changes to URIs below WEATHER_URI.
            app.contentResolver.registerContentObserver(WEATHER_URI, true, object : ContentObserver(main) {
                override fun onChange(selfChange: Boolean) {
                    onProviderChanged(app)
                }
            })
        } catch (ignored: Throwable) {
        }

        try {
            val filter = IntentFilter().apply {
                addAction("com.hihonor.android.action.WEATHER_CHANGE")
                addAction("com.hihonor.android.action.WIDGET_CHANGE")
            }
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) {
                    onProviderChanged(app)
                }
            }
            // Exported so broadcasts sent by other packages are delivered.
            ContextCompat.registerReceiver(app, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        } catch (ignored: Throwable) {
        }

        ScreenStateTracker.INSTANCE.addListener { on ->
            if (on) onScreenOn(app)
        }

        fetchAsync(app, force = true)
    }

    private fun queryWeather(context: Context): WeatherData? {
        // The cursor query runs only when the call path yields null or throws.
        return queryFromCall(context) ?: queryFromCursor(context)
    }

    private fun queryFromCall(context: Context): WeatherData? {
        // The inline lambda's return null exits queryFromCall directly; any exception becomes null
        // through getOrNull.
        return runCatching {
            val resolver = context.contentResolver ?: return null
            val args = Bundle().apply {
                putInt("city_type", 10)
                putInt("dayAndNightWeather", 1)
            }
            val result = resolver.call(WEATHER_URI, "query_home_city_weather", null, args) ?: return null
            val json = result.getString("key_home_city_weather") ?: return null
            if (json.isEmpty()) return null
            val root = JSONObject(json)
            val weatherArr = root.optJSONArray("weather") ?: return null

            // Today is the first weather entry whose day_index is 1; without one the call path
            // gives null.
            val today = (0 until weatherArr.length()).mapNotNull { weatherArr.optJSONObject(it) }
                .firstOrNull { it.optInt("day_index") == 1 } ?: return null

            val now = System.currentTimeMillis()
            val sunrise = today.optLong("sunrise_time")
            val sunset = today.optLong("sunset_time")
            // Night is used only when both times are positive and now is before sunrise or after
            // sunset.
            val isNight = sunrise > 0L && sunset > 0L && (now < sunrise || now > sunset)
            val tempField = today.optDouble(if (isNight) "night_current_temperature" else "current_temperature", Double.NaN)
                .takeUnless { it.isNaN() } ?: return null
            val isFahrenheit = root.optString("temp_unit").equals("F")
            val desField = if (isNight) "night_weather_native_des" else "weather_native_des"
            val condition = today.optString(desField).trim().takeIf { it.isNotEmpty() }
                ?: mapIconToCondition(today.optInt(if (isNight) "night_weather_icon" else "weather_icon", -1))
            // Example: 68 in Fahrenheit gives (68 − 32) × 5 / 9 = 20.
            val tempC = if (isFahrenheit) ((tempField - 32) * 5.0 / 9.0).roundToInt() else tempField.roundToInt()

            WeatherData(condition, tempC)
        }.getOrNull()
    }

    private fun queryFromCursor(context: Context): WeatherData? {
        val resolver = context.contentResolver ?: return null
        resolver.query(
            WEATHER_URI,
            arrayOf("temperature", "weather_text", "weather_icon", "mobile_link"),
            null,
            null,
            "update_time DESC LIMIT 1",
        )?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val tempIdx = cursor.getColumnIndex("temperature")
            val iconIdx = cursor.getColumnIndex("weather_icon")
            val textIdx = cursor.getColumnIndex("weather_text")
            val linkIdx = cursor.getColumnIndex("mobile_link")
            val temp = if (tempIdx >= 0 && !cursor.isNull(tempIdx)) cursor.getFloat(tempIdx) else Float.NaN
            // A missing column or a null temperature makes this path give null.
            if (temp.isNaN()) return null
            // Values above 45 are taken to be Fahrenheit
            val tempC = if (temp > 45f) ((temp - 32f) * 5f / 9f).roundToInt() else temp.roundToInt()
            // The condition comes from weather_text, then the diffSummary in mobile_link, then the
            // icon code, then the default keyword.
            val condition = (textIdx >= 0 && !cursor.isNull(textIdx))
                .takeIf { it }
                ?.let { cursor.getString(textIdx) }
                ?.takeIf { it.isNotBlank() }
                ?.trim()
                ?: (linkIdx >= 0 && !cursor.isNull(linkIdx))
                    .takeIf { it }
                    ?.let { parseConditionFromLink(cursor.getString(linkIdx)) }
                ?: (iconIdx >= 0 && !cursor.isNull(iconIdx))
                    .takeIf { it }
                    ?.let { mapIconToCondition(cursor.getInt(iconIdx)) }
                ?: "晴"
            return WeatherData(condition, tempC)
        }
        return null
    }

    private fun parseConditionFromLink(link: String?): String? {
        if (link == null) return null
        val key = "diffSummary="
        val i = link.indexOf(key)
        if (i < 0) return null
        val start = i + key.length
        // The value runs to the next ampersand or to the end of the link.
        val end = link.indexOf('&', start).let { if (it < 0) link.length else it }
        val encoded = link.substring(start, end)
        // A malformed percent-encoding makes decode throw, which is turned into null here.
        val decoded = runCatching { URLDecoder.decode(encoded, "UTF-8") }.getOrNull() ?: return null
        // Returns the first keyword found anywhere in the decoded text, or null if none matches.
        return WEATHER_KEYWORDS.firstOrNull { decoded.contains(it) }
    }

    /**
     * Unlisted codes, and the −1 default used by the call path, fall to the else branch.
     */
    private fun mapIconToCondition(icon: Int): String = when (icon) {
        1, 2, 33 -> "晴"
        3, 4, 34, 47 -> "多云"
        7, 8, 35, 46 -> "阴"
        11, 45 -> "雾"
        in 14..15 -> "雷阵雨"
        in 16..20, 12, 13, 75 -> "雨"
        in 21..25 -> "雪"
        in 26..29 -> "沙尘"
        in 30..32 -> "霾"
        else -> "晴"
    }

    private fun applyWeatherToUi() {
        val appearance = TrioConfig.appearance()
        // The bar clock is synced only when clock weather is on; the shade is always notified.
        if (appearance.clockWeather) BarClockManager.sync(appearance)
        ShadeHook.onWeatherChanged()
    }

    /**
     * Equality over condition and tempC is what fetchWeather uses to detect a change.
     */
    data class WeatherData(val condition: String, val tempC: Int) {
        fun tempText() = "${tempC}°C"

        fun text() = "$condition ${tempC}°C"
    }
}
