package io.github.bralefen.honorduo.model

import android.content.SharedPreferences
import io.github.bralefen.honorduo.hook.TrioHooks
import io.github.libxposed.api.XposedModule

/**
 * The module's view of the settings: the framework's remote preferences [Prefs.NAME], read into
 * [TrioSettings] and a cached [TrioAppearance]; each change is read again and fanned out.
 */
object TrioConfig {

    @Volatile
    private var settings: TrioSettings = TrioSettings.defaults()

    @Volatile
    private var cached: TrioAppearance = TrioAppearance.of(settings)

    /** SharedPreferences holds its listeners weakly; this field keeps the one registered alive. */
    private var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    @JvmStatic
    fun install(module: XposedModule) {
        val prefs = module.getRemotePreferences(Prefs.NAME)
        reload(prefs)
        listener = SharedPreferences.OnSharedPreferenceChangeListener { sp, _ ->
            // One commit of many keys calls back once per key; only the first sees new settings.
            if (reload(sp)) TrioHooks.applyConfigChange()
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    private fun reload(prefs: SharedPreferences): Boolean {
        val next = TrioSettings.from(prefs)
        if (next == settings) return false
        settings = next
        cached = TrioAppearance.of(next)
        return true
    }

    @JvmStatic
    fun get(): TrioSettings = settings

    @JvmStatic
    fun appearance(): TrioAppearance = cached

    @JvmStatic
    fun debugLog(): Boolean = settings.debugLog
}
