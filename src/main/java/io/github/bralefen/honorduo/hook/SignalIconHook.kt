/*
 * Installs hooks on SystemUI's signal-icon setters and on the signal unit's updateView; each hook
 * lets the original method run first through chain.proceed() and then acts on its arguments. Icon
 * resource ids passed to the setters are recorded in TrioState and trio hosts are invalidated. For
 * the HnSignalUtils setter, the icon's network type is also stored under a slot index found by
 * climbing to the mobile group. That step does nothing until StatusBarIconManager has resolved its
 * ids. The updateView hook hides the unit's mMobileType view through StatusBarIconManager while
 * the appearance config owns the type. install returns the sum of the Int values TrioHooks.hook
 * returns for these hooks.
 */
package io.github.bralefen.honorduo.hook

import android.view.View
import android.view.ViewGroup
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.hook.Refl.cls
import io.github.bralefen.honorduo.hook.Refl.field
import io.github.bralefen.honorduo.hook.Refl.get
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState
import java.lang.reflect.Field

/**
 * Hooks SystemUI's signal icon setters to note signal icons and slot types, and hides the
 * signal unit's type view while the trio owns it.
 */
object SignalIconHook {

    /**
     * Cached mMobileType field of SignalUnitNormalView, assigned in hookTypeViews before that hook
     * is installed and read from the hook callback.
     */
    @Volatile
    private var sUnitTypeField: Field? = null

    // region signal icon callers
    private fun hookSignalIcons(module: XposedModule, classLoader: ClassLoader): Int {
        val newStyle = TrioHooks.hook(
            module, TrioHooks.methodNamed(cls("com.android.systemui.utils.HnSignalUtils", classLoader), "setIconForView", 2), "honorduo-signal-new"
        ) { chain -> chainIconWithSlot(chain) }
        val classic = TrioHooks.hook(
            module, TrioHooks.methodNamed(cls("com.android.systemui.utils.HwSignalUtil", classLoader), "setIconForView", 2), "honorduo-signal-classic"
        ) { chain -> chainIconOnly(chain) }
        return (0 + newStyle) + classic
    }

    private fun chainIconWithSlot(chain: XposedInterface.Chain): Any? {
        // The original setter runs first and its return value is passed through unchanged, so the
        // hook only observes.
        val result = chain.proceed()
        val view = chain.getArg(0) as? View
        val icon = chain.getArg(1)
        noteIcon(view, icon)
        // Slot typing needs a concrete Int resource id, while noteIcon accepts any Number.
        if (view != null && icon is Int) noteSlotType(view, icon)
        return result
    }

    private fun chainIconOnly(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        noteIcon(chain.getArg(0) as? View, chain.getArg(1))
        return result
    }
    // endregion

    // region dismantle type path
    private fun hookTypeViews(module: XposedModule, classLoader: ClassLoader): Int {
        // When this class is absent from the class loader, no type hook is installed and this part
        // contributes 0.
        val unit = cls("com.android.systemui.statusbar.SignalUnitNormalView", classLoader) ?: return 0
        sUnitTypeField = field(unit, "mMobileType")
        return TrioHooks.hook(module, TrioHooks.methodNamed(unit, "updateView", 2), "honorduo-unit-type") { chain ->
            chainTypeView(chain)
        }
    }

    private fun chainTypeView(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        val self = chain.thisObject ?: return result
        val streamType = chain.getArg(0) ?: return result
        val config = TrioConfig.appearance()
        if ((config.glyph || config.typeOutOfRing) && config.ownsType()) {
            val slot = get(sUnitTypeField, self)
            // Identity check: only the unit's own mMobileType view is hidden, and only when that
            // exact object was the first argument to updateView.
            if (slot === streamType && slot is View) StatusBarIconManager.hide(slot)
        }
        return result
    }
    // endregion

    fun install(module: XposedModule, classLoader: ClassLoader): Int {
        return hookSignalIcons(module, classLoader) + hookTypeViews(module, classLoader)
    }

    private fun mobileGroupOf(view: View): ViewGroup? {
        // Returns null until resolveIds has run and found a non-zero group id, so slot typing is
        // skipped early in startup.
        if (!StatusBarIconManager.idsResolved || StatusBarIconManager.mobileGroupId == 0) return null
        var parent = view.parent
        while (parent != null) {
            if (parent is ViewGroup && parent.id == StatusBarIconManager.mobileGroupId) return parent
            parent = (parent as? View)?.parent
        }
        return null
    }

    private fun noteIcon(view: View?, icon: Any?) {
        // Non-numeric icons and ids of 0 or below are ignored; for example, an icon cleared with 0
        // records nothing and triggers no invalidation.
        val resId = (icon as? Number)?.toInt() ?: return
        if (resId > 0) {
            TrioState.noteSignalIcon(view?.resources, resId)
            TrioHooks.invalidateHosts()
        }
    }

    private fun noteSlotType(view: View, icon: Int) {
        val type = TrioState.typeOfIcon(view.resources, icon) ?: return
        val group = mobileGroupOf(view) ?: return
        val children = group.childCount
        // Only groups with one or two children are indexed, so the recorded slot index is 0 or 1.
        if (children !in 1..<3) return
        var node: View = view
        // Climbs to the group's direct child that contains the view; if the parent chain ends
        // without reaching the group, nothing is recorded.
        while (true) {
            val parent = node.parent
            if (parent === group) break
            node = parent as? View ?: return
        }
        TrioState.setSlotType(group.indexOfChild(node), type)
    }
}
