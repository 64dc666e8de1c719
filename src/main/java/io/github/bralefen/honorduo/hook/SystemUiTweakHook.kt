/*
 * Hides parts of SystemUI's signal units and drops some notifications, going by flags from the
 * appearance settings. install hooks updateView of each signal unit class found. Every unit that
 * updates is then tracked weakly and gets its visibility reapplied after SystemUI's own pass.
 * updateConfig stores new flags and reapplies them to each tracked unit still alive. A second hook
 * on onNotificationPosted drops a notification before SystemUI handles it when its channel id
 * matches a hidden kind.
 */
package io.github.bralefen.honorduo.hook

import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.Collections
import java.util.WeakHashMap

/**
 * Small SystemUI tweaks: hide SIM 2's signal unit and the network type (systemui.hide_sim2,
 * systemui.hide_net_type), and drop the charging, hotspot and USB notifications
 * (systemui.notif.*).
 */
object SystemUiTweakHook {

    @Volatile private var hideSim2 = false
    @Volatile private var hideNetType = false
    @Volatile private var hideCharging = false
    @Volatile private var hideHotspot = false
    @Volatile private var hideUsb = false

    /**
     * Read from the first signal unit class found and reused for the other.
     */
    private var typeField: Field? = null
    private val units = ArrayList<WeakReference<View>>()
    /**
     * Weak set of the views this object set to GONE; entries vanish when their views are
     * collected.
     */
    private val hidden = Collections.newSetFromMap(WeakHashMap<View, Boolean>())

    /**
     * Returns the sum of what TrioHooks.hook returns for each hook; a class that is not found is
     * skipped.
     */
    fun install(module: XposedModule, cl: ClassLoader): Int {
        val a = TrioConfig.appearance()
        updateConfig(a.hideSim2, a.hideNetType, a.notifHideCharging, a.notifHideHotspot, a.notifHideUsb)
        var n = 0
        for (name in arrayOf("SignalUnitNormalView", "SignalUnitUCTView")) {
            val unit = Refl.cls("com.android.systemui.statusbar.$name", cl) ?: continue
            typeField = typeField ?: Refl.field(unit, "mMobileType")
            n += TrioHooks.hook(module, TrioHooks.methodNamed(unit, "updateView", 2), "honorduo-tweak-$name") { chain ->
                val result = chain.proceed()
                (chain.thisObject as? View)?.let { track(it); applyUnit(it) }
                // Tracking and applying come after proceed, so SystemUI's own update cannot undo
                // the hiding.
                result
            }
        }
        val listener = Refl.cls("com.android.systemui.statusbar.NotificationListener", cl)
        n += TrioHooks.hook(module, TrioHooks.methodNamed(listener, "onNotificationPosted", 2), "honorduo-tweak-notif",
            ::interceptPosted)
        return n
    }

    fun updateConfig(hideSim2: Boolean, hideNetType: Boolean, notifHideCharging: Boolean, notifHideHotspot: Boolean, notifHideUsb: Boolean) {
        this.hideSim2 = hideSim2
        this.hideNetType = hideNetType
        hideCharging = notifHideCharging
        hideHotspot = notifHideHotspot
        hideUsb = notifHideUsb
        // Dead references are pruned and live views copied under the lock; applyUnit then runs
        // later on each view's own thread through post.
        synchronized(units) {
            units.removeAll { it.get() == null }
            units.mapNotNull { it.get() }
        }.forEach { unit -> unit.post { applyUnit(unit) } }
    }

    private fun track(unit: View) = synchronized(units) {
        if (units.none { it.get() === unit }) units += WeakReference(unit)
    }

    /** The second unit of its signal group goes with hideSim2; the type view with hideNetType. */
    private fun applyUnit(unit: View) {
        val group = unit.parent as? ViewGroup
        // A unit counts as second when an earlier sibling has exactly its class: with two children
        // A and B of one class, only B is second.
        val second = group != null && (0 until group.indexOfChild(unit)).any { group.getChildAt(it).javaClass == unit.javaClass }
        setHidden(unit, second && hideSim2)
        (Refl.get(typeField, unit) as? View)?.let { setHidden(it, hideNetType) }
    }

    /** Only a view hidden here is shown again, so SystemUI's own GONE stays. */
    private fun setHidden(view: View, hide: Boolean) = synchronized(hidden) {
        if (hide) {
            if (view.visibility != View.GONE) {
                view.visibility = View.GONE
                hidden += view
            }
        } else if (hidden.remove(view) && view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
        }
    }

    /** A hidden kind of notification never reaches SystemUI's pipeline. */
    private fun interceptPosted(chain: XposedInterface.Chain): Any? {
        val sbn = chain.getArg(0) as? StatusBarNotification ?: return chain.proceed()
        val channel = sbn.notification?.channelId.orEmpty().lowercase()
        // && binds tighter than ||, so each flag guards only its own words; the match is on the
        // lowercased channel id, so an id containing Charging becomes charging and matches charg.
        val hidden = hideUsb && "usb" in channel ||
            hideHotspot && ("tether" in channel || "hotspot" in channel) ||
            hideCharging && "charg" in channel
        // Returning null without proceeding means SystemUI's original method never runs for this
        // notification.
        return if (hidden) null else chain.proceed()
    }
}
