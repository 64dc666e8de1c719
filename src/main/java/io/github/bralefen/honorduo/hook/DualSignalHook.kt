/*
 * Replaces the status bar's mobile-signal row with a custom view that draws one or two SIM signal
 * bars, plus an optional network-type label. Hooks on onAttachedToWindow of three SystemUI classes
 * find the signal cluster root and schedule a walk of its view tree. Each horizontal LinearLayout
 * that looks like a mobile row is hidden, and its FrameLayout parent (the host) gets a container
 * holding a DualSignalBarsView and a TextView. maintain() then applies the SIM count, levels,
 * label and row tint to that container, and it runs from a throttled layout listener and from
 * per-host refresh and colour tickers. A host backs off for good once a container tagged
 * "dual_container" appears in it.
 */
package io.github.bralefen.honorduo.hook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.os.SystemClock
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.render.TrioRenderer
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every hooked host shares the enabled flags and the cached SIM readings held in this singleton.
 * Only the weak maps hold per-host state.
 */
object DualSignalHook {

    /**
     * Used only to log whether the package is installed. Backing off depends on the tag found in a
     * host, not on this check.
     */
    private const val DUAL_SIGNAL_PACKAGE = "com.mod.dualsignal"

    /** HonorDuo container tag. DualSignal's own container uses the tag "dual_container". */
    private const val TAG_CONTAINER = "hd_dual_container"

    /** Our draw view tag - DualSignalBarsView. */
    private const val TAG_SIGNAL = "hd_dual_signal"

    /** Our label TextView tag. */
    private const val TAG_LABEL = "hd_dual_label"

    /**
     * These three SystemUI classes get their attach method hooked. For the two unit classes, the
     * hook first climbs to the nearest SignalCluster ancestor.
     */
    private const val CLS_SIGNAL_CLUSTER_VIEW = "com.android.systemui.statusbar.SignalClusterView"
    private const val CLS_SIGNAL_UNIT_NORMAL  = "com.android.systemui.statusbar.SignalUnitNormalView"
    private const val CLS_SIGNAL_UNIT_UCT     = "com.android.systemui.statusbar.SignalUnitUCTView"

    /**
     * Looked up with zero parameters by hookAttach.
     */
    private const val METHOD_ATTACH = "onAttachedToWindow"

    /**
     * Resource names resolved to ids in the current package by resolveResourceIdsOnce.
     */
    private const val NAME_MOBILE_COMBO      = "mobile_combo"
    private const val NAME_MOBILE_COMBO_CARD = "mobile_combo_card"
    private const val NAME_ETHERNET_COMBO    = "ethernet_combo"

    /**
     * Zero means unresolved. Every comparison against a view id checks for nonzero first.
     */
    @Volatile private var idMobileCombo: Int = 0
    @Volatile private var idMobileComboCard: Int = 0
    @Volatile private var idEthernetCombo: Int = 0

    /**
     * The right margin always uses this value. The left margin uses it unless the nearest visible
     * sibling before the host is text.
     */
    private const val HOST_MARGIN_DP = 2f

    private const val HOST_MARGIN_TEXT_DP = 0f

    private const val LABEL_MARGIN_LEFT_DP = 5f

    private const val LABEL_TEXT_SIZE_SP = 13f

    /**
     * Set once by ensureScreenListener, so the screen listener is registered at most once per
     * process.
     */
    private var screenListenerAdded = false

    /**
     * Applied as the label's translationY after rounding by dp(). At density 3 this is 0.7 × 3 =
     * 2.1, which rounds to 2 px.
     */
    private const val LABEL_OFFSET_Y_DP = 0.7f

    private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * maintained marks hosts whose layout listener and tickers are already wired. groups maps each
     * host to the OEM row it hid. roots holds cluster roots to restyle when the feature is
     * switched on. Weak keys let detached views be collected.
     */
    private val maintained = WeakHashMap<FrameLayout, Boolean>()
    private val groups     = WeakHashMap<FrameLayout, LinearLayout>()
    private val roots      = WeakHashMap<View, Boolean>()

    /**
     * Entries are only ever added, so a host that backs off stays off for as long as it is
     * reachable.
     */
    private val backedOff = WeakHashMap<FrameLayout, Boolean>()

    /** Throttle timestamp for the relayout observer. */
    @Volatile private var lastLayoutMs = 0L
    /**
     * One timestamp is shared by every host's layout listener. A layout in one host within 250 ms
     * of another host's therefore skips the second host's maintain.
     */
    private const val LAYOUT_THROTTLE_MS = 250L

    private const val REFRESH_INTERVAL_MS = 2000L

    /**
     * Runnables posted on each host every REFRESH_INTERVAL_MS. They are kept so they can be
     * removed by stopTickers or on restart.
     */
    internal val refreshTickers = WeakHashMap<FrameLayout, Runnable>()
    private const val COLOUR_INTERVAL_MS = 1000L

    internal val colourTickers = WeakHashMap<FrameLayout, Runnable>()
    /**
     * Written by install and updateConfig, and read by the tickers and layout callbacks.
     */
    @Volatile private var sEnabled = false
    @Volatile private var sLabelEnabled = false

    /**
     * Ensures the package check and its log line happen once per process.
     */
    private val pkgProbed = AtomicBoolean(false)

    /**
     * Readings from the last forced refresh, shared by every host. If the subscription list cannot
     * be read, readReadings returns early and these keep their previous values. Those are
     * initially two SIMs with no levels, which draws single bars at level 4.
     */
    private var cachedLabel: String? = null
    private var cachedSimCount: Int = 2
    private var cachedLevels: List<Int> = emptyList()

    /**
     * Loads both flags from config, then hooks each class. Returns the sum of the hookAttach
     * results, and a class or method that is not found adds 0.
     */
    fun install(module: XposedModule, loader: ClassLoader): Int {
        val appearance = io.github.bralefen.honorduo.model.TrioConfig.appearance()
        sEnabled = appearance.dualSignal
        sLabelEnabled = appearance.dualSignalLabel
        return hookAttach(module, loader, CLS_SIGNAL_CLUSTER_VIEW, "honorduo-dual-cluster") +
               hookAttach(module, loader, CLS_SIGNAL_UNIT_NORMAL,  "honorduo-dual-unit-normal") +
               hookAttach(module, loader, CLS_SIGNAL_UNIT_UCT,     "honorduo-dual-unit-uct")
    }

    /**
     * Applies new flags to hosts that are already set up.
     */
    fun updateConfig(enabled: Boolean, showLabel: Boolean) {
        val wasEnabled = sEnabled
        sEnabled = enabled
        sLabelEnabled = showLabel
        try {
            // Going from off to on restyles every known root. While disabled, fixGroup returns
            // before recording hosts, so hosts can be absent from groups.
            if (sEnabled && !wasEnabled) {
                for (root in roots.keys) root.post { safeRestyle(root) }
            }
            // Each host is maintained with a fresh read, which shows or hides the container.
            // Tickers run only while enabled and mobile is not folded; otherwise they are removed.
            for ((host, group) in groups) {
                maintain(host, group, forceRefresh = true)
                if (sEnabled && !TrioConfig.appearance().foldsMobile()) startTickers(host)
                else stopTickers(host)
            }
        } catch (t: Throwable) {
            TrioHooks.log(Log.WARN, "dual-signal config apply failed: $t")
        }
    }

    /**
     * Depth-first search in child order for the first ImageView with a tint list. Its default
     * colour serves as the row's icon colour. Visibility is not checked.
     */
    private fun firstImageViewWithTint(view: View): ImageView? {
        if (view is ImageView && view.imageTintList != null) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val hit = firstImageViewWithTint(view.getChildAt(i))
                if (hit != null) return hit
            }
        }
        return null
    }

    /**
     * Counts children of the row that isMobileUnit accepts. walkAndFix treats one or more as a
     * mobile row.
     */
    private fun countMobileChildren(row: LinearLayout): Int {
        var n = 0
        for (i in 0 until row.childCount) {
            if (isMobileUnit(row.getChildAt(i))) n++
        }
        return n
    }

    /**
     * Classifies by runtime class name. Names containing Wifi or WiFi are rejected first, so a
     * class with both "SignalUnit" and "Wifi" is not mobile. Otherwise the view matches by
     * SignalUnit, ModernStatusBarMobileView or a resolved combo id.
     */
    private fun isMobileUnit(child: View?): Boolean {
        if (child == null) return false
        val name = child.javaClass.name
        if (name.contains("Wifi") || name.contains("WiFi")) return false
        return name.contains("SignalUnit") ||
               name.contains("ModernStatusBarMobileView") ||
               (idMobileCombo != 0 && child.id == idMobileCombo) ||
               (idMobileComboCard != 0 && child.id == idMobileComboCard)
    }

    /**
     * Converts dp to whole pixels with rounding. For example, 5 dp at density 2.75 is 13.75, which
     * becomes 14 px.
     */
    private fun dp(view: View, value: Float): Int =
        Math.round(value * view.resources.displayMetrics.density)

    /**
     * Places the host directly before the first sibling whose lowercase class name contains "wifi"
     * or whose id is the ethernet combo. Without such a sibling, the host stays where it is.
     */
    private fun moveBeforeWifi(host: FrameLayout) {
        val parent = host.parent as? ViewGroup ?: return
        var wifi: View? = null
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            if (v === host) continue
            val lower = v.javaClass.name.lowercase()
            if (lower.contains("wifi") || (idEthernetCombo != 0 && v.id == idEthernetCombo)) {
                wifi = v
                break
            }
        }
        val wifiView = wifi ?: return
        val wifiIdx = parent.indexOfChild(wifiView)
        val hostIdx = parent.indexOfChild(host)
        // Removing the host shifts later indexes down by one. Host 1 and wifi 4 give desired 3,
        // which lands the host just before wifi. Host 6 and wifi 4 give 4.
        val desired = if (hostIdx < wifiIdx) wifiIdx - 1 else wifiIdx
        // Skips the remove and add when the host is already in place, so an unchanged row does not
        // change the hierarchy on every pass.
        if (hostIdx < 0 || wifiIdx < 0 || hostIdx == desired) return
        parent.removeView(host)
        parent.addView(host, desired)
    }

    /**
     * Prefers the tint from the hidden OEM row, whose ImageViews keep their tint lists while GONE.
     * Falls back to the host's visible siblings.
     */
    private fun pickTint(row: LinearLayout, host: FrameLayout): Int? {
        firstImageViewWithTint(row)?.imageTintList?.let { return it.defaultColor }
        return tintFromRow(host)
    }

    /**
     * A missing setting or any failure counts as data enabled.
     */
    private fun isMobileDataEnabled(ctx: Context): Boolean = runCatching {
        Settings.Global.getInt(ctx.contentResolver, "mobile_data", 1) == 1
    }.getOrDefault(true)

    /**
     * Uses the TelephonyManager for the default data subscription when its id is nonnegative,
     * otherwise the default one. Falls back to networkType when the data network type is unknown.
     */
    private fun getNetworkLabel(ctx: Context): String? = runCatching {
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        val subId = SubscriptionManager.getDefaultDataSubscriptionId()
        val tmp = if (subId >= 0) tm.createForSubscriptionId(subId) else tm
        val type = tmp.dataNetworkType.takeIf { it != TelephonyManager.NETWORK_TYPE_UNKNOWN }
            ?: tmp.networkType
        // Unlisted types, including unknown, show "4G", and any exception also yields "4G". Null
        // is returned only when no TelephonyManager is available.
        when (type) {
            TelephonyManager.NETWORK_TYPE_NR        -> "5G"
            TelephonyManager.NETWORK_TYPE_LTE       -> "4G"
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA  -> "3G"
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM       -> "2G"
            else                                    -> "4G"
        }
    }.getOrDefault("4G")

    /**
     * Refreshes the shared cache of SIM count, per-slot levels and label from the telephony
     * services.
     */
    private fun readReadings(ctx: Context) {
        // A null list or an exception returns before anything is written, keeping the previous
        // readings.
        val subs = runCatching {
            val mgr = ctx.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
            mgr?.activeSubscriptionInfoList
        }.getOrNull() ?: return

        // An empty list sets the count to 0, which makes maintain hide the container.
        cachedSimCount = subs.size
        cachedLevels = if (subs.isEmpty()) emptyList() else runCatching {
            val baseTm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return@runCatching emptyList<Int>()
            // Sorted by SIM slot so index 0 is the lowest slot. For example, subs in slots 1 and 0
            // with levels 2 and 3 give [3, 2]. A missing strength or a failing read counts as
            // level 4.
            subs.sortedBy { it.simSlotIndex }.map { sub ->
                runCatching { baseTm.createForSubscriptionId(sub.subscriptionId).signalStrength?.level ?: 4 }
                    .getOrDefault(4)
            }
        }.getOrDefault(emptyList())

        // The label is computed only when labels are enabled and mobile data is on. Otherwise null
        // keeps it hidden.
        cachedLabel = if (sLabelEnabled && isMobileDataEnabled(ctx)) getNetworkLabel(ctx) else null
    }

    /**
     * Climbs at most 8 ancestors looking for a class name containing "SignalCluster". Null tells
     * the caller to keep the view itself as root.
     */
    private fun findClusterRoot(start: View): View? {
        var parent = start.parent
        var depth = 0
        while (parent is View && depth < 8) {
            if (parent.javaClass.name.contains("SignalCluster")) return parent
            parent = parent.parent
            depth++
        }
        return null
    }

    /**
     * Only children of the host's parent that are themselves VISIBLE are searched. Their
     * descendants are searched regardless of visibility.
     */
    private fun tintFromRow(host: FrameLayout): Int? {
        val parent = host.parent as? ViewGroup ?: return null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.visibility != View.VISIBLE) continue
            firstImageViewWithTint(child)?.imageTintList?.let { return it.defaultColor }
        }
        return null
    }

    /**
     * Once a second, copies the current row tint to the bars and label, so colour changes show up
     * between refreshes.
     */
    private fun startColourTicker(host: FrameLayout) {
        if (!loopAllowed(host)) return
        // Removing any earlier runner keeps one colour loop per host when the tickers restart.
        colourTickers.remove(host)?.let { host.removeCallbacks(it) }

        val runner = object : Runnable {
            // The last colour applied by this runner. A tint equal to it skips the setters.
            private var lastColor = Int.MIN_VALUE
            override fun run() {
                // The loop ends by not reposting itself, and drops its map entry when any
                // loopAllowed condition fails.
                if (!loopAllowed(host)) {
                    colourTickers.remove(host)
                    return
                }
                try {
                    val container = findContainer(host)
                    val signal    = container?.let { findSignal(it) }
                    val tint      = tintFromRow(host)
                    if (signal != null && tint != null && tint != lastColor) {
                        lastColor = tint
                        signal.setColor(tint)
                        val label = container?.let { findLabel(it) }
                        label?.setTextColor(tint)
                    }
                    signal?.invalidate()
                } catch (_: Throwable) {
                }
                // Reposted even after an exception, so one failed tick does not stop the loop.
                host.postDelayed(this, COLOUR_INTERVAL_MS)
            }
        }
        colourTickers[host] = runner
        host.postDelayed(runner, COLOUR_INTERVAL_MS)
    }

    /**
     * Every 2 s runs a full maintain with a fresh telephony read for this host.
     */
    private fun startRefreshTicker(host: FrameLayout) {
        if (!loopAllowed(host)) return
        refreshTickers.remove(host)?.let { host.removeCallbacks(it) }

        val runner = object : Runnable {
            override fun run() {
                if (!loopAllowed(host)) {
                    refreshTickers.remove(host)
                    return
                }
                try {
                    groups[host]?.let { maintain(host, it, forceRefresh = true) }
                } catch (t: Throwable) {
                    TrioHooks.log(Log.WARN, "dual-signal refresh failed: $t")
                }
                host.postDelayed(this, REFRESH_INTERVAL_MS)
            }
        }
        refreshTickers[host] = runner
        host.postDelayed(runner, REFRESH_INTERVAL_MS)
    }

    /** (Re)start both tickers. */
    private fun startTickers(host: FrameLayout) {
        startRefreshTicker(host)
        startColourTicker(host)
    }

    /**
     * Removes both pending runners. A runner already executing still ends through its own
     * loopAllowed check.
     */
    private fun stopTickers(host: FrameLayout) {
        refreshTickers.remove(host)?.let { host.removeCallbacks(it) }
        colourTickers.remove(host)?.let { host.removeCallbacks(it) }
    }

    /**
     * First direct child that is a LinearLayout tagged as ours, or null.
     */
    private fun findContainer(host: FrameLayout): LinearLayout? {
        for (i in 0 until host.childCount) {
            val c = host.getChildAt(i)
            if (c is LinearLayout && c.tag == TAG_CONTAINER) return c
        }
        return null
    }

    /**
     * First direct child of the container that is a DualSignalBarsView.
     */
    private fun findSignal(container: LinearLayout): DualSignalBarsView? {
        for (i in 0 until container.childCount) {
            val c = container.getChildAt(i)
            if (c is DualSignalBarsView) return c
        }
        return null
    }

    /**
     * First direct TextView tagged as our label.
     */
    private fun findLabel(container: LinearLayout): TextView? {
        for (i in 0 until container.childCount) {
            val c = container.getChildAt(i)
            if (c is TextView && c.tag == TAG_LABEL) return c
        }
        return null
    }

    /**
     * Adds our container (bars view plus network label) to the host unless it is already there.
     */
    private fun ensureContainer(host: FrameLayout) {
        // Returns early when the container already exists, so repeated calls add only one.
        if (findContainer(host) != null) return

        val context = host.context
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            tag = TAG_CONTAINER
        }

        val signal = DualSignalBarsView(Objects.requireNonNull(context)).apply { tag = TAG_SIGNAL }
        container.addView(signal, LinearLayout.LayoutParams(WRAP, WRAP))

        val label = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP)
            setTypeface(Typeface.DEFAULT_BOLD)
            includeFontPadding = false
            tag = TAG_LABEL
            translationY = dp(host, LABEL_OFFSET_Y_DP).toFloat()
            // Starts hidden; updateLabel shows it once a non-empty label is cached.
            visibility = View.GONE
        }
        val labelLp = LinearLayout.LayoutParams(WRAP, WRAP).apply {
            leftMargin = dp(host, LABEL_MARGIN_LEFT_DP)
            gravity = Gravity.CENTER_VERTICAL
        }
        container.addView(label, labelLp)

        // Anchored to the host's end and centred vertically.
        host.addView(
            container,
            FrameLayout.LayoutParams(WRAP, WRAP).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
        )
    }

    /**
     * True if another plugin's container (tag "dual_container") already sits in this host.
     */
    private fun hasForeignContainer(host: FrameLayout): Boolean {
        for (i in 0 until host.childCount) {
            val c = host.getChildAt(i)
            if (c is LinearLayout && c.tag == "dual_container") return true
        }
        return false
    }

    /** Permanent back-off: DualSignal is already on board, do nothing for this host now or ever. */
    private fun backOff(host: FrameLayout) {
        // put returns the previous value. True means this host already backed off, so the cleanup
        // and log run once per host.
        if (backedOff.put(host, true) == true) return
        // The groups entry and layout listener stay in place. maintain returns at its first check
        // for this host from now on.
        maintained.remove(host)
        findContainer(host)?.let { host.removeView(it) }
        TrioHooks.log(
            Log.WARN,
            "dual-signal: DualSignal plugin container found (tag dual_container), " +
                "this host backs off (first come first served)"
        )
    }

    /** Probe whether [DUAL_SIGNAL_PACKAGE] is installed, exactly one log per process. */
    private fun probeDualSignalPackageOnce(context: Context) {
        // Only the first caller flips false to true and goes on; all later callers return.
        if (!pkgProbed.compareAndSet(false, true)) return
        val installed = runCatching {
            // getPackageInfo throws when the package is absent, which makes isSuccess false.
            context.packageManager.getPackageInfo(DUAL_SIGNAL_PACKAGE, 0)
        }.isSuccess
        TrioHooks.log(
            Log.INFO,
            if (installed)
                "dual-signal: DualSignal plugin installed ($DUAL_SIGNAL_PACKAGE) - per-host backoff applies"
            else
                "dual-signal: DualSignal plugin not installed, no conflict"
        )
    }

    /**
     * Maintain hidden state, container visibility and our drawn signal. Called on every relayout
     * (throttled) and on every refresh ticker iteration (2 s).
     */
    private fun maintain(host: FrameLayout, mobileCombo: LinearLayout, forceRefresh: Boolean = false) {
        // Check order is back-off, one-time package probe, then a foreign container that triggers
        // back-off.
        if (backedOff[host] == true) return
        val context = host.context
        probeDualSignalPackageOnce(context)
        if (hasForeignContainer(host)) {
            backOff(host)
            return
        }

        val foldsMobile = TrioConfig.appearance().foldsMobile()
        var container = findContainer(host)

        // When disabled, folded or suppressed, our container is hidden. The OEM row is restored
        // unless mobile folds, in which case its visibility is left alone.
        if (!sEnabled || foldsMobile || StatusBarRowManager.suppressed) {
            if (container != null && container.visibility != View.GONE) {
                container.visibility = View.GONE
            }
            if (!foldsMobile && mobileCombo.visibility != View.VISIBLE) {
                mobileCombo.visibility = View.VISIBLE
            }
            return
        }

        // The OEM row stays hidden while ours is shown, because a later system update may set it
        // visible again.
        if (mobileCombo.visibility != View.GONE) mobileCombo.visibility = View.GONE

        if (container == null) {
            ensureContainer(host)
            container = findContainer(host) ?: return
        }
        val signal = findSignal(container)
        val label  = findLabel(container)

        // Only forced passes (setup, config change, refresh ticker) read telephony. Layout passes
        // reuse the cache.
        if (forceRefresh) readReadings(host.context)

        val simCount = cachedSimCount
        // No active subscriptions means nothing is drawn.
        if (simCount == 0) {
            if (container.visibility != View.GONE) container.visibility = View.GONE
            return
        }

        if (container.visibility != View.VISIBLE) container.visibility = View.VISIBLE

        // White is used when no tinted ImageView is found in the row or its visible siblings.
        val color = pickTint(mobileCombo, host) ?: Color.WHITE
        signal?.setColor(color)
        label?.setTextColor(color)

        // For example, cached levels [3] with one SIM give main 3 and no second level, which draws
        // single bars. Levels [3, 1] with two SIMs draw dual bars with sub level 1. An empty list
        // draws main level 4.
        signal?.setInfo(
            simCount    = simCount,
            mainLevel   = cachedLevels.getOrElse(0) { 4 },
            secondLevel = cachedLevels.getOrNull(1)
        )

        updateLabel(label)
        moveBeforeWifi(host)

        // Smaller left margin when the nearest visible sibling before us is text (e.g. a speed meter).
        val parent = host.parent as? ViewGroup
        // Scans leftwards past non-visible siblings; the first visible one decides. A TextView, or
        // a class name containing "speed", selects the smaller margin.
        val margin = if (parent != null) {
            val index = parent.indexOfChild(host)
            var desired = HOST_MARGIN_DP
            var i = index - 1
            while (i >= 0) {
                val sibling = parent.getChildAt(i)
                if (sibling.visibility == View.VISIBLE) {
                    if (sibling is TextView || sibling.javaClass.name.lowercase().contains("speed")) {
                        desired = HOST_MARGIN_TEXT_DP
                    }
                    break
                }
                i--
            }
            desired
        } else HOST_MARGIN_DP

        val lp = host.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            // The right margin is always HOST_MARGIN_DP, and the left margin is either 2 dp or 0
            // dp.
            val endPx = dp(host, HOST_MARGIN_DP)
            val leftPx = dp(host, margin)
            // Layout params are reassigned only on a difference. Setting them requests layout,
            // which runs the global-layout listener and maintain again.
            if (lp.width != WRAP || lp.rightMargin != endPx || lp.leftMargin != leftPx) {
                lp.width = WRAP
                lp.rightMargin = endPx
                lp.leftMargin = leftPx
                host.layoutParams = lp
            }
        }
    }

    /**
     * All conditions must hold for a ticker to keep running, including the host still being in
     * groups.
     */
    private fun loopAllowed(host: FrameLayout): Boolean =
        sEnabled && ScreenStateTracker.INSTANCE.isScreenOn && host.isAttachedToWindow &&
            !TrioConfig.appearance().foldsMobile() &&
            !StatusBarRowManager.suppressed &&
            groups.containsKey(host)

    /**
     * Screen off stops every host's tickers. Screen on restarts them only when enabled and mobile
     * does not fold.
     */
    private fun ensureScreenListener() {
        if (screenListenerAdded) return
        screenListenerAdded = true
        ScreenStateTracker.INSTANCE.addListener { on ->
            if (!on) {
                for (host in groups.keys) stopTickers(host)
            } else if (sEnabled && !TrioConfig.appearance().foldsMobile()) {
                for (host in groups.keys) startTickers(host)
            }
        }
    }

    /**
     * A null or empty cached label hides the view; otherwise the text is set and the view shown.
     */
    private fun updateLabel(label: TextView?) {
        if (label == null) return
        val text = cachedLabel
        if (text.isNullOrEmpty()) {
            if (label.visibility != View.GONE) label.visibility = View.GONE
        } else {
            label.text = text
            if (label.visibility != View.VISIBLE) label.visibility = View.VISIBLE
        }
    }

    /**
     * Per-host setup: hide the OEM mobile combo, place our container, wire up maintenance, fire
     * an initial maintenance pass.
     *
     * If the plugin observed an existing foreign container (DualSignal already hosted here),
     * back off permanently for this host.
     */
    private fun fixGroup(mobileCombo: LinearLayout) {
        // Returns early when disabled or folded, when the row's parent is not a FrameLayout, or
        // when the host already backed off.
        if (!sEnabled || TrioConfig.appearance().foldsMobile()) return
        val host = mobileCombo.parent as? FrameLayout ?: return
        if (backedOff[host] == true) return

        if (hasForeignContainer(host)) {
            backOff(host)
            return
        }

        if (mobileCombo.visibility != View.GONE) mobileCombo.visibility = View.GONE

        // isNew gates the listener and tickers, so repeated restyles of the same host (schedule
        // runs twice) do not stack them.
        val isNew = !maintained.containsKey(host)
        if (isNew) maintained[host] = true
        // Overwritten each time, so the most recently found row is the one maintained.
        groups[host] = mobileCombo

        ensureContainer(host)
        maintain(host, mobileCombo, forceRefresh = true)

        if (isNew) {
            host.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val now = SystemClock.uptimeMillis()
                    // Layout passes closer than 250 ms to the previous one on any host are
                    // skipped.
                    if (now - lastLayoutMs < LAYOUT_THROTTLE_MS) return
                    lastLayoutMs = now
                    try { maintain(host, mobileCombo) }
                    catch (t: Throwable) {
                        TrioHooks.log(Log.WARN, "dual-signal maintain failed: $t")
                    }
                }
            })
            ensureScreenListener()
            startTickers(host)
        }
        // Requests a layout so the container and new margins are measured.
        host.requestLayout()
    }

    /**
     * A nonzero idMobileCombo marks resolution as done. If that name is not found, the id stays 0
     * and all three lookups run again on each restyle.
     */
    private fun resolveResourceIdsOnce(context: Context) {
        if (idMobileCombo != 0) return
        runCatching {
            val pkg = context.packageName
            idMobileCombo      = context.resources.getIdentifier(NAME_MOBILE_COMBO,      "id", pkg)
            idMobileComboCard  = context.resources.getIdentifier(NAME_MOBILE_COMBO_CARD, "id", pkg)
            idEthernetCombo    = context.resources.getIdentifier(NAME_ETHERNET_COMBO,    "id", pkg)
        }
    }

    /**
     * Walks the whole subtree. A row matches by resolved id, or by being horizontal with at least
     * one mobile child. Recursion continues into a matched row's children as well.
     */
    private fun walkAndFix(view: View) {
        if (view is LinearLayout) {
            val viaCache = (idMobileCombo != 0 && view.id == idMobileCombo)
            val viaShape = view.orientation == LinearLayout.HORIZONTAL && countMobileChildren(view) >= 1
            if (viaCache || viaShape) fixGroup(view)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i) ?: continue
                walkAndFix(child)
            }
        }
    }

    /**
     * Restyles once on the next frame and again 500 ms later, so rows added after the first pass
     * are also found.
     */
    private fun schedule(view: View) {
        view.post { safeRestyle(view) }
        view.postDelayed({ safeRestyle(view) }, 500L)
    }

    /**
     * Resolves ids before walking, because walkAndFix and isMobileUnit compare against them.
     */
    private fun safeRestyle(view: View) {
        try { val context = view.context; resolveResourceIdsOnce(context); walkAndFix(view) }
        catch (t: Throwable) { TrioHooks.log(Log.WARN, "dual-signal restyle failed: $t") }
    }

    /**
     * Runs the original attach first, then records the root and schedules a restyle. The hook
     * lambda yields null. Returns 0 when the class or method is not found.
     */
    private fun hookAttach(module: XposedModule, loader: ClassLoader, className: String, hookName: String): Int {
        val clazz = Refl.cls(className, loader)
        if (clazz != null) {
            val method = TrioHooks.methodNamed(clazz, METHOD_ATTACH, 0)
            if (method != null) {
                return TrioHooks.hook(module, method, hookName) { chain ->
                    chain.proceed()
                    try {
                        var view = chain.thisObject as? View
                        if (view != null) {
                            // Unit views are replaced by their cluster root when one exists within
                            // 8 levels; otherwise the unit itself is used.
                            if (className != CLS_SIGNAL_CLUSTER_VIEW) {
                                val root = findClusterRoot(view)
                                if (root != null) view = root
                            }
                            roots[view] = true
                            schedule(view)
                        }
                    } catch (t: Throwable) {
                        TrioHooks.log(Log.WARN, "dual-signal attach failed: $t")
                    }
                    null
                }
            }
        }
        return 0
    }

    /**
     * Draws the signal bars through TrioRenderer using config read at each measure and draw. Its
     * state changes only through setInfo and setColor.
     */
    class DualSignalBarsView(context: Context) : View(context) {

        private var dual = true
        private var mainLevel = 4
        private var subLevel  = 4
        private var color  = Color.WHITE

        /**
         * Height comes from the renderer for the configured size and dual flag, and width is
         * derived from that height. Switching between single and dual can therefore change the
         * view's size.
         */
        public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val appearance = io.github.bralefen.honorduo.model.TrioConfig.appearance()
            val density = resources.displayMetrics.density
            val height = io.github.bralefen.honorduo.render.TrioRenderer
                .outSignalHeight(appearance, appearance.outSignalSize, density, dual = dual)
            val width = io.github.bralefen.honorduo.render.TrioRenderer
                .outSignalWidth(height, appearance, null, null, dual)
            setMeasuredDimension(width, height)
        }

        public override fun onDraw(canvas: Canvas) {
            try {
                val appearance = io.github.bralefen.honorduo.model.TrioConfig.appearance()
                io.github.bralefen.honorduo.render.TrioRenderer.drawOutSignal(
                    canvas, width, height, mainLevel,
                    if (dual) subLevel else -1, color, appearance, null, null
                )
            } catch (t: Throwable) {
                // The exception is caught and logged so it does not propagate out of onDraw,
                // leaving this frame undrawn.
                TrioHooks.log(Log.ERROR, "DualSignalBarsView.onDraw crashed: ${t.message}")
            }
        }

        fun setInfo(simCount: Int, mainLevel: Int, secondLevel: Int?) {
            // Dual needs two or more SIMs and a second level. For example, simCount 2 with one
            // level read gives single bars, and a missing second level stores 4.
            val newDual = simCount >= 2 && secondLevel != null
            val newSub  = secondLevel ?: 4
            // Skips the update when nothing changed, avoiding a relayout on every refresh tick.
            if (newDual == dual && mainLevel == this.mainLevel && newSub == subLevel) return
            dual = newDual
            this.mainLevel = mainLevel
            subLevel = newSub
            // A layout is requested because the dual flag affects the measured size.
            requestLayout()
            invalidate()
        }

        fun setColor(c: Int) {
            // An unchanged colour does not invalidate.
            if (c == color) return
            color = c
            invalidate()
        }
    }
}
