package io.github.bralefen.honorduo.hook

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState
import java.lang.reflect.Method

/**
 * Shared install point. Each per-view hook lives in its own class
 * ([StatusBarRowManager] / [BarClockManager] / [BtBatteryHook] / ...).
 */
object TrioHooks {

    /**
     * The priorities match android.util.Log: INFO 4, WARN 5, ERROR 6.
     */
    const val TAG = "HonorDuo"
    const val LOG_INFO = 4
    const val LOG_WARN = 5
    const val LOG_ERROR = 6

    /**
     * Written in install and read by log from any thread.
     */
    @Volatile
    private var sModule: XposedModule? = null

    /** Uniform per-hook accounting; returns 1 when the hook was installed, 0 otherwise. */
    fun hook(module: XposedModule, method: Method?, id: String, interceptor: XposedInterface.Hooker): Int {
        // A missing method counts as 0 and is still reported, so the total counts only hooks
        // actually installed.
        if (method == null) {
            val reason = HookReport.missingReason()
            log(module, "skip $id: method not found ($reason)")
            HookReport.record(id, "", false, reason)
            return 0
        }
        val target = "${method.declaringClass.name}#${method.name}"
        // A throwing hook is recorded and counted as 0 so the remaining hooks still install.
        return try {
            // While the module is disabled the original method runs untouched.
            module.hook(method).setId(id).intercept { chain ->
                if (!TrioConfig.appearance().enabled) chain.proceed() else interceptor.intercept(chain)
            }
            HookReport.record(id, target, true)
            1
        } catch (t: Throwable) {
            log(module, "skip $id: $t")
            HookReport.record(id, target, false, "挂载异常：${t.javaClass.simpleName}: ${t.message}")
            0
        }
    }

    fun install(module: XposedModule, classLoader: ClassLoader) {
        sModule = module
        HookReport.attach(module)
        TrioConfig.install(module)

        // Falls back to Any so initFields always receives a non-null class when HwSystemIcons is
        // absent.
        StatusBarRowManager.initFields(Refl.cls("com.android.systemui.statusbar.HwSystemIcons", classLoader) ?: Any::class.java)

        var hooked = 0
        hooked += SystemBarHook.install(module, classLoader)
        hooked += SignalIconHook.install(module, classLoader)
        hooked += BarClockManager.hookPivotXY(module, classLoader)
        hooked += StatusBarIconHook.INSTANCE.install(module, classLoader)
        hooked += DualSignalHook.install(module, classLoader)
        hooked += SystemUiTweakHook.install(module, classLoader)
        hooked += CcVolumeHook.INSTANCE.install(module, classLoader)
        hooked += ShadeHook.install(module, classLoader)
        hooked += PanelExpansionHook.install(module, classLoader)
        hooked += CapsuleScaleHook.INSTANCE.install(module, classLoader)
        hooked += BtBatteryHook.install(module, classLoader)
        StackedSignalHook.install(module, classLoader)

        log(module, "HonorDuo installed, hooks=$hooked enabled=${TrioConfig.get().enabled}")
        HookReport.finish()
    }

    fun applyConfigChange() {
        // Config changes can arrive off the main thread; the call re-posts itself so every manager
        // below runs on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { applyConfigChange() }
            return
        }
        val appearance = TrioConfig.appearance()
        if (debugLog()) {
            log(LOG_INFO, "config changed, rows=${StatusBarRowManager.rowsCount()} enabled=${appearance.glyph} style=${appearance.style}")
        }
        StatusBarRowManager.syncAll(appearance, true)
        BarClockManager.sync(appearance)
        StatusBarIconManager.applyIconVisibility(appearance)
        SystemBarHook.applyPrivacyChipVisibility(appearance)
        StatusBarIconHook.INSTANCE.updateConfig(
            appearance.replaceWifiIcon,
            appearance.replaceStatusIcon,
            appearance.hideAlarmIcon,
            appearance.hideBluetoothIcon,
        )
        DualSignalHook.updateConfig(appearance.dualSignal, appearance.dualSignalLabel)
        SystemUiTweakHook.updateConfig(
            appearance.hideSim2,
            appearance.hideNetType,
            appearance.notifHideCharging,
            appearance.notifHideHotspot,
            appearance.notifHideUsb,
        )
        FpsTicker.INSTANCE.onConfigChanged()
        BatteryPresence.INSTANCE.onConfigChanged()
        TrioState.ensureDataActivitySampler()
        TrioState.ensureSimSampler()
    }

    fun invalidateGlyphs() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { invalidateGlyphs() }
            return
        }
        StatusBarRowManager.invalidateGlyphs()
    }

    fun invalidateHosts() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { invalidateHosts() }
            return
        }
        StatusBarRowManager.invalidateAll()
        BarClockManager.sync(TrioConfig.appearance())
    }

    fun ensureScreenStateTracker(systemUiContext: Context) {
        // Starts the tracker once per process; later calls are ignored, even with a different
        // context.
        if (sScreenTrackerStarted) return
        sScreenTrackerStarted = true
        ScreenStateTracker.INSTANCE.start(systemUiContext)
        // Always posts, so screen-state handling runs on the main looper whichever thread the
        // tracker reports from.
        ScreenStateTracker.INSTANCE.addListener { interactive ->
            Handler(Looper.getMainLooper()).post { onScreenStateChanged(interactive) }
        }
    }

    fun invalidateForTint() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { invalidateForTint() }
            return
        }
        StatusBarRowManager.invalidateAll()
        BarClockManager.refreshInk()
    }

    fun debugLog(): Boolean = TrioConfig.debugLog()

    /**
     * Returns the first declared method of this class whose name and parameter count match;
     * parameter types are not compared, and inherited methods are not searched. Any reflection
     * failure yields null, and every lookup is noted in the report either way.
     */
    fun methodNamed(clazz: Class<*>?, name: String, argCount: Int): Method? {
        var found: Method? = null
        try {
            val match = clazz?.declaredMethods?.firstOrNull { it.name == name && it.parameterTypes.size == argCount }
            if (match != null) {
                match.isAccessible = true
                found = match
            }
        } catch (_: Throwable) {}
        HookReport.noteMethod(clazz?.name, name, argCount, found != null)
        return found
    }

    /**
     * The message always reaches the report; it goes to the module log only once install has set
     * the module, and errors from that call are swallowed.
     */
    fun log(priority: Int, message: String) {
        HookReport.appendLog(message)
        val module = sModule
        if (module != null) {
            try {
                module.log(priority, TAG, message)
            } catch (_: Throwable) {
            }
        }
    }

    fun log(module: XposedModule, message: String) {
        HookReport.appendLog(message)
        try {
            module.log(LOG_INFO, TAG, message)
        } catch (_: Throwable) {
        }
    }

    private fun onScreenStateChanged(interactive: Boolean) {
        StatusBarIconManager.onScreenStateChanged(interactive)
        StatusBarRowManager.onScreenStateChanged(interactive)
        BarClockManager.onScreenStateChanged(interactive)
        // Samplers and hosts are refreshed only when the screen turns interactive.
        if (interactive) {
            TrioState.ensureDataActivitySampler()
            TrioState.ensureSimSampler()
            invalidateHosts()
            StatusBarIconManager.applyIconVisibility()
        }
    }

    private var sScreenTrackerStarted = false
}
