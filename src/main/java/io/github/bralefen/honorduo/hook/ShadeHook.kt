/*
 * Hooks SystemUI's notification shade through Xposed to keep the control-center power button and
 * the notification bell hidden or shown, to append lunar and weather text to the shade's date
 * line, and to send date taps to the weather app. install adds up the Int returned by four hook
 * helpers, each giving 0 when its target class or method is absent. The hide/show interceptors run
 * after the original method and hand the view to watch, which re-applies the config on every
 * pre-draw. The date-line interceptor decorates the original string through a single-entry cache,
 * and onWeatherChanged later prods TimeManager so the line is re-read. The application context and
 * TimeManager are resolved lazily and held weakly.
 */
package io.github.bralefen.honorduo.hook

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.render.WeatherIconDrawer
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * Notification shade header tweaks:
 *
 *  * Hides the control-center power button and the notification bell when configured, re-applying
 *    the choice on every pre-draw of the watched view.
 *  * Appends the lunar date and/or the weather to the shade's date line, cached per minute.
 *  * Optionally opens the Honor weather app when the date is tapped.
 */
object ShadeHook {

    /**
     * Looked up through Refl; when this class is missing, hookPowerButton installs nothing and
     * returns 0.
     */
    private const val CLS_CONTROL_HEADER =
        "com.android.systemui.controllercenter.HnControlCenterHeader"
    /**
     * Checked once at install time, and compared by exact name in bellInterceptor, because the
     * hook sits on every View's onAttachedToWindow.
     */
    private const val CLS_NOTIF_BELL =
        "com.android.systemui.statusbar.notification.panelheader.NotifMgeBtn"

    // ---- Hide/restore: instance-bound pre-draw watch --------------------------------------------

    private const val FIELD_POWER_BUTTON = "mPowerButton"

    /**
     * Runs after the header's onFinishInflate, so the mPowerButton field is already filled in; any
     * step that yields null or a non-View skips the watch, and the original result is always
     * returned unchanged.
     */
    private fun powerButtonInterceptor(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        (chain.thisObject as? View)?.let { Refl.get(Refl.field(it.javaClass, FIELD_POWER_BUTTON), it) }
            ?.let { it as? View }?.let { watch(it, ::isPowerHidden) }
        return result
    }

    /**
     * Fires for every view attaching in SystemUI; the exact class-name match, not an instanceof
     * test, limits it to the bell itself and excludes subclasses.
     */
    private fun bellInterceptor(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        val view = chain.thisObject as? View
        if (view != null && view.javaClass.name == CLS_NOTIF_BELL) watch(view, ::isBellHidden)
        return result
    }

    private fun isPowerHidden(appearance: TrioAppearance): Boolean = appearance.shadeHidePower
    private fun isBellHidden(appearance: TrioAppearance): Boolean = appearance.shadeHideBell

    // Views that already carry a pre-draw listener, keyed by identity hash.
    private val watched = ConcurrentHashMap<Int, WeakReference<View>>()

    /**
     * Writes only on change, so the per-frame call from onPreDraw does nothing when the state
     * already matches.
     */
    private fun applyVisibility(view: View, hidden: Boolean) {
        val visibility = if (hidden) View.GONE else View.VISIBLE
        if (view.visibility != visibility) view.visibility = visibility
    }

    /**
     * Applies the current setting at once, then installs at most one listener per view identity,
     * so a repeated call for the same view only re-applies visibility and does not stack
     * listeners.
     */
    private fun watch(view: View, hidden: (TrioAppearance) -> Boolean) {
        applyVisibility(view, hidden(TrioConfig.appearance()))
        val key = System.identityHashCode(view)
        if (watched.putIfAbsent(key, WeakReference(view)) != null) return
        val listener = object : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
            // Tracks whether the listener is on the current ViewTreeObserver, so the attach and
            // detach callbacks never add it or remove it twice.
            var added = false
            override fun onPreDraw(): Boolean {
                // A view without a parent has left its hierarchy: the listener tears itself down
                // and drops the key, so a later watch on that view starts afresh.
                if (view.parent == null) {
                    view.removeOnAttachStateChangeListener(this)
                    added = false
                    // Removing a listener from an observer that is no longer alive throws
                    // IllegalStateException; it is swallowed here.
                    try {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                    } catch (_: Throwable) {
                    }
                    watched.remove(key)
                    return true
                }
                applyVisibility(view, hidden(TrioConfig.appearance()))
                // Returning true lets the frame draw, now with the re-applied visibility.
                return true
            }

            // Each window gets its own observer, so the pre-draw listener follows the view's
            // attach state while the key stays in the map.
            override fun onViewAttachedToWindow(v: View) {
                if (added) return
                v.viewTreeObserver.addOnPreDrawListener(this)
                added = true
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (!added) return
                v.viewTreeObserver.removeOnPreDrawListener(this)
                added = false
            }
        }
        // The view may already be attached (the bell hook runs inside onAttachedToWindow), so the
        // listener is added directly; added then stops a later attach callback from adding it
        // again.
        listener.onViewAttachedToWindow(view)
        view.addOnAttachStateChangeListener(listener)
    }

    // ---- Lunar and weather in the date line ------------------------------------------------------

    private const val CLS_NOTIF_INTERACTOR =
        "com.android.systemui.statusbar.notification.panelheader.NotifCenterHeaderInteractorImpl"
    private const val METHOD_CLOCK_DATE = "getCurrentClockDate"
    /**
     * Used both to build the weather launcher intent and in the not-installed warning.
     */
    private const val HONOR_WEATHER_PKG = "com.hihonor.android.totemweather"

    /**
     * The original builds the string first; null and empty strings pass through, a non-String
     * result comes back as null, and with both lunar and weather off the base is returned
     * untouched.
     */
    private fun dateLineInterceptor(chain: XposedInterface.Chain): Any? {
        val base = chain.proceed() as? String
        val appearance = TrioConfig.appearance()
        if (base.isNullOrEmpty()) return base
        if (!appearance.shadeLunar && !appearance.shadeWeather) return base
        return decorateDateLine(base, appearance.shadeLunar, appearance.shadeWeather)
    }

    /** Last decorated date line and the inputs it was built from. */
    private var cachedMinute = -1L
    /**
     * Single-entry cache; cachedMinute -1 and cachedLine null make the first call a miss.
     */
    private var cachedLine: String? = null
    private var cachedLunar = false
    private var cachedWeatherOn = false
    private var cachedStyle = -1
    private var cachedData: WeatherManager.WeatherData? = null
    private var cachedValue = ""

    /**
     * A cache hit needs the same base, the same minute since the epoch, the same flags and style,
     * and weather data equal to the cached data, so lunar text is rebuilt at most once per minute
     * for an unchanged base. Example: base "Mon 5", lunar "L", weather "G 21°" gives "Mon 5 L G
     * 21°".
     */
    private fun decorateDateLine(base: String, lunar: Boolean, weather: Boolean): String {
        // Integer division: 125000 ms gives minute 2, as do all times from 120000 to 179999.
        val minute = System.currentTimeMillis() / 60000L
        val data = if (weather) WeatherManager.data else null
        val style = if (weather) TrioConfig.appearance().shadeWeatherStyle else -1
        if (base == cachedLine && minute == cachedMinute &&
            lunar == cachedLunar && weather == cachedWeatherOn &&
            style == cachedStyle && data == cachedData
        ) return cachedValue
        val extra = StringBuilder()
        // An empty lunar result is skipped, so no leading space appears before the weather text.
        if (lunar) ClockTicker.formatLunar(Date()).takeIf { it.isNotEmpty() }?.let { extra.append(it) }
        if (weather) {
            weatherText().takeIf { it.isNotEmpty() }?.let {
                if (extra.isNotEmpty()) extra.append(' ')
                extra.append(it)
            }
        }
        // When both extras are empty, the base itself is cached and returned.
        val value = if (extra.isEmpty()) base else "$base $extra"
        cachedLine = base
        cachedMinute = minute
        cachedLunar = lunar
        cachedWeatherOn = weather
        cachedStyle = style
        cachedData = data
        cachedValue = value
        return value
    }

    /** Weather part of the date line; starts a fetch and returns an empty string while no data is
     * available yet. */
    private fun weatherText(): String {
        // With no data yet, a fetch is started and "" is returned. Because the cache key holds
        // null data, the first call after data arrives is a miss and picks it up.
        val data = WeatherManager.data
            ?: run {
                appContext()?.let { WeatherManager.fetchAsync(it) }
                return ""
            }
        val style = TrioConfig.appearance().shadeWeatherStyle
        // Style 0 is plain text; 1 and 3 give glyph plus temperature; any other value, 2 included,
        // gives glyph plus the full text.
        if (style == 0) return data.text()
        val glyph = WeatherIconDrawer.INSTANCE.glyphFor(data.condition)
        return when (style) {
            // Icon plus temperature only
            1, 3 -> "$glyph ${data.tempText()}"
            // Icon plus the full weather text
            else -> "$glyph ${data.text()}"
        }
    }

    // ---- Tap-the-date opens the weather app ------------------------------------------------------

    private val HEADER_VM_CANDIDATES = arrayOf(
        "com.android.systemui.statusbar.notification.panelheader.viewmodel.NotifCenterHeaderViewModelImpl",
        "com.android.systemui.statusbar.notification.panelheader.NotifCenterHeaderViewModelImpl",
    )

    /**
     * Returning null skips SystemUI's own onClickDate; this happens only when weather display and
     * opens-app are both on.
     */
    private fun dateClickInterceptor(chain: XposedInterface.Chain): Any? {
        // Opt-in: when enabled, the weather app replaces the default date click.
        val appearance = TrioConfig.appearance()
        if (appearance.shadeWeather && appearance.shadeWeatherOpensApp) {
            launchWeatherApp()
            return null
        }
        return chain.proceed()
    }

    /** Opens the weather app, preferring SystemUI's status-bar launcher and falling back to a direct
     * start. */
    private fun launchWeatherApp() {
        // Without a context nothing opens, but the tap is still consumed, since the interceptor
        // returns null either way.
        val ctx = appContext() ?: return
        // The resolved intent is reused as the direct-start fallback.
        val intent = ctx.resolveWeatherIntent() ?: run {
            TrioHooks.log(Log.WARN, "shade weather: $HONOR_WEATHER_PKG not installed")
            return
        }
        // Direct start from the application context; its failure is swallowed, so the tap then
        // does nothing.
        if (!launchFromStatusBar(ctx, intent)) runCatching { ctx.startActivity(intent) }
    }

    /** Launches [intent] through SystemUI's StatusBar `startActivityDismissingKeyguard`; false when
     * that path is unavailable or fails. */
    private fun launchFromStatusBar(ctx: Context, intent: Intent): Boolean =
        runCatching {
            // Dependency.get(StatusBar.class) yields the live StatusBar instance; any missing
            // class, method or null result makes this path return false.
            val statusBarClass = "com.android.systemui.statusbar.phone.StatusBar"
            val cl = ctx.classLoader
            val statusBar = Refl.cls(statusBarClass, cl) ?: return@runCatching false
            val dependency = Refl.cls("com.android.systemui.plugins.Dependency", cl) ?: return@runCatching false
            val get = Refl.method(dependency, "get", Class::class.java) ?: return@runCatching false
            val client = get.invoke(null, statusBar) ?: return@runCatching false
            // Takes the first method with this prefix; its arity decides the arguments.
            val start = statusBar.methods.firstOrNull {
                it.name.startsWith("startActivityDismissingKeyguard")
            } ?: return@runCatching false
            start.isAccessible = true
            when (start.parameterCount) {
                // Four parameters get the intent, two true flags and FLAG_ACTIVITY_SINGLE_TOP; any
                // other arity not listed returns false, and any thrown exception also becomes
                // false.
                4 -> start.invoke(client, intent, true, true, Intent.FLAG_ACTIVITY_SINGLE_TOP)
                3 -> start.invoke(client, intent, true, true)
                1 -> start.invoke(client, intent)
                else -> return@runCatching false
            }
            true
        }.getOrElse { false }

    /** Builds a launcher intent for the weather app, or null when it is not installed. */
    private fun Context.resolveWeatherIntent(): Intent? {
        val pm = packageManager
        // Prefers the component from the package's launch intent, then falls back to a
        // MAIN/LAUNCHER query limited to the package; null when both fail.
        val component = runCatching { pm.getLaunchIntentForPackage(HONOR_WEATHER_PKG) }.getOrNull()?.component
            ?: runCatching {
                pm.resolveActivity(
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(HONOR_WEATHER_PKG), 0
                )?.activityInfo?.let { ComponentName(it.packageName, it.name) }
            }.getOrNull()
            ?: return null
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity context.
        return Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Debounce window for weather-change refreshes.
     */
    private const val REFRESH_DELAY_MS = 400L

    private val mainHandler = Handler(Looper.getMainLooper())

    // Debounced: nudges SystemUI's TimeManager so the date line is re-read after a weather change.
    fun onWeatherChanged() {
        // Any further changes within 400 ms fold into the one refresh already posted.
        if (refreshScheduled) return
        refreshScheduled = true
        mainHandler.postDelayed(::refreshDateLineOnWeatherChange, REFRESH_DELAY_MS)
    }

    private var refreshScheduled = false

    private fun refreshDateLineOnWeatherChange() {
        // Cleared first, so a weather change that arrives during this refresh schedules another
        // one.
        refreshScheduled = false
        runCatching {
            val tm = timeManager() ?: return
            // Each update method is looked up by name with one parameter and called with 0L; a
            // missing method is skipped, and any exception, including a failed lookup, is
            // swallowed.
            TrioHooks.methodNamed(tm.javaClass, "updateNextTimeMinute", 1)?.invoke(tm, 0L)
            TrioHooks.methodNamed(tm.javaClass, "updateNextTimeSecond", 1)?.invoke(tm, 0L)
        }
    }

    /**
     * Held weakly so the cached TimeManager does not keep the instance alive; it is resolved again
     * after being collected.
     */
    @Volatile private var sTimeManager: WeakReference<Any>? = null

    /** Resolves SystemUI's `TimeManager` through `Dependency.get`, cached weakly. */
    private fun timeManager(): Any? {
        // Fast path; on a miss, resolution goes through Dependency.get just as the status-bar
        // launch does.
        sTimeManager?.get()?.let { return it }
        val loader = appContext()?.classLoader ?: return null
        val dependency = Refl.cls("com.android.systemui.plugins.Dependency", loader) ?: return null
        val timeManager = Refl.cls("com.android.systemui.time.TimeManager", loader) ?: return null
        return runCatching {
            Refl.method(dependency, "get", Class::class.java)?.invoke(null, timeManager)
        }.getOrNull()?.also { sTimeManager = WeakReference(it) }
    }

    // ---- install -------------------------------------------------------------------------------

    fun install(module: XposedModule, loader: ClassLoader): Int =
        hookPowerButton(module, loader) + hookBell(module, loader) +
            hookDateLine(module, loader) + hookDateClick(module, loader)

    /**
     * Hooks onFinishInflate so the interceptor sees the header once its child fields are bound.
     */
    private fun hookPowerButton(module: XposedModule, cl: ClassLoader): Int {
        val cls = Refl.cls(CLS_CONTROL_HEADER, cl) ?: return 0
        return TrioHooks.hook(module, Refl.method(cls, "onFinishInflate"), "honorduo-cc-power", ::powerButtonInterceptor)
    }

    private fun hookBell(module: XposedModule, cl: ClassLoader): Int {
        if (Refl.cls(CLS_NOTIF_BELL, cl) == null) return 0
        // Hooks View's own method, which is why bellInterceptor filters by class name; the
        // bell-class check above only decides whether to install.
        val m = Refl.method(View::class.java, "onAttachedToWindow") ?: return 0
        return TrioHooks.hook(module, m, "honorduo-shade-attach", ::bellInterceptor)
    }

    private fun hookDateLine(module: XposedModule, cl: ClassLoader): Int {
        // Without the interactor class the date line is left as is and 0 is returned.
        val cls = Refl.cls(CLS_NOTIF_INTERACTOR, cl) ?: return 0
        // Prefer the one-argument overload, fall back to the no-argument one.
        val m = TrioHooks.methodNamed(cls, METHOD_CLOCK_DATE, 1)
            ?: TrioHooks.methodNamed(cls, METHOD_CLOCK_DATE, 0) ?: return 0
        // Overload choice matters only for the lookup; the interceptor works with either, since it
        // ignores the arguments.
        return TrioHooks.hook(module, m, "honorduo-shade-date", ::dateLineInterceptor)
    }

    private fun hookDateClick(module: XposedModule, cl: ClassLoader): Int {
        // Takes the first candidate class that loads, trying the viewmodel package first.
        val cls = HEADER_VM_CANDIDATES.firstNotNullOfOrNull { Refl.cls(it, cl) } ?: run {
            TrioHooks.log(Log.WARN, "shade date click: header view model not found")
            return 0
        }
        return TrioHooks.hook(
            module,
            TrioHooks.methodNamed(cls, "onClickDate", 0) ?: return 0,
            "honorduo-shade-date-click",
            ::dateClickInterceptor
        )
    }

    /**
     * Weak cache of the application context, read by the weather fetch, the app launch and the
     * TimeManager lookup.
     */
    @Volatile private var sAppContext: WeakReference<Context>? = null

    /**
     * Calls ActivityThread.currentApplication reflectively; a null result, such as before the
     * application exists, is not cached, so the next call tries again.
     */
    private fun appContext(): Context? {
        sAppContext?.get()?.let { return it }
        return runCatching {
            (Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as? Application)?.applicationContext
        }.getOrNull()?.also { sAppContext = WeakReference(it) }
    }
}
