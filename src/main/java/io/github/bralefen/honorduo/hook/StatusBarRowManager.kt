package io.github.bralefen.honorduo.hook

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState
import io.github.bralefen.honorduo.render.GlyphView
import java.util.WeakHashMap

/**
 * Owns the trio glyph inside each status-bar icon row (HwSystemIcons): the [GlyphView] sits
 * beside the row's battery view, whose fields its [TrioState] reads, and the native icons it
 * replaces are settled by [StatusBarIconManager].
 */
object StatusBarRowManager {

    /** One registered row: [container] is the HwSystemIcons view, [row] the glyph placed in it. */
    class Host(val container: ViewGroup) {
        var row: GlyphView? = null
        var syncQueued = false
        // Last capsule area SystemUI gave the row: capsule on the left, reaching to x = capsuleRight.
        var capsuleLeft = false
        var capsuleRight = 0
    }

    private val hosts = WeakHashMap<ViewGroup, Host>()
    private var rowClass: Class<*> = Any::class.java
    @Volatile private var sSuppressed = false
    private var burnInStep = 0

    /** Anti-burn-in offsets in dp, one step per screen-on. */
    private val BURN_IN_DP = floatArrayOf(0f, 0.5f, 0f, -0.5f, 0f, 0.5f, 0f, -0.5f)

    /** True while the effective scope (control centre, shade, keyguard) hands the bar back. */
    val suppressed: Boolean
        get() = sSuppressed

    fun setSuppressed(value: Boolean) {
        if (sSuppressed == value) return
        sSuppressed = value
        syncAll(TrioConfig.appearance(), true)
        StatusBarIconManager.applyIconVisibility()
    }

    fun initFields(cls: Class<*>) {
        rowClass = cls
    }

    fun register(row: ViewGroup) {
        if (!rowClass.isInstance(row)) return
        val host = synchronized(hosts) { hosts.getOrPut(row) { Host(row) } }
        requestSync(host)
    }

    fun drop(row: ViewGroup) {
        val host = synchronized(hosts) { hosts.remove(row) } ?: return
        host.row?.let { (it.parent as? ViewGroup)?.removeView(it) }
        host.row = null
    }

    fun find(row: ViewGroup): Host? = synchronized(hosts) { hosts[row] }

    fun snapshot(): List<Host> = synchronized(hosts) { hosts.values.toList() }

    fun rowsCount(): Int = synchronized(hosts) { hosts.size }

    fun firstRowResources(): Resources? = snapshot().firstOrNull()?.container?.resources

    /** The registered row that holds this battery view, if any. */
    fun rowOfBattery(battery: View): Host? {
        var p = battery.parent
        while (p is ViewGroup) {
            if (rowClass.isInstance(p)) find(p)?.let { return it }
            p = p.parent
        }
        return null
    }

    /** Coalesces syncs of one row into a single pass on its looper. */
    fun requestSync(host: Host) {
        if (host.syncQueued) return
        host.syncQueued = true
        host.container.post {
            host.syncQueued = false
            syncRow(host, false)
        }
    }

    fun syncAll(appearance: TrioAppearance, force: Boolean) {
        for (host in snapshot()) syncRow(host, force, appearance)
    }

    /**
     * Places the glyph beside the row's battery view while the trio draws here, removes it
     * otherwise, then lets [StatusBarIconManager] hide or hand back the native icons.
     */
    fun syncRow(host: Host, force: Boolean, appearance: TrioAppearance = TrioConfig.appearance()) {
        val container = host.container
        if (!StatusBarIconManager.idsResolved) StatusBarIconManager.resolveIds(container.resources)
        val battery = StatusBarIconManager.batteryId.takeIf { it != 0 }?.let { container.findViewById<View>(it) }
        var glyph = host.row
        if (appearance.glyph && !suppressed && battery != null) {
            val parent = battery.parent as? ViewGroup ?: return
            if (glyph == null || glyph.parent !== parent || glyph.state?.host !== battery) {
                glyph?.let { (it.parent as? ViewGroup)?.removeView(it) }
                glyph = GlyphView(container.context)
                glyph.state = TrioState(battery)
                parent.addView(glyph, parent.indexOfChild(battery) + 1,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                host.row = glyph
            }
            if (glyph.visibility != View.VISIBLE) glyph.visibility = View.VISIBLE
            applyBurnIn(glyph, appearance)
            avoidCapsule(host)
            if (force) {
                glyph.requestLayout()
                glyph.invalidate()
            }
        } else if (glyph != null) {
            (glyph.parent as? ViewGroup)?.removeView(glyph)
            host.row = null
        }
        StatusBarIconManager.settle(container, appearance)
    }

    fun invalidateAll() {
        for (host in snapshot()) host.row?.let {
            it.requestLayout()
            it.invalidate()
        }
    }

    fun invalidateGlyphs() {
        for (host in snapshot()) host.row?.invalidate()
    }

    /** Each screen-on moves the glyphs one anti-burn-in step. */
    fun onScreenStateChanged(interactive: Boolean) {
        if (!interactive) return
        burnInStep = (burnInStep + 1) % BURN_IN_DP.size
        val appearance = TrioConfig.appearance()
        for (host in snapshot()) host.row?.let {
            applyBurnIn(it, appearance)
            it.invalidate()
        }
    }

    private fun applyBurnIn(glyph: GlyphView, appearance: TrioAppearance) {
        val density = glyph.resources.displayMetrics.density
        glyph.burnInDx = if (appearance.antiBurnIn) BURN_IN_DP[burnInStep] * density else 0f
        glyph.burnInDy = if (appearance.antiBurnIn) BURN_IN_DP[(burnInStep + 2) % BURN_IN_DP.size] * density else 0f
    }

    // region capsule avoidance
    fun handleCapsuleAvoidance(row: ViewGroup, left: Boolean, right: Int) {
        val host = find(row) ?: return
        host.capsuleLeft = left
        host.capsuleRight = right
        avoidCapsule(host)
    }

    fun checkCapsuleAvoidance(row: ViewGroup) {
        find(row)?.let { avoidCapsule(it) }
    }

    /** SystemUI's icon alpha pass also reaches the glyph; it gets back the alpha avoidance wants. */
    fun restoreIconAlpha(row: ViewGroup) {
        find(row)?.let { avoidCapsule(it) }
    }

    /** The glyph goes transparent while a left capsule reaches over it, and shows again after. */
    private fun avoidCapsule(host: Host) {
        val glyph = host.row ?: return
        val covered = host.capsuleLeft && host.capsuleRight > 0 && glyph.left < host.capsuleRight
        val alpha = if (covered) 0f else 1f
        if (glyph.alpha != alpha) glyph.alpha = alpha
    }
    // endregion
}
