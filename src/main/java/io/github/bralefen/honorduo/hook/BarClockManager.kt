/*
 * Draws a self-made two-row clock view in the native status bar clock's slot, and replaces the
 * pivot math of the bar's animation controller. sync and syncNow find the native clock (cached
 * weakly or looked up by id), insert a BarClockView at its index, hide the native clock and loosen
 * clipping on up to three ancestors; removal undoes these steps in reverse. A loop keyed by
 * sBarClockToken calls stepBarClock at each second or minute boundary, and each tick feeds fresh
 * texts through updateBarClock into BarClockView.apply, which re-solves text sizes. The object
 * keeps all of this state in its own fields, and sync and refreshInk repost themselves to the main
 * thread before touching views. hookPivotXY must resolve the reflected padding and operator-width
 * fields before interceptPivotXY can use them.
 */
package io.github.bralefen.honorduo.hook

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.render.TrioRenderer
import io.github.bralefen.honorduo.render.WeatherIconDrawer
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a custom clock (time, date, weekday, lunar date and weather) in place of the
 * status bar's native clock, and overrides the pivot points of the bar animation.
 */
object BarClockManager {

    /**
     * Extra wait past the minute boundary, so that without seconds the next tick fires 250 ms
     * after the minute has turned rather than right on it.
     */
    private const val BAR_CLOCK_MINUTE_LAG_MS = 250L
    /**
     * Fallback share of the screen width, used as the width limit while the overlay has no
     * laid-out width yet.
     */
    private const val BAR_CLOCK_WIDTH_SHARE = 0.35f
    /**
     * Multiplier on a font's ascent-to-descent span, which gives each row a line height tighter
     * than the raw font height.
     */
    private const val BAR_CLOCK_LINE_SPACING = 0.86f
    /**
     * Gap between the time and its neighbour (weather or lunar text), as a fraction of the
     * small-row text size.
     */
    private const val BAR_CLOCK_GAP = 0.28f
    /**
     * Gap between words in a row, as a fraction of the small-row text size; it is also the minimum
     * gap around lunar text.
     */
    private const val BAR_CLOCK_WORD_GAP = 0.16f
    /** How many ancestors of the overlay get their clipping disabled (and later restored). */
    private const val BAR_CLOCK_CLIP_DEPTH = 3

    /**
     * Weak so a discarded status bar view is not kept alive; syncNow clears it when the clock is
     * found detached.
     */
    private var sBarClock: WeakReference<TextView>? = null
    /**
     * The installed overlay, or null. ensureBarClock sets it before addView and resets it if
     * insertion throws.
     */
    private var sBarClockView: BarClockView? = null
    /**
     * True while ticks should keep rescheduling themselves; cleared on screen off and on every
     * removal.
     */
    private var sBarClockLoop: Boolean = false
    /**
     * Generation counter: every loop start and every removal bumps it, so a posted tick carrying
     * an older token returns without acting and at most one loop stays alive.
     */
    private var sBarClockToken: Int = 0
    /**
     * Stops a second deferred sync from being posted while one is already waiting for a layout
     * pass or a parent.
     */
    private var sBarClockPending: Boolean = false
    /** ViewGroups whose clipping we broke so the overlay can draw past the native clock's bounds,
     * with their original clipChildren/clipToPadding — restored on teardown. */
    private val sBarClockClipped = ArrayList<Clipped>()

    /** Sets each animated child's pivot from the matching child of the status bar contents,
     * anchored at the native clock's edge or the contents' padding. */
    private fun setPivotXY(controller: Any?, group: ViewGroup, contents: ViewGroup, withOperator: Boolean) {
        val resources = group.resources
        val rtl = contents.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val pkg = contents.context.packageName
        val clockId = StatusBarIconManager.clockId
        val clockView = if (clockId != 0) contents.findViewById<View>(clockId) else null
        // In RTL the left anchor is the contents' current left padding, read by reflection; in LTR
        // it is the native clock's left edge, or 0 when there is no clock.
        val l = if (rtl) (Refl.get(sPaddingLeft, contents) as? Number)?.toInt() ?: 0 else clockView?.left ?: 0
        // Mirror of the left anchor: in RTL the clock's right edge, in LTR the contents' width
        // minus its current right padding. Example: LTR width 1080 with padding 24 gives r = 1056.
        val r = if (rtl) (clockView?.right ?: 0) else contents.width - ((Refl.get(sPaddingRight, contents) as? Number)?.toInt() ?: 0)
        val opId = resources.getIdentifier("operator_name_container", "id", pkg)
        val iconId = resources.getIdentifier("system_icon_area", "id", pkg)
        // Operator view width from the controller; 0 when the field read gives no number.
        val ow = (Refl.get(sOperatorWidth, controller) as? Number)?.toFloat() ?: 0f
        // Children are paired by index, so only the shorter of the two child lists is walked.
        val n = minOf(group.childCount, contents.childCount)
        for (i in 0 until n) {
            val src = group.getChildAt(i) ?: continue
            val cur = contents.getChildAt(i) ?: continue
            val curRtl = cur.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // True when the child's layout direction matches whether it is the system icon area,
            // i.e. an LTR non-icon child or an RTL icon area; such children use the left anchor,
            // all others the right anchor.
            val mirrorIcon = curRtl == (iconId != 0 && cur.id == iconId)
            // Pivots are in the child's own coordinates, hence the subtraction of cur.left.
            // Example: r 1056 and cur.left 900 give pivotX 156. With an operator, its container
            // pivots on its own width or on 0 instead.
            src.pivotX = when {
                !mirrorIcon && withOperator && opId != 0 && src.id == opId -> ow
                !mirrorIcon -> (r - cur.left).toFloat()
                withOperator && opId != 0 && src.id == opId -> 0f
                else -> (l - cur.left).toFloat()
            }
            // The vertical pivot is the middle of the matching contents child.
            src.pivotY = cur.height / 2f
        }
    }

    /** One loop tick: stops the loop, removes or re-syncs the overlay, or redraws it and
     * schedules the next tick. */
    private fun stepBarClock(token: Int) {
        // Ticks from an older loop, or ticks after the loop was stopped, exit here without
        // rescheduling.
        if (!sBarClockLoop || token != sBarClockToken) return
        // A missing or detached overlay ends the loop; a later sync has to start a new one.
        val view = sBarClockView ?: run { sBarClockLoop = false; return }
        if (!view.isAttachedToWindow) { sBarClockLoop = false; return }
        val desired = TrioConfig.appearance()
        val bar = sBarClock?.get()
        // Hidden when the feature is off, the row is suppressed, the native clock is gone or
        // detached, or the appearance draws no bar clock.
        val desiredHidden = !desired.enabled || StatusBarRowManager.suppressed || bar == null || !bar.isAttachedToWindow ||
            (desired.glyph && desired.hidesStatusClock()) || !desired.drawsBarClock()
        if (desiredHidden) {
            // With a live native clock the overlay is removed outright; otherwise sync looks the
            // clock up again and rebuilds or removes. Neither branch posts a tick here.
            if (bar != null && bar.isAttachedToWindow) {
                removeBarClock()
            } else {
                sync(desired)
            }
        } else {
            // bar is non-null here because desiredHidden covers bar == null. If the update throws,
            // the next tick is still posted (when this loop is still current), and the return
            // skips the normal reschedule below.
            try { updateBarClock(view, desired, bar!!) } catch (_: Throwable) { if (sBarClockLoop && token == sBarClockToken) (view.handler ?: Handler(Looper.getMainLooper())).postDelayed({ stepBarClock(token) }, nextBarClockDelay()); return }
            // The view's handler is used when it has one, else a main-looper handler.
            if (sBarClockLoop && token == sBarClockToken) (view.handler ?: Handler(Looper.getMainLooper())).postDelayed({ stepBarClock(token) }, nextBarClockDelay())
        }
    }

    /**
     * True only while an overlay exists and is attached to a window.
     */
    fun isClockAttached(): Boolean = sBarClockView?.isAttachedToWindow == true

    fun noteNativeClock(view: TextView) {
        // Lets later syncs and ticks reach the clock without a lookup by id.
        sBarClock = WeakReference(view)
    }

    /** Re-syncs when the overlay should show but is missing, detached, or no longer beside the
     * native clock. */
    fun requestOnLayout(appearance: TrioAppearance = TrioConfig.appearance()) {
        // Same visibility test as syncNow, except it does not need a found clock; nothing happens
        // when the overlay should be hidden.
        if (appearance.enabled && appearance.drawsBarClock() && !appearance.barClockHidden && !StatusBarRowManager.suppressed && !(appearance.glyph && appearance.hidesStatusClock())) {
            val overlay = sBarClockView
            val barClock = sBarClock?.get()
            val barParent = barClock?.parent
            // A re-sync runs when the overlay or clock is missing, either is detached, or the
            // overlay no longer shares the clock's parent.
            if (overlay == null || !overlay.isAttachedToWindow || barClock == null || barParent == null || overlay.parent !== barParent) {
                sync(appearance)
            }
        }
    }

    /** Removes the overlay right away instead of posting the removal. */
    fun dropNow() {
        // Stopping the loop and bumping the token first means any tick already posted sees a stale
        // token.
        sBarClockLoop = false
        sBarClockToken++
        val old = sBarClockView ?: return
        sBarClockView = null
        // Removal and clip restore happen synchronously here, and the native clock is not
        // released.
        removeFromParent(old)
        restoreClipping()
    }

    /** Recolors the overlay from the native clock's current text color, on the main thread. */
    fun refreshInk() {
        // The overlay is a view, so the call hops to the main thread first.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { refreshInk() }
            return
        }
        sBarClockView?.refreshInk()
    }

    /** Apply the desired bar clock state: show/hide our overlay in the native clock's slot;
     * restore the stock clock if the feature is off. */
    fun sync(appearance: TrioAppearance = TrioConfig.appearance()) {
        // Views are only touched on the main thread.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            android.os.Handler(android.os.Looper.getMainLooper()).post { sync(appearance) }
            return
        }
        // Any exception during syncNow is swallowed, leaving whatever state existed when it was
        // thrown.
        try { syncNow(appearance) } catch (_: Throwable) {}
    }

    fun onScreenStateChanged(interactive: Boolean) {
        // Screen off only stops the loop and leaves the overlay in place; screen on runs a full
        // sync, which starts a new loop.
        if (!interactive) sBarClockLoop = false
        else sync(TrioConfig.appearance())
    }

    private fun syncNow(desired: TrioAppearance) {
        // Drop a detached native clock and look it up again.
        var bar = sBarClock?.get()
        if (bar != null && !bar.isAttachedToWindow) { sBarClock = null; bar = null }
        // Falls back to finding the clock by id inside the contents group, caching it weakly when
        // it is a TextView.
        if (bar == null) {
            val contents = StatusBarIconManager.contentsViewGroup
            val clockId = StatusBarIconManager.clockId
            if (contents != null && clockId != 0) {
                val found = contents.findViewById<View>(clockId) as? TextView
                if (found != null) sBarClock = WeakReference(found)
                bar = found
            }
        }
        // An existing overlay counts only while it has a parent and is attached.
        val overlay = sBarClockView?.takeIf { it.parent != null && it.isAttachedToWindow }
        // Besides the checks in stepBarClock, this also honours barClockHidden, and it accepts a
        // live overlay in place of a found clock.
        val desiredVisible = desired.enabled && !StatusBarRowManager.suppressed && (bar != null || overlay != null) &&
            !desired.barClockHidden && !(desired.glyph && desired.hidesStatusClock()) && desired.drawsBarClock()
        if (desiredVisible) {
            // With an overlay but no clock, nothing is done and the overlay is kept.
            if (bar != null) {
                // Null means the parent is in layout, the clock has no ViewGroup parent, or
                // insertion failed.
                val draw = ensureBarClock(bar)
                if (draw != null) {
                    // Texts and sizes are pushed, a redraw is forced, and a new loop starts with a
                    // new token, which retires ticks from any older loop.
                    updateBarClock(draw, desired, bar)
                    draw.invalidate()
                    startBarClockLoop(draw)
                } else if (sBarClockView == null && !sBarClockPending && bar.parent != null) {
                    // When no overlay exists and none could be added, one retry is posted on the
                    // clock's queue; the pending flag blocks further posts until it runs.
                    sBarClockPending = true
                    bar.post { sBarClockPending = false; sync(TrioConfig.appearance()) }
                }
            }
        } else {
            // Removes the overlay and gives the native clock back unless barClockHidden is set.
            removeBarClock()
            if (!desired.barClockHidden && bar != null) {
                StatusBarIconManager.release(bar)
            }
        }
    }

    private fun ensureBarClock(bar: TextView): BarClockView? {
        val parent = bar.parent as? ViewGroup ?: return null
        val existing = sBarClockView
        // An overlay already in this parent is reused after any duplicate overlays are purged.
        if (existing != null && existing.parent === parent) {
            removeStrayClocks(parent, existing); return existing
        }
        // Adding a child during the parent's layout pass is deferred to a posted sync instead.
        if (parent.isInLayout) {
            if (!sBarClockPending) { sBarClockPending = true; parent.post { sBarClockPending = false; sync(TrioConfig.appearance()) } }
            return null
        }
        // The overlay takes the clock's index, so it sits just before the clock in child order.
        val index = parent.indexOfChild(bar).takeIf { it >= 0 } ?: return null
        // An overlay in another parent is detached first, and leftover overlays in this parent are
        // purged.
        existing?.let(::removeFromParent)
        removeStrayClocks(parent, null)
        val overlay = BarClockView(bar.context)
        // Wrap-content lets onMeasure pick the size; the gravity assumes a LinearLayout parent.
        overlay.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL }
        sBarClockView = overlay
        return try {
            parent.addView(overlay, index, overlay.layoutParams)
            // Let the two-row overlay draw past its ancestors' clip bounds.
            allowOverflow(overlay)
            // The native clock is hidden only after the overlay has been added and clipping
            // loosened.
            StatusBarIconManager.hide(bar); overlay
        } catch (_: Throwable) { sBarClockView = null; null }
    }

    /** Detaches the view from its parent, ignoring failures. */
    private fun removeFromParent(overlay: View) {
        try { (overlay.parent as? ViewGroup)?.removeView(overlay) } catch (_: Throwable) {}
    }

    /** Remove any other BarClockView siblings from the parent. */
    private fun removeStrayClocks(parent: ViewGroup, keeping: BarClockView?) {
        // Walks backwards so removing a child does not shift indexes still to be visited.
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            if (child is BarClockView && child !== keeping) {
                try { parent.removeViewAt(i) } catch (_: Throwable) {}
            }
        }
    }

    private fun allowOverflow(view: View) {
        var current: View = view
        var parent = current.parent
        var depth = 0
        while (parent is ViewGroup && depth < BAR_CLOCK_CLIP_DEPTH) {
            // Each ancestor's flags are saved before clipping is turned off, so restoreClipping
            // can put them back.
            sBarClockClipped.add(Clipped(parent, parent.clipChildren, parent.clipToPadding))
            parent.clipChildren = false
            parent.clipToPadding = false
            current = parent
            parent = current.parent
            depth++
        }
    }

    private fun restoreClipping() {
        // Reverse order means a group recorded more than once ends with the flags from its
        // earliest record.
        for (c in sBarClockClipped.asReversed()) {
            c.group.clipChildren = c.children
            c.group.clipToPadding = c.padding
        }
        // Records are dropped after restoring, so a later overlay starts with an empty list.
        sBarClockClipped.clear()
    }

    private fun removeBarClock() {
        // The loop stops and posted ticks go stale at once, while detaching and clip restore are
        // posted to the overlay's queue and run on a later main-loop turn.
        sBarClockLoop = false; sBarClockToken++
        val old = sBarClockView
        sBarClockView = null
        if (old != null) old.post { removeFromParent(old); restoreClipping() }
        // Reads barClockHidden from the current config, not from any appearance passed to the
        // caller.
        if (!TrioConfig.appearance().barClockHidden) sBarClock?.get()?.let { StatusBarIconManager.release(it) }
    }

    /** Push the current clock texts, colors and sizes into the overlay. */
    private fun updateBarClock(view: BarClockView, desired: TrioAppearance, bar: TextView) {
        // barTexts returns time, date, weekday and lunar in that order.
        val texts = ClockTicker.barTexts(desired.clockDate, desired.clockWeekday, desired.clockDateFormat, desired.clockWeekdayFormat, desired.clockLunar)
        val time = texts[0]; val date = texts[1]; val weekday = texts[2]; val lunar = texts[3]
        view.bindInk(bar)
        // Size rides on the native clock's own size.
        val scale = desired.clockSize / 36f
        // Example: clockSize 36 keeps the native size; clockSize 45 on a 40 px native clock gives
        // a base size of 50 px.
        val baseSize = bar.textSize * scale
        // Offsets and gaps in the appearance are converted from dp to pixels with this density.
        val density = view.resources.displayMetrics.density
        // The native clock's ink picks the dark or light color set.
        val barDark = TrioRenderer.isDarkBackground(bar.currentTextColor)
        val wkColor = if (barDark) desired.clockWeekdayColorOnDark else desired.clockWeekdayColorOnLight
        val dtColor = if (barDark) desired.clockDateColorOnDark else desired.clockDateColorOnLight
        val lunarColor = if (barDark) desired.clockLunarColorOnDark else desired.clockLunarColorOnLight
        val wthrColor = if (barDark) desired.clockWeatherColorOnDark else desired.clockWeatherColorOnLight
        // With weather off, empty strings are passed, and weatherLabel treats an empty temperature
        // as no weather.
        val w = if (desired.clockWeather) WeatherManager.data else null
        // The native clock's current color becomes the ink, and the platform status bar height
        // becomes the height cap for solve.
        view.apply(
            time, date, weekday, lunar, w?.condition.orEmpty(), w?.tempText().orEmpty(),
            desired.clockWeatherStyle, desired.clockStyle, desired.clockWeight, bar.currentTextColor,
            wkColor, dtColor, lunarColor, wthrColor,
            baseSize, barHeight(view), desired.clockTopOffsetX * density, desired.clockBottomOffsetX * density,
            desired.clockLunarGap * density, desired.clockRowGap * density,
        )
        // Layout is requested on both the overlay and its parent so a changed width takes effect.
        view.requestLayout(); (view.parent as? View)?.requestLayout()
    }

    private fun startBarClockLoop(view: BarClockView) {
        sBarClockLoop = true
        // The pre-increment gives this loop a fresh token, so a loop started earlier stops at its
        // next tick.
        val token = ++sBarClockToken
        (view.handler ?: android.os.Handler(android.os.Looper.getMainLooper())).postDelayed({ stepBarClock(token) }, nextBarClockDelay())
    }

    /** Delay to the next full second, or to just past the next full minute. */
    private fun nextBarClockDelay(): Long {
        val now = Calendar.getInstance()
        // Example: at 12.300 s the seconds mode waits 700 ms; max keeps the delay at least 1 ms.
        if (TrioConfig.appearance().clockSeconds) return max(1L, 1_000L - now.get(Calendar.MILLISECOND))
        val elapsed = now.get(Calendar.SECOND) * 1_000L + now.get(Calendar.MILLISECOND)
        // Example: 42.500 s into the minute gives 60000 + 250 - 42500 = 17750 ms, landing 250 ms
        // after the next minute starts.
        return max(1L, 60_000L + BAR_CLOCK_MINUTE_LAG_MS - elapsed)
    }

    /**
     * Reads the platform status_bar_height dimension; 0 when missing, which solve treats as no
     * height cap.
     */
    private fun barHeight(bar: View): Int { val id = bar.resources.getIdentifier("status_bar_height", "dimen", "android"); return if (id != 0) bar.resources.getDimensionPixelSize(id) else 0 }

    /** Hooks the animation controller's 3-argument setPivotXY and locates the fields it reads.
     * Returns what [TrioHooks.hook] returns, or 0 when the class or method is missing. */
    fun hookPivotXY(module: XposedModule, cl: ClassLoader): Int {
        // Without the controller class nothing is hooked.
        val animControllerClass = Refl.cls("com.android.systemui.statusbar.phone.HnPhoneStatusBarAnimController", cl) ?: return 0
        val contentsClass = Refl.cls("com.android.systemui.statusbar.HwStatusbarContents", cl)
        // Fields are only looked up once a 3-argument setPivotXY is found.
        TrioHooks.methodNamed(animControllerClass, "setPivotXY", 3)?.let {
            sPaddingLeft = Refl.field(contentsClass, "mCurrentPaddingLeft")
            sPaddingRight = Refl.field(contentsClass, "mCurrentPaddingRight")
            sOperatorWidth = Refl.field(animControllerClass, "mOperatorViewWidth")
            // The fields are stored before the hook is installed, since the interceptor reads
            // them.
            return TrioHooks.hook(module, it, "honorduo-pivot", BarClockManager::interceptPivotXY)
        }
        return 0
    }

    private fun interceptPivotXY(chain: XposedInterface.Chain): Any? {
        // Non-ViewGroup arguments skip the pivot work; a missing or non-Boolean third argument
        // counts as false.
        val group = chain.getArg(0) as? ViewGroup; val contents = chain.getArg(1) as? ViewGroup
        if (group != null && contents != null) setPivotXY(chain.thisObject, group, contents, (chain.getArg(2) as? Boolean) ?: false)
        // The chain is not continued here, so the original method body does not run and null is
        // returned.
        return null
    }

    /**
     * Reflected fields set by hookPivotXY; null until then.
     */
    private var sPaddingLeft: Field? = null
    private var sPaddingRight: Field? = null
    private var sOperatorWidth: Field? = null

    /** A ViewGroup together with its original clipping flags. */
    class Clipped(val group: ViewGroup, val children: Boolean, val padding: Boolean)

    /** The drawn-over clock view: a small self-drawing two-row block that scales down when it
     * is wider than the space it gets. */
    class BarClockView(context: Context) : View(context) {
        /**
         * A single paint is shared by every measure and draw, and its text size and color are set
         * right before each use, so no step may rely on a size left by another.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Reused metrics holder, filled at the paint's current text size.
         */
        private val FONT_METRICS = Paint.FontMetrics()
        /**
         * Scratch rect for text bounds.
         */
        private val bounds = Rect()
        private var time = ""
        private var date = ""
        private var weekday = ""
        private var lunar = ""
        private var weatherCondition = ""
        private var weatherTemp = ""
        // Weather rendering variant: 1/2 draw a vector icon, 3/4 a font glyph; 1/3 omit the
        // condition text.
        private var weatherStyle = 0
        /**
         * 1 puts the time on the bottom row; any other value puts it on top.
         */
        private var clockStyle = 1
        private var weight = 600
        /**
         * Solved by solve: the time size, and lineSize for the smaller text at 0.74 of it; 0 means
         * nothing to draw.
         */
        private var timeSize = 0f
        private var lineSize = 0f
        /**
         * Height cap in pixels; 0 means no cap.
         */
        private var maxHeight = 0
        private var topOffsetX = 0f
        private var bottomOffsetX = 0f
        private var lunarGap = 0f
        private var rowGap = 0f
        /**
         * Fallback color when the bound native clock is gone.
         */
        private var ink = 0
        // Per-row ink overrides (0 = the native clock's ink).
        private var weekdayColor = 0
        private var dateColor = 0
        private var lunarColor = 0
        private var weatherColor = 0
        /**
         * Unscaled time size before height and width fitting.
         */
        private var baseSize = 0f
        /**
         * Solved block size that onMeasure reports, before padding.
         */
        private var blockWidth = 0f
        private var blockHeight = 0f
        // The native clock whose current text color the overlay follows.
        private var inkHost: WeakReference<TextView>? = null

        init {
            // The overlay only displays: it is not clickable, focusable or exposed to
            // accessibility.
            isClickable = false
            isFocusable = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        /** Keeps the overlay from being shifted horizontally in landscape. */
        override fun setTranslationX(translationX: Float) { if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) { super.setTranslationX(0f); return }; super.setTranslationX(translationX) }

        /** Bind the native clock this overlay takes its ink from. */
        fun bindInk(host: TextView) {
            inkHost = WeakReference(host)
        }

        /** Recolor to the bound host's current text color. */
        fun refreshInk() {
            val host = inkHost?.get() ?: return
            // The color is stored as ink and a redraw is requested.
            ink = host.currentTextColor
            invalidate()
        }

        fun apply(time: String, date: String, weekday: String, lunar: String, weatherCondition: String, weatherTemp: String, weatherStyle: Int, clockStyle: Int, weight: Int, ink: Int, weekdayColor: Int, dateColor: Int, lunarColor: Int, weatherColor: Int, baseSize: Float, maxHeight: Int, topOffsetX: Float, bottomOffsetX: Float, lunarGap: Float, rowGap: Float) {
            // Returns early when nothing changed, so a tick with the same minute text causes no
            // layout or redraw.
            if (this.time == time && this.date == date && this.weekday == weekday && this.lunar == lunar && this.weatherCondition == weatherCondition && this.weatherTemp == weatherTemp && this.weatherStyle == weatherStyle && this.clockStyle == clockStyle && this.weight == weight && this.ink == ink && this.weekdayColor == weekdayColor && this.dateColor == dateColor && this.lunarColor == lunarColor && this.weatherColor == weatherColor && this.baseSize == baseSize && this.maxHeight == maxHeight && this.topOffsetX == topOffsetX && this.bottomOffsetX == bottomOffsetX && this.lunarGap == lunarGap && this.rowGap == rowGap) return
            this.time = time; this.date = date; this.weekday = weekday; this.lunar = lunar; this.weatherCondition = weatherCondition; this.weatherTemp = weatherTemp; this.weatherStyle = weatherStyle; this.clockStyle = clockStyle; this.weight = weight; this.ink = ink; this.weekdayColor = weekdayColor; this.dateColor = dateColor; this.lunarColor = lunarColor; this.weatherColor = weatherColor; this.baseSize = baseSize; this.maxHeight = maxHeight; this.topOffsetX = topOffsetX; this.bottomOffsetX = bottomOffsetX; this.lunarGap = lunarGap; this.rowGap = rowGap
            // Uses the laid-out width when there is one, else the screen-share fallback.
            val limit = width.takeIf { it > 0 } ?: (resources.displayMetrics.widthPixels * BAR_CLOCK_WIDTH_SHARE).toInt()
            // Sizes are solved right away, then layout and redraw are requested for this view and
            // its parent.
            solve(limit); requestLayout(); (parent as? View)?.requestLayout(); invalidate()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Solves again against the offered width; a size of 0 makes solve fall back to the
            // screen share.
            val size = View.MeasureSpec.getSize(widthMeasureSpec)
            solve(size)
            val w = ceil(blockWidth.toDouble()).toInt() + paddingLeft + paddingRight
            val h = ceil(blockHeight.toDouble()).toInt() + paddingTop + paddingBottom
            val mode = View.MeasureSpec.getMode(widthMeasureSpec)
            // At least 1 px, and capped by the offered width unless unconstrained. Example: block
            // 180.2 px without padding gives 181; an offered 150 px caps it at 150.
            val measuredW = if (size > 0 && mode != View.MeasureSpec.UNSPECIFIED) min(max(1, w), size) else max(1, w)
            setMeasuredDimension(measuredW, max(1, h))
        }

        override fun onDraw(canvas: Canvas) {
            // Nothing is drawn until solve has produced a positive time size.
            if (time.isEmpty() || timeSize <= 0f) return
            paint.typeface = TrioRenderer.typefaceFor(weight)
            // The host's color is read at draw time, so the overlay follows ink changes even
            // without refreshInk.
            val hostInk = inkHost?.get()?.currentTextColor ?: ink
            val nativeWk = if (weekdayColor == 0) hostInk else weekdayColor
            val nativeDt = if (dateColor == 0) hostInk else dateColor
            val nativeLunar = if (lunarColor == 0) hostInk else lunarColor
            val nativeWeather = if (weatherColor == 0) hostInk else weatherColor
            // Style 1: date, weekday and weather on a small top row, lunar and time below.
            // Otherwise: time and weather on top, date, lunar and weekday on a small bottom row.
            val timeBelow = clockStyle == 1
            val topRatio = if (timeBelow) 0.74f else 1f
            val bottomRatio = if (timeBelow) 1f else 0.74f
            // In style 1 the top row exists only if date, weekday or temperature is present; in
            // the other style it always exists because it holds the time.
            val hasTop = !(timeBelow && date.isEmpty() && weekday.isEmpty() && weatherTemp.isEmpty())
            // Style 1 always has a bottom row, since it holds the time; otherwise it needs a date,
            // lunar or weekday text.
            val hasBottom = timeBelow || date.isNotEmpty() || lunar.isNotEmpty() || weekday.isNotEmpty()
            val topSize = timeSize * topRatio
            val bottomSize = timeSize * bottomRatio
            val topHeight = if (hasTop) lineHeight(topSize) else 0f
            val bottomHeight = if (hasBottom) lineHeight(bottomSize) else 0f
            // rowGap only applies when both rows are present.
            val gapV = if (hasTop && hasBottom) rowGap else 0f
            val blockHeight = topHeight + bottomHeight + gapV
            val left = paddingLeft.toFloat()
            val avail = (width - paddingLeft - paddingRight).toFloat()
            val timeGap = gap(lineSize)
            val word = wordGap(lineSize)
            // Centers the block in the padded height. Example: height 80, no padding and a 60 px
            // block give top 10.
            var top = ((height + paddingTop - paddingBottom) / 2f) - (blockHeight / 2f)
            paint.textAlign = Paint.Align.LEFT
            if (hasTop) {
                if (timeBelow) {
                    paint.textSize = topSize
                    val dateW = if (date.isEmpty()) 0f else paint.measureText(date)
                    val weekdayW = if (weekday.isEmpty()) 0f else paint.measureText(weekday)
                    // Centers the row in the available width, then shifts it by the top offset; in
                    // style 1 topSize equals lineSize.
                    var x = (avail - rowWidth(floatArrayOf(dateW, weekdayW, weatherWidth(topSize)), word)) / 2f + left + topOffsetX
                    // Ascent is negative, so the baseline lies below the row top by the ascent's
                    // size at the current text size.
                    val base = top - fontAscent()
                    if (date.isNotEmpty()) {
                        paint.color = nativeDt
                        canvas.drawText(date, x, base, paint)
                        x += paint.measureText(date) + word
                    }
                    if (weekday.isNotEmpty()) {
                        paint.color = nativeWk
                        canvas.drawText(weekday, x, base, paint)
                        x += paint.measureText(weekday) + word
                    }
                    drawWeatherAt(canvas, nativeWeather, x, base, topSize)
                } else {
                    paint.textSize = timeSize
                    val timeW = paint.measureText(time)
                    paint.textSize = lineSize
                    // Centers the time plus weather pair, the weather being measured at the
                    // smaller line size.
                    val x = (avail - rowWidth(floatArrayOf(timeW, weatherWidth(lineSize)), timeGap)) / 2f + left + topOffsetX
                    paint.textSize = timeSize
                    val base = top - fontAscent()
                    // Center the weather vertically on the time's digits.
                    paint.getTextBounds("0", 0, 1, bounds)
                    // Vertical middle of a digit at the time size, in canvas coordinates.
                    val digitMid = (bounds.top + bounds.bottom) * 0.5f + base
                    val weatherBase = if (weatherLabel().isNotEmpty()) {
                        paint.textSize = lineSize
                        paint.getTextBounds("0", 0, 1, bounds)
                        // Baseline that puts a small digit's middle on the big digit's middle.
                        digitMid - (bounds.top + bounds.bottom) * 0.5f
                    } else base
                    paint.textSize = timeSize
                    paint.color = hostInk
                    canvas.drawText(time, x, base, paint)
                    drawWeatherAt(canvas, nativeWeather, x + (paint.measureText(time) + timeGap), weatherBase, lineSize)
                }
                // Moves down to the next row's top, past the row height and the gap.
                top = topHeight + gapV + top
            }
            if (hasBottom) {
                if (timeBelow) {
                    paint.textSize = lineSize
                    val lunarW = if (lunar.isEmpty()) 0f else paint.measureText(lunar)
                    paint.textSize = timeSize
                    // Lunar text and time are centered as a pair, shifted by the bottom offset.
                    var x = (avail - rowWidth(floatArrayOf(lunarW, paint.measureText(time)), timeGap)) / 2f + left + bottomOffsetX
                    val base = top - fontAscent()
                    if (lunar.isNotEmpty()) {
                        // Center the lunar text vertically on the time.
                        paint.textSize = timeSize
                        paint.getTextBounds(time, 0, time.length, bounds)
                        val timeMid = (bounds.top + bounds.bottom) * 0.5f + base
                        paint.textSize = lineSize
                        paint.getTextBounds(lunar, 0, lunar.length, bounds)
                        val lunarBase = timeMid - (bounds.top + bounds.bottom) * 0.5f
                        paint.color = nativeLunar
                        canvas.drawText(lunar, x, lunarBase, paint)
                        x += paint.measureText(lunar) + timeGap
                    }
                    paint.textSize = timeSize
                    paint.color = hostInk
                    canvas.drawText(time, x, base, paint)
                    // Style 1 is finished here; the code below draws only the other style's bottom
                    // row.
                    return
                }
                paint.textSize = bottomSize
                val dateW = if (date.isEmpty()) 0f else paint.measureText(date)
                val lunarW = if (lunar.isEmpty()) 0f else paint.measureText(lunar)
                val weekdayW = if (weekday.isEmpty()) 0f else paint.measureText(weekday)
                // The gap beside lunar text is the larger of the lunar gap and the word gap.
                val pad = max(lunarGap, word)
                // The width follows the drawing below, with gaps only between parts that are
                // present. Example: date 60, lunar 40, weekday 30, pad 8 and word 5 give 60 + 8 +
                // 40 + 5 + 30 = 143.
                var rowW = dateW
                if (lunarW > 0f) {
                    if (rowW > 0f) rowW += pad
                    rowW += lunarW
                }
                if (weekdayW > 0f) {
                    if (rowW > 0f) rowW += word
                    rowW += weekdayW
                }
                var x = (avail - rowW) / 2f + left + bottomOffsetX
                val base = top - fontAscent()
                if (date.isNotEmpty()) {
                    paint.color = nativeDt
                    canvas.drawText(date, x, base, paint)
                    // After the date the gap is pad when lunar text follows, otherwise the word
                    // gap.
                    x += paint.measureText(date) + if (lunar.isEmpty()) word else pad
                }
                if (lunar.isNotEmpty()) {
                    paint.color = nativeLunar
                    canvas.drawText(lunar, x, base, paint)
                    x += paint.measureText(lunar) + word
                }
                if (weekday.isNotEmpty()) {
                    paint.color = nativeWk
                    canvas.drawText(weekday, x, base, paint)
                }
            }
        }

        private fun gap(textSize: Float): Float = textSize * BAR_CLOCK_GAP
        private fun wordGap(textSize: Float): Float = textSize * BAR_CLOCK_WORD_GAP
        /**
         * Metrics are read at the paint's current text size, so callers set the size first.
         */
        private fun fontAscent(): Float { paint.getFontMetrics(FONT_METRICS); return FONT_METRICS.ascent }
        private fun lineHeight(textSize: Float): Float {
            if (textSize <= 0f) return 0f
            paint.textSize = textSize
            paint.getFontMetrics(FONT_METRICS)
            // Example: ascent -30 and descent 8 give 38 × 0.86 = 32.68.
            return (FONT_METRICS.descent - FONT_METRICS.ascent) * BAR_CLOCK_LINE_SPACING
        }

        /** Sum of the positive widths, with [gap] between them. */
        private fun rowWidth(widths: FloatArray, gap: Float): Float { var width = 0f; var visible = 0; widths.forEach { part -> if (part <= 0f) return@forEach; if (visible > 0) width += gap; width += part; visible++ }; return width }
        private fun weatherLabel(): String {
            // An empty temperature means no weather segment at all, whatever the condition.
            if (weatherTemp.isEmpty()) return ""
            // Styles 1 and 3 show only the temperature; the others put the condition text before
            // it.
            return when (weatherStyle) {
                1, 3 -> weatherTemp
                else -> if (weatherCondition.isNotEmpty()) "$weatherCondition $weatherTemp" else weatherTemp
            }
        }
        private fun symbolWeather(): Boolean = weatherStyle == 3 || weatherStyle == 4
        private fun vectorWeather(): Boolean = weatherStyle == 1 || weatherStyle == 2
        /** The weather segment's width (icon or glyph plus label) at [textSize]. */
        private fun weatherWidth(textSize: Float): Float {
            val label = weatherLabel(); if (label.isEmpty()) return 0f
            paint.textSize = textSize
            val span = when {
                // A vector icon 0.85 of the text size plus a 0.25 gap, the same spacing
                // drawWeatherAt uses.
                vectorWeather() -> textSize * 0.25f + 0.85f * textSize
                // The glyph's width plus the same 0.25 gap.
                symbolWeather() -> textSize * 0.25f + paint.measureText(WeatherIconDrawer.INSTANCE.glyphFor(weatherCondition))
                else -> 0f
            }
            return paint.measureText(label) + span
        }
        /** Draw the weather segment starting at [x] on baseline [y] and return its right edge.
         * Draws nothing when there is no weather label. */
        private fun drawWeatherAt(canvas: Canvas, nativeWeather: Int, x: Float, y: Float, textSize: Float): Float {
            // Returns x unchanged when there is nothing to draw.
            val label = weatherLabel(); if (label.isEmpty()) return x
            paint.textSize = textSize
            paint.getTextBounds("0", 0, 1, bounds)
            // The icon is centered on the middle of a digit at this size, lining it up with the
            // label's digits.
            val digitMid = (bounds.top + bounds.bottom) * 0.5f + y
            var cursor = x
            when {
                vectorWeather() -> {
                    val icon = textSize * 0.85f
                    // The icon's top sits half its size above the digit middle.
                    WeatherIconDrawer.INSTANCE.drawWeatherIcon(canvas, WeatherIconDrawer.INSTANCE.parseWeatherType(weatherCondition), cursor, digitMid - 0.5f * icon, icon, nativeWeather)
                    cursor = textSize * 0.25f + icon + cursor
                }
                symbolWeather() -> {
                    val char = WeatherIconDrawer.INSTANCE.glyphFor(weatherCondition)
                    paint.color = nativeWeather
                    canvas.drawText(char, cursor, y, paint)
                    cursor = textSize * 0.25f + paint.measureText(char) + cursor
                }
            }
            paint.color = nativeWeather
            canvas.drawText(label, cursor, y, paint)
            // The result is the label's right edge.
            return paint.measureText(label) + cursor
        }
        /** The text with every digit replaced by '8', so the width doesn't jitter as digits change. */
        private fun widestSample(text: String): String = if (text.isEmpty()) text else buildString(text.length) { for (char in text) append(if (char.isDigit()) '8' else char) }

        /** Computes text sizes and the block's size so it fits [maxWidth] and the bar's height. */
        private fun solve(maxWidth: Int) {
            // An empty time or no base size zeroes all solved sizes, so onDraw draws nothing and
            // onMeasure reports at least 1 px each way.
            if (time.isEmpty() || baseSize <= 0f) { timeSize = 0f; lineSize = 0f; blockWidth = 0f; blockHeight = 0f; return }
            paint.typeface = TrioRenderer.typefaceFor(weight)
            val timeBelow = clockStyle == 1
            var scale = 1f
            val topRatio = if (timeBelow) 0.74f else 1f
            val bottomRatio = if (timeBelow) 1f else 0.74f
            val hasTop = !(timeBelow && date.isEmpty() && weekday.isEmpty() && weatherTemp.isEmpty())
            val hasBottom = timeBelow || date.isNotEmpty() || lunar.isNotEmpty() || weekday.isNotEmpty()
            // Shrink to the available height first.
            var naturalHeight = if (hasTop) lineHeight(baseSize * topRatio) else 0f
            // rowGap is counted only when both rows exist.
            if (hasBottom) naturalHeight += lineHeight(baseSize * bottomRatio) + (if (hasTop) rowGap else 0f)
            val heightLimit = maxHeight.toFloat()
            // Example: a natural height of 60 px against a 48 px bar gives scale 0.8.
            if (heightLimit > 0f && naturalHeight > 0f && naturalHeight > heightLimit) scale = heightLimit / naturalHeight
            val avail = maxWidth.takeIf { it > 0 }?.toFloat() ?: (resources.displayMetrics.widthPixels * BAR_CLOCK_WIDTH_SHARE)
            // The small text is always 0.74 of the time size.
            timeSize = baseSize * scale; lineSize = timeSize * 0.74f
            val timeGap = gap(lineSize); val word = wordGap(lineSize)
            var naturalWidth: Float
            if (timeBelow) {
                naturalWidth = if (hasTop) {
                    paint.textSize = lineSize
                    val dateW = if (date.isEmpty()) 0f else paint.measureText(date)
                    val weekdayW = if (weekday.isEmpty()) 0f else paint.measureText(weekday)
                    max(0f, rowWidth(floatArrayOf(dateW, weekdayW, weatherWidth(lineSize)), word))
                } else 0f
                if (hasBottom) {
                    paint.textSize = lineSize
                    val lunarW = if (lunar.isEmpty()) 0f else paint.measureText(lunar)
                    paint.textSize = timeSize
                    // The time is measured with its digits turned to 8, so the width stays steady
                    // as the time changes.
                    naturalWidth = max(naturalWidth, rowWidth(floatArrayOf(lunarW, paint.measureText(widestSample(time))), timeGap))
                }
            } else {
                naturalWidth = if (hasTop) {
                    paint.textSize = timeSize
                    val timeW = paint.measureText(widestSample(time))
                    paint.textSize = lineSize
                    max(0f, rowWidth(floatArrayOf(timeW, weatherWidth(lineSize)), timeGap))
                } else 0f
                if (hasBottom) {
                    paint.textSize = lineSize
                    var lineTwo = if (date.isEmpty()) 0f else paint.measureText(date)
                    val lunarW = if (lunar.isEmpty()) 0f else paint.measureText(lunar)
                    val weekdayW = if (weekday.isEmpty()) 0f else paint.measureText(weekday)
                    // Same gap rules as the drawing of the bottom row in onDraw.
                    val pad = max(lunarGap, word)
                    if (lunarW > 0f) {
                        if (lineTwo > 0f) lineTwo += pad
                        lineTwo += lunarW
                    }
                    if (weekdayW > 0f) {
                        if (lineTwo > 0f) lineTwo += word
                        lineTwo += weekdayW
                    }
                    naturalWidth = max(naturalWidth, lineTwo)
                }
            }
            // Scale down to the available width.
            if (avail > 0f && naturalWidth > avail) { val factor = avail / naturalWidth; timeSize *= factor; lineSize *= factor; naturalWidth = avail }
            // Example: a natural width of 300 px with 240 px available scales both sizes by 0.8.
            // Heights below are recomputed from the final sizes, so a width shrink also lowers the
            // block height.
            blockWidth = naturalWidth
            val topHeight = if (hasTop) lineHeight(timeSize * topRatio) else 0f
            var bottomHeight = 0f
            // rowGap is added as is and does not scale with the text sizes.
            if (hasBottom) bottomHeight = (if (hasTop) rowGap else 0f) + lineHeight(timeSize * bottomRatio)
            blockHeight = topHeight + bottomHeight
        }

    }

}
