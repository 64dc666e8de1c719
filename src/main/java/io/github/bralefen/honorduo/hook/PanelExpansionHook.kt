/*
 * Hooks SystemUI notification panel and shade methods and turns what they report into one
 * expansion fraction that drives the status bar morph. Each intercept runs the original method
 * first, then passes a fraction to onMorphProgress, which moves to the main thread; applyReal
 * clamps the value and push stores it in TrioState.sMorphFraction, invalidating rows when it
 * changes. While the screen is on, a poll task reruns push every 400 ms, so config and debug
 * overrides take effect without any panel event. When the showing type becomes 0, a settle task
 * rereads the panel fraction every 100 ms until it reaches zero and then clears the expanded flag.
 * Reflected fields and methods are cached after their first successful lookup.
 */
package io.github.bralefen.honorduo.hook

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState

import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method

object PanelExpansionHook {

    private const val POLL_INTERVAL_MS = 400L
    private const val SETTLE_INTERVAL_MS = 100L
    /**
     * With the 100 ms interval, a settle gives up after roughly one second of nonzero readings.
     */
    private const val SETTLE_MAX_ATTEMPTS = 10

    /**
     * One cached handle serves every class passed to fractionField, so whichever class is looked
     * up first supplies the field for all later reads.
     */
    @Volatile private var fractionField: Field? = null
    @Volatile private var headsUpMethod: Method? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Last fraction from any hook, clamped to 0..1; target returns it unless a debug value is set.
     */
    @Volatile private var realFraction = 0f
    /**
     * Name of the hook that last set realFraction; it appears only in the debug toast.
     */
    private var lastSource = ""
    /**
     * Whether the last push saw a target above 0.5; a toast fires only when this flips.
     */
    private var toastExpanded = false

    /**
     * A failed lookup is not cached, so it is retried on every call until one succeeds.
     */
    private fun fractionField(c: Class<*>): Field? {
        var f = fractionField
        if (f == null) {
            f = Refl.field(c, "mExpandedFraction")
            if (f != null) fractionField = f
        }
        return f
    }

    /**
     * The task stops itself when the screen is off and clears pollStarted so startPolling can post
     * it again; push errors are swallowed so the loop keeps running.
     */
    private val pollTask = object : Runnable {
        override fun run() {
            if (!ScreenStateTracker.isScreenOn) {
                pollStarted = false
                return
            }
            runCatching { push() }
            mainHandler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    private var pollStarted = false
    private var screenListenerAdded = false

    @Volatile private var controllerPanelField: Field? = null
    /**
     * Held weakly so a pending settle does not keep the controller alive; a non-null value means a
     * settle is already running.
     */
    private var collapseSettleController: WeakReference<Any>? = null
    private var collapseSettleAttempts = 0

    // Waits for the panel to report a fully collapsed fraction, giving up after a few attempts.
    private val collapseSettleTask = object : Runnable {
        override fun run() {
            val controller = collapseSettleController?.get() ?: return
            val fraction = readPanelFraction(controller)
            // readPanelFraction returns -1 when the fraction can't be read, so an unreadable panel
            // also counts as collapsed here.
            if (fraction <= 0f) {
                collapseSettleController = null
                onMorphProgress(0f, "collapseSettle")
                // Resyncs rows and icons only if the state still says expanded, which avoids
                // redundant work when another hook already collapsed it.
                if (TrioState.sPanelExpanded) {
                    TrioState.sPanelExpanded = false
                    StatusBarRowManager.syncAll(TrioConfig.appearance(), true)
                    StatusBarIconManager.applyIconVisibility()
                }
                return
            }
            // For example, if the fraction stays at 0.3, the tenth read sets attempts to 10 and
            // the task stops without forcing a collapse.
            collapseSettleAttempts++
            if (collapseSettleAttempts >= SETTLE_MAX_ATTEMPTS) {
                collapseSettleController = null
                return
            }
            mainHandler.postDelayed(this, SETTLE_INTERVAL_MS)
        }
    }

    /**
     * Returns 0 when the class is absent; otherwise returns whatever TrioHooks.hook reports.
     */
    private fun hookPanelView(mod: XposedModule, cl: ClassLoader): Int {
        val cls = Refl.cls("com.android.systemui.statusbar.phone.HwPanelView", cl) ?: return 0
        val m = TrioHooks.methodNamed(cls, "setExpandedHeightInternal", 1)
        return TrioHooks.hook(
            mod, m, "honorduo-panel-expand",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::panelHeightIntercept)
    }

    /**
     * Adds up the results for the four PanelView hooks; a missing class contributes 0.
     */
    private fun hookPanelBase(mod: XposedModule, cl: ClassLoader): Int {
        val cls = Refl.cls("com.android.systemui.statusbar.phone.PanelView", cl) ?: return 0
        var n = 0
        n += TrioHooks.hook(mod, TrioHooks.methodNamed(cls, "setExpandedFraction", 1),
            "honorduo-panel-fraction",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::setFractionIntercept)
        n += TrioHooks.hook(mod, TrioHooks.methodNamed(cls, "expand", 1),
            "honorduo-panel-expand-call",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::expandIntercept)
        n += TrioHooks.hook(mod, TrioHooks.methodNamed(cls, "collapse", 0),
            "honorduo-panel-collapse",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::collapseHook)
        n += TrioHooks.hook(mod, TrioHooks.methodNamed(cls, "instantCollapse", 0),
            "honorduo-panel-instant-collapse",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::instantCollapseIntercept)
        return n
    }

    /**
     * getMethod finds only public methods, and a failed lookup is retried on the next call.
     */
    private fun headsUpMethod(c: Class<*>): Method? {
        var m = headsUpMethod
        if (m == null) {
            m = runCatching { c.getMethod("isPanelVisibleBecauseOfHeadsUp") }.getOrNull()
            if (m != null) headsUpMethod = m
        }
        return m
    }

    private fun hookShade(mod: XposedModule, cl: ClassLoader): Int {
        val cls = Refl.cls("com.android.systemui.shade.ShadeInteractorImpl", cl) ?: return 0
        var n = 0
        n += TrioHooks.hook(mod, TrioHooks.methodNamed(cls, "getShadeExpansion", 0),
            "honorduo-shade-expansion",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::shadeExpansionIntercept)
        n += TrioHooks.hook(mod, TrioHooks.methodNamed(cls, "isNotificationsExpanded", 0),
            "honorduo-shade-notifs",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::notifsExpandedIntercept)
        return n
    }

    private fun hookShowingType(mod: XposedModule, cl: ClassLoader): Int {
        val cls = Refl.cls("com.android.systemui.statusbar.phone.HnPanelViewControllerImpl", cl) ?: return 0
        val m = TrioHooks.methodNamed(cls, "setPanelShowingType", 1)
        return TrioHooks.hook(
            mod, m, "honorduo-showing-type",
            io.github.bralefen.honorduo.hook.PanelExpansionHook::showingTypeIntercept)
    }

    /**
     * The result is the sum over all four hook groups; the flags inside ensureScreenListener and
     * startPolling keep the listener and the poll loop from being added twice.
     */
    fun install(mod: XposedModule, cl: ClassLoader): Int {
        var n = 0
        n += hookPanelView(mod, cl)
        n += hookPanelBase(mod, cl)
        n += hookShade(mod, cl)
        n += hookShowingType(mod, cl)
        ensureScreenListener()
        startPolling()
        return n
    }

    // Showing type 0 means the panel is closing.
    private fun showingTypeIntercept(chain: XposedInterface.Chain): Any? {
        // Tracking errors are swallowed, and the original result is always returned unchanged.
        val r = chain.proceed()
        runCatching {
            val type = (chain.getArg(0) as? Number)?.toInt() ?: 0
            ScopeTracker.INSTANCE.onPanelType(type)
            if (type == 0) chain.thisObject?.let { scheduleCollapseSettle(it) }
        }
        return r
    }

    /**
     * Also feeds the morph, because this path reports height changes that may not pass through
     * setExpandedFraction.
     */
    private fun onPanelFraction(panelView: View, fraction: Float) {
        onMorphProgress(fraction, "setExpandedHeightInternal")
        val panelShown = fraction > 0f
        // A panel that is only visible because of a heads-up notification does not
        // count as expanded.
        val expand = if (panelShown && !TrioState.sPanelExpanded) {
            // The heads-up check runs only on the switch from collapsed to shown; once the panel
            // counts as expanded, a heads-up no longer affects the flag. For example, fraction 0.4
            // with a heads-up while collapsed leaves expand false.
            val isHeadsUp = headsUpMethod(panelView.javaClass)
                ?.let { Refl.invoke(it, panelView) as? Boolean } ?: false
            panelShown && !isHeadsUp
        } else panelShown
        // Rows and icons are resynced only when the flag actually changes.
        if (expand != TrioState.sPanelExpanded) {
            TrioState.sPanelExpanded = expand
            StatusBarRowManager.syncAll(TrioConfig.appearance(), true)
            StatusBarIconManager.applyIconVisibility()
        }
    }

    private fun onMorphProgress(fraction: Float, source: String) {
        // A NaN fraction is dropped so it can't reach the clamp or the shared state.
        if (fraction.isNaN()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyReal(fraction, source)
        } else mainHandler.post { applyReal(fraction, source) }
    }

    private fun applyReal(fraction: Float, source: String) {
        // Clamping maps out-of-range input, for example 1.3 becomes 1 and -0.2 becomes 0.
        realFraction = fraction.coerceIn(0f, 1f)
        lastSource = source
        push()
    }

    private fun push() {
        val a = TrioConfig.appearance()
        // With the live morph off, the fraction is forced to 0 once; later pushes return early
        // without invalidating.
        if (!a.morphLive) {
            if (TrioState.sMorphFraction == 0f) return
            TrioState.sMorphFraction = 0f
            StatusBarRowManager.invalidateAll()
            return
        }
        val t = target()
        // The 0.001 tolerance skips invalidation for tiny moves, such as 0.5 to 0.5005.
        if (kotlin.math.abs(t - TrioState.sMorphFraction) > 0.001f) {
            TrioState.sMorphFraction = t
            StatusBarRowManager.invalidateAll()
        }
        val expanded = t > 0.5f
        if (expanded != toastExpanded) {
            toastExpanded = expanded
            // The first tracked row supplies the Toast context; with no rows no toast is shown,
            // but toastExpanded is still updated.
            if (a.trioMorphToast) StatusBarRowManager.snapshot().firstOrNull()?.row?.context?.let {
                runCatching {
                    Toast.makeText(
                        it, "Trio morph ${if (expanded) "expanded" else "collapsed"} ($lastSource)",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun startPolling() {
        if (pollStarted) return
        pollStarted = true
        mainHandler.postDelayed(pollTask, POLL_INTERVAL_MS)
    }

    /**
     * Turning the screen off also removes a pending poll, so none runs until startPolling posts it
     * again.
     */
    private fun applyScreenState(on: Boolean) {
        if (on) startPolling()
        else {
            pollStarted = false
            mainHandler.removeCallbacks(pollTask)
        }
    }

    private fun ensureScreenListener() {
        if (screenListenerAdded) return
        screenListenerAdded = true
        ScreenStateTracker.INSTANCE.addListener { on -> onScreenStateChanged(on) }
    }

    // Returns -1 when the panel view or its fraction can't be read.
    private fun readPanelFraction(controller: Any): Float {
        // The mPanelView field is cached from the first controller's class and reused for later
        // controllers.
        val pvField = controllerPanelField
            ?: Refl.field(controller.javaClass, "mPanelView")?.also { controllerPanelField = it }
            ?: return -1f
        val pv = Refl.get(pvField, controller) ?: return -1f
        val frField = fractionField(pv.javaClass) ?: return -1f
        return (Refl.get(frField, pv) as? Number)?.toFloat() ?: -1f
    }

    private fun scheduleCollapseSettle(controller: Any) {
        // Only one settle runs at a time; calls made while one is pending are ignored.
        if (collapseSettleController != null) return
        collapseSettleAttempts = 0
        collapseSettleController = WeakReference(controller)
        // Removes any stale post so exactly one settle task is queued.
        mainHandler.removeCallbacks(collapseSettleTask)
        mainHandler.postDelayed(collapseSettleTask, SETTLE_INTERVAL_MS)
    }

    private fun target(): Float {
        val a = TrioConfig.appearance()
        // A non-negative debug value (in percent) overrides the real fraction.
        if (a.trioMorphDebug >= 0) return a.trioMorphDebug / 100f
        return realFraction
    }

    private fun panelHeightIntercept(chain: XposedInterface.Chain): Any? {
        val r = chain.proceed()
        runCatching {
            val pv = chain.thisObject as? View
            if (pv != null) {
                // If the fraction can't be read, 0 is used, which treats the panel as collapsed.
                val frac = fractionField(pv.javaClass)
                    ?.let { (Refl.get(it, pv) as? Number)?.toFloat() } ?: 0f
                onPanelFraction(pv, frac)
            }
        }
        return r
    }

    private fun expandIntercept(chain: XposedInterface.Chain): Any? {
        val r = chain.proceed()
        runCatching {
            val pv = chain.thisObject as? View
            // Treat the panel as fully expanded when the fraction can't be read or is not positive.
            val frac = pv?.let { fractionField(it.javaClass) }
                ?.let { (Refl.get(it, pv) as? Number)?.toFloat() } ?: 1f
            onMorphProgress(if (frac > 0f) frac else 1f, "expand")
        }
        return r
    }

    private fun collapseHook(chain: XposedInterface.Chain): Any? {
        val r = chain.proceed()
        runCatching { onMorphProgress(0f, "collapse") }
        return r
    }

    private fun instantCollapseIntercept(chain: XposedInterface.Chain): Any? {
        val r = chain.proceed()
        runCatching { onMorphProgress(0f, "instantCollapse") }
        return r
    }

    private fun setFractionIntercept(chain: XposedInterface.Chain): Any? {
        val r = chain.proceed()
        runCatching {
            // A missing or non-numeric argument reports 0.
            val f = (chain.getArg(0) as? Number)?.toFloat() ?: 0f
            onMorphProgress(f, "setExpandedFraction")
        }
        return r
    }

    private fun shadeExpansionIntercept(chain: XposedInterface.Chain): Any? {
        val r = chain.proceed()
        runCatching {
            // Uses the original method's return value as the fraction, or 0 if it isn't a number.
            onMorphProgress((r as? Number)?.toFloat() ?: 0f, "shadeExpansion")
        }
        return r
    }

    private fun notifsExpandedIntercept(chain: XposedInterface.Chain): Any? {
        val r = chain.proceed()
        runCatching {
            // Maps the Boolean result to a fraction: 1 when expanded, 0 otherwise.
            onMorphProgress(if (r == true) 1f else 0f, "notifsExpanded")
        }
        return r
    }

    private fun onScreenStateChanged(on: Boolean) {
        // Posting ensures applyScreenState always runs on the main thread, which also runs
        // pollTask and owns pollStarted.
        mainHandler.post { applyScreenState(on) }
    }

}
