/*
 * Decides which stock status-bar views (wifi, mobile, battery, clock, and the alarm and Bluetooth
 * slot icons) stay hidden while the trio shows their content, and hands them back otherwise.
 * resolveIds must run first: ids and framework slot names are looked up by name, and most paths
 * return early until idsResolved is set. settle walks a view tree and, for each view, either hides
 * it or restores it, with isOwned deciding from the TrioAppearance. Hidden views are held weakly
 * in HIDDEN, and slot icons also in slotHidden with their prior visibility, so applyIconVisibility
 * can hand back views that left owned containers.
 */
package io.github.bralefen.honorduo.hook

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState
import io.github.bralefen.honorduo.hook.Refl.field
import io.github.bralefen.honorduo.hook.Refl.get
import java.lang.ref.WeakReference
import java.lang.reflect.Field

/** Owns the stock status-bar icon suppression chore. */
object StatusBarIconManager {
    /**
     * Walks up the parent chain; returns true when an ancestor is the trio contents group or a row
     * known to StatusBarRowManager.
     */
    fun insideOwnedContainer(view: View): Boolean {
        val trio = contentsViewGroup
        var parent = view.parent
        while (parent != null) {
            if (parent is ViewGroup && (parent === trio || StatusBarRowManager.find(parent) != null)) return true
            parent = (parent as? View)?.parent
        }
        return false
    }

    /**
     * A hidden slot icon paired with the visibility it had before hiding, which restoreSlotIcon
     * puts back.
     */
    class SlotHide(val view: WeakReference<View>, val previous: Int)

    /** View ids resolved from SystemUI's resources. */
    @Volatile
    var idsResolved: Boolean = false
        private set
    @Volatile var wifiId: Int = 0
        private set
    @Volatile var mobileId: Int = 0
        private set
    @Volatile var batteryId: Int = 0
        private set
    @Volatile var clockId: Int = 0
        private set
    @Volatile var mobileGroupId: Int = 0
        private set
    @Volatile var mobileSignalId: Int = 0
        private set

    @Volatile var contents: WeakReference<ViewGroup>? = null

    /** Resolved framework status-bar slot names (alarm / BT) used to match system-owned icons. */
    @Volatile private var alarmSlot = ""
    /**
     * Empty until resolveIds runs or when the framework lacks the string; the alarm match in
     * settleSlotIcon requires a non-empty name.
     */
    @Volatile private var bluetoothSlot = ""

    private val HIDDEN: MutableList<WeakReference<View>> = ArrayList()
    /**
     * Last state given to onScreenStateChanged; battery ownership also needs ScreenStateTracker to
     * report the screen on.
     */
    @Volatile private var sScreenOn: Boolean = true
    private val slotHidden = ArrayList<SlotHide>()
    /**
     * Per-class cache of the mSlot reflection field, guarded by synchronizing on the map itself.
     */
    private val slotFields = HashMap<Class<*>, Field>(2)

    val contentsViewGroup: ViewGroup?
        get() = contents?.get()

    /** True while the Bluetooth battery level is placed in the trio and the panel is collapsed. */
    private fun bluetoothMerged(appearance: TrioAppearance): Boolean {
        // The bit test parses as (trioBtBattery and 3) == 0, so a value of 4 means not merged,
        // while 1 or 2 goes on to the level check.
        if (!appearance.placed(14) || appearance.trioBtBattery and 3 == 0) return false
        val level = TrioState.sBtBatteryLevel
        // A level outside 0..100, for example -1, never counts as merged.
        return level in 0..100 && !TrioState.sPanelExpanded
    }

    // region slot hide
    private fun settleSlotIcon(view: View, appearance: TrioAppearance) {
        val slot = slotOf(view)
        val mergedIntoBtBattery = slot != null && slot == bluetoothSlot && bluetoothMerged(appearance)
        // With no hiding feature active, any earlier slot hide is undone and nothing else happens.
        if (!appearance.hideAlarmIcon && !appearance.hideBluetoothIcon && !mergedIntoBtBattery) {
            restoreSlotIcon(view); return
        }
        if (slot == null) return
        val suppress =
            (appearance.hideAlarmIcon && alarmSlot.isNotEmpty() && slot == alarmSlot) ||
            (appearance.hideBluetoothIcon && (slot == bluetoothSlot || slot == BLUETOOTH_PENCIL_SLOT)) ||
            mergedIntoBtBattery
        if (suppress) {
            // The prior visibility is captured only on the first hide, so repeated settles never
            // record GONE as the value to restore.
            if (!isSlotTracked(view)) rememberSlotHidden(view, view.visibility)
            rememberHidden(view)
            hide(view)
        } else {
            restoreSlotIcon(view)
        }
    }

    private fun slotOf(view: View): String? {
        val clazz = view.javaClass
        if (!clazz.name.endsWith(STATUS_ICON_VIEW_SUFFIX)) return null
        // A class without mSlot makes slotOf return null without caching, so the lookup is retried
        // on the next call.
        val f = synchronized(slotFields) { slotFields.getOrPut(clazz) { field(clazz, "mSlot") ?: return null } }
        return get(f, view) as? String
    }

    private fun isSlotTracked(view: View): Boolean {
        synchronized(slotHidden) {
            for (h in slotHidden) if (h.view.get() === view) return true
        }
        return false
    }

    private fun rememberSlotHidden(view: View, previous: Int) {
        synchronized(slotHidden) { slotHidden.add(SlotHide(WeakReference(view), previous)) }
    }

    private fun forgetSlotHidden(view: View): Int? {
        synchronized(slotHidden) {
            // Scans backwards so removals don't shift entries not yet visited; collected entries
            // met before the match are pruned.
            var i = slotHidden.size - 1
            while (i >= 0) {
                val held = slotHidden[i].view.get()
                if (held === view) return slotHidden.removeAt(i).previous
                if (held == null) slotHidden.removeAt(i)
                i--
            }
        }
        return null
    }

    private fun restoreSlotIcon(view: View) {
        val previous = forgetSlotHidden(view) ?: return
        // Restores only if the view is still GONE, so a visibility that changed meanwhile is kept.
        if (view.visibility == View.GONE) view.visibility = previous
    }
    // endregion

    /** Hands the native battery views back and stops tracking them as hidden. */
    private fun handBackBatteries(appearance: TrioAppearance) {
        // Releases every battery-id view in all rows and the trio, then drops battery entries and
        // collected refs from HIDDEN.
        if (!idsResolved || batteryId == 0) return
        for (container in StatusBarRowManager.snapshot()) releaseBatteryIn(container.container, appearance)
        val trio = contentsViewGroup
        if (trio != null) releaseBatteryIn(trio, appearance)
        synchronized(HIDDEN) {
            val iter = HIDDEN.iterator()
            while (iter.hasNext()) {
                val held = iter.next().get()
                if (held == null || held.id == batteryId) iter.remove()
            }
        }
    }

    private fun releaseBatteryIn(root: View, appearance: TrioAppearance) {
        if (root is ViewGroup) {
            // Children are visited before the view itself, so battery views at any depth are
            // reached.
            for (i in 0 until root.childCount) releaseBatteryIn(root.getChildAt(i), appearance)
        }
        if (root.id == batteryId) release(root, appearance)
    }

    fun onScreenStateChanged(on: Boolean) {
        sScreenOn = on
        if (!on) {
            val appearance = TrioConfig.appearance()
            // With aodNativeBar off, a full pass runs with sScreenOn now false; with it on,
            // batteries are handed back directly.
            if (!appearance.aodNativeBar) applyIconVisibility(appearance)
            else handBackBatteries(appearance)
        }
    }

    fun resolveIds(res: Resources?) {
        if (res == null) return
        wifiId = id(res, "wifi_combo")
        mobileId = id(res, "mobile_combo")
        batteryId = id(res, "battery")
        clockId = id(res, "clock")
        // Uses the same resource name as mobileId, so both fields hold the same id.
        mobileGroupId = id(res, "mobile_combo")
        mobileSignalId = id(res, "mobile_signal")
        alarmSlot = frameworkString(res, "status_bar_alarm_clock")
        bluetoothSlot = frameworkString(res, "status_bar_bluetooth")
        // Set only after every id and slot name is assigned; the other paths check this flag
        // before using them.
        idsResolved = true
    }

    // region settle
    fun settle(root: View, appearance: TrioAppearance) {
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) settle(root.getChildAt(i), appearance)
        }
        val id = root.id
        // Views with the four known ids are hidden or released according to isOwned; every other
        // view goes through the slot-icon rules.
        if (id == wifiId || id == mobileId || id == batteryId || id == clockId) {
            if (isOwned(id, appearance)) { rememberHidden(root); hide(root) }
            else release(root, appearance)
        } else {
            settleSlotIcon(root, appearance)
        }
    }
    // endregion

    /** Hides a native wifi / mobile / battery / clock view inside one of our containers while we own it. */
    fun enforceSuppression(view: View) {
        // Views that are already gone need nothing; ids are resolved lazily from the view's own
        // resources on first use.
        if (view.visibility == View.GONE) return
        if (!idsResolved) resolveIds(view.resources)
        val id = view.id
        if (id == 0 || (id != wifiId && id != mobileId && id != batteryId && id != clockId)) return
        if (!insideOwnedContainer(view)) return
        if (isOwned(id, TrioConfig.appearance())) { rememberHidden(view); hide(view) }
    }

    fun applyIconVisibility(appearance: TrioAppearance = TrioConfig.appearance()) {
        if (appearance.hidesStatusClock()) ClockTicker.refresh()
        BarClockManager.sync(appearance)
        // Falls back to the first row's resources when the trio contents group is unset or
        // collected.
        if (!idsResolved) {
            val res = contentsViewGroup?.resources
                ?: StatusBarRowManager.firstRowResources()
            resolveIds(res)
        }
        if (!idsResolved) return
        for (container in StatusBarRowManager.snapshot()) {
            settle(container.container, appearance)
        }
        contentsViewGroup?.let { settle(it, appearance) }
        // Backward sweep: views no longer inside an owned container are handed back (slot icons to
        // their recorded visibility, others through release) and dropped, and collected refs are
        // pruned.
        synchronized(HIDDEN) {
            var i = HIDDEN.size - 1
            while (i >= 0) {
                val held = HIDDEN[i].get()
                when {
                    held == null -> HIDDEN.removeAt(i)
                    !insideOwnedContainer(held) -> {
                        if (isSlotTracked(held)) restoreSlotIcon(held)
                        else release(held, appearance)
                        HIDDEN.removeAt(i)
                    }
                }
                i--
            }
        }
    }

    /** Hides the view and remembers it so it can be handed back later. */
    fun hide(view: View) {
        rememberHidden(view)
        if (view.visibility != View.GONE) view.visibility = View.GONE
    }

    /** Whether the trio currently owns the native view with this id, so it stays hidden. */
    fun isOwned(id: Int, appearance: TrioAppearance): Boolean {
        // Disabled, row suppression, and an expanded panel with panelNativeIcons each return false
        // before any id is checked.
        if (!appearance.enabled) return false
        if (StatusBarRowManager.suppressed) return false
        // With native panel icons the stock icons own the bar while the panel is expanded.
        if (appearance.panelNativeIcons && TrioState.sPanelExpanded) return false
        // For mobile, && binds tighter than ||, so stackedOut or dualSignal owns it even without
        // glyph. Battery stays owned only while both screen-on signals agree, or when aodNativeBar
        // is off.
        return when (id) {
            wifiId -> appearance.glyph && appearance.ownsWifi()
            mobileId -> appearance.glyph && (appearance.signalDots() || appearance.drawsAnySimRow()) ||
                appearance.stackedOut() || appearance.dualSignal
            batteryId -> appearance.glyph &&
                (sScreenOn && ScreenStateTracker.INSTANCE.isScreenOn || !appearance.aodNativeBar)
            clockId -> appearance.barClockHidden ||
                (appearance.glyph && appearance.hidesStatusClock()) ||
                BarClockManager.isClockAttached()
            else -> false
        }
    }

    /**
     * Hands a view back to its native visibility. Wi-Fi follows the connection state and the
     * clock stays gone while the bar clock is hidden.
     */
    fun release(view: View, appearance: TrioAppearance = TrioConfig.appearance()) {
        val id = view.id
        val targetVis = when {
            // Wi-Fi is handed back as GONE while disconnected.
            id == wifiId -> if (WifiPresence.isConnected()) View.VISIBLE else View.GONE
            id == clockId && appearance.barClockHidden -> View.GONE
            else -> View.VISIBLE
        }
        if (view.visibility != targetVis) view.visibility = targetVis
    }

    // region helpers
    private fun id(res: Resources, name: String): Int =
        runCatching { res.getIdentifier(name, "id", "com.android.systemui") }.getOrDefault(0)

    /** Resolve a framework (android-package) string resource, empty when the build lacks it. */
    private fun frameworkString(res: Resources, name: String): String =
        runCatching {
            val id = res.getIdentifier(name, "string", "android")
            if (id != 0) res.getString(id) else ""
        }.getOrDefault("")

    private const val STATUS_ICON_VIEW_SUFFIX = "StatusBarIconView"
    private const val BLUETOOTH_PENCIL_SLOT = "bluetooth_pencil"

    fun rememberHidden(view: View) {
        synchronized(HIDDEN) {
            // Dedupe by identity and drop collected weakrefs while scanning.
            var i = HIDDEN.size - 1
            while (i >= 0) {
                val held = HIDDEN[i].get()
                when {
                    held == null -> HIDDEN.removeAt(i)
                    held === view -> return
                }
                i--
            }
            // Appended only when no live entry already holds this exact view.
            HIDDEN += WeakReference(view)
        }
    }
    // endregion
}
