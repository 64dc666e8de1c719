/*
 * Keeps the app's settings in a private SharedPreferences file and copies each change into the
 * framework's remote preferences under the same file name. Every public setter commits the change
 * locally first and then hands the same edit to push, which does nothing but log when no framework
 * service is bound. Per-style settings are stored under keys built by Prefs.styledKey from a base
 * name and the current trio style, so each style keeps its own value. read and readForStyle turn
 * the stored keys into a TrioSettings object. syncAllToFramework, restorePrefs and importFromJson
 * rewrite many keys at once, to resync the framework or to restore, export and import snapshots.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import io.github.bralefen.honorduo.HonorDuoApp
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each instance only holds the application context, so any number of instances can exist and they
 * all read and write the same preference file.
 */
class SettingsRepository(context: Context) {

    /**
     * Taking the application context means a repository kept longer than the caller does not keep
     * a passed-in Activity alive.
     */
    private val appContext = context.applicationContext

    /**
     * Looked up on every call rather than cached; Android returns the same shared instance for the
     * same file name within a process, so writes from any instance are visible to the others.
     */
    private fun preferences(): SharedPreferences =
        appContext.getSharedPreferences("honorduo_settings", Context.MODE_PRIVATE)

    /**
     * Read fresh on each access, so TrioSettings.from always gets the density of the current
     * display configuration rather than one captured at construction.
     */
    private val density: Float
        get() = appContext.resources.displayMetrics.density

    /**
     * Read from the application object on every use, so a service that binds or unbinds after this
     * repository was created is picked up by the next write.
     */
    private val service
        get() = HonorDuoApp.xposedService

    /** Mirrors a local write into the framework's remote preferences. */
    private fun push(write: (SharedPreferences.Editor) -> Unit) {
        // Copied into a local val so the null check below smart-casts it and the same instance is
        // used for the whole push.
        val service = service

        // The local write has already been committed by the caller at this point, so an unbound
        // framework only means the remote copy lags behind; nothing is queued here for later.
        if (service == null) {
            Log.w(TAG, "framework not bound, settings will sync on connect")
            return
        }

        // Any exception from getting the remote preferences, from the write lambda or from the
        // commit is caught and logged, so a failed push never undoes or aborts the local write
        // made before it.
        runCatching {
            val prefs = service.getRemotePreferences("honorduo_settings")
            val editor = prefs.edit()
            write(editor)
            // commit returns only after the write is done, so the remote copy is updated when push
            // returns.
            editor.commit()
        }.onFailure { Log.e(TAG, "cannot push settings to framework", it) }
    }

    /**
     * Uses whatever trio style is stored, so the per-style fields come from the currently selected
     * style.
     */
    fun read(): TrioSettings = TrioSettings.from(preferences(), density)

    /**
     * Style used by every per-style setter below; an absent trio_style is read as 0 and then
     * normalized.
     */
    private fun style(): Int = Prefs.normalizeTrioStyle(preferences().getInt("trio_style", 0))

    /** Reads the settings as seen by the given trio style. */
    fun readForStyle(trioStyle: Int): TrioSettings =
        TrioSettings.from(preferences(), density, Prefs.normalizeTrioStyle(trioStyle))

    /** Writes a per-style key locally, then pushes the same write. */
    private fun writeStyled(style: Int, base: String, write: (SharedPreferences.Editor, String) -> Unit) {
        // The key is computed once and passed to both the local and the remote write, so both
        // stores get exactly the same key even if the stored style changes in between.
        val key = Prefs.styledKey(base, style)
        val editor = preferences().edit()
        write(editor, key)
        editor.commit()
        push { write(it, key) }
    }

    /**
     * The local commit comes before the push, so the local file stays the source of truth and a
     * failed or skipped push leaves it unchanged.
     */
    private fun writeBoolean(key: String, value: Boolean) {
        val editor = preferences().edit()
        editor.putBoolean(key, value)
        editor.commit()
        push { it.putBoolean(key, value) }
    }

    /** Several keys in one commit and one push. */
    private fun writeBooleans(vararg entries: Pair<String, Boolean>) {
        val editor = preferences().edit()
        // All pairs go into one editor and one commit, so readers never see only some of them
        // applied.
        for ((key, value) in entries) editor.putBoolean(key, value)
        editor.commit()
        push {
            for ((key, value) in entries) it.putBoolean(key, value)
        }
    }

    private fun writeInt(key: String, value: Int) {
        val editor = preferences().edit()
        editor.putInt(key, value)
        editor.commit()
        push { it.putInt(key, value) }
    }

    private fun writeString(key: String, value: String) {
        val editor = preferences().edit()
        editor.putString(key, value)
        editor.commit()
        push { it.putString(key, value) }
    }

    fun setEnabled(value: Boolean) = writeBoolean("enabled", value)

    /**
     * Turning merge on also turns dual-signal off in the same commit; turning it off leaves
     * dual_signal untouched, so both flags can be false but never both set to true through these
     * setters.
     */
    fun setMergeIcons(value: Boolean) {
        // Mutually exclusive with dual-signal
        if (value) writeBooleans("merge_icons" to true, "dual_signal" to false)
        else writeBoolean("merge_icons", false)
    }

    /**
     * Mirror of setMergeIcons: on clears merge_icons in the same write, off changes only
     * dual_signal.
     */
    fun setDualSignal(value: Boolean) {
        // Mutually exclusive with merge-icons
        if (value) writeBooleans("dual_signal" to true, "merge_icons" to false)
        else writeBoolean("dual_signal", false)
    }

    fun setTypeShort5A(value: Boolean) = writeBoolean("type_short_5a", value)
    fun setShowPercent(value: Boolean) = writeBoolean("show_percent", value)
    fun setShowCollisionBox(value: Boolean) = writeBoolean("show_collision_box", value)

    // Per-style layout: each trio style keeps its own value.
    fun setShowWifi(value: Boolean) = writeStyled(style(), "show_wifi") { editor, key -> editor.putBoolean(key, value) }

    /**
     * style() is read at call time, so each per-style setter changes only the style that is
     * selected when it runs.
     */
    fun setShowMobile(value: Boolean) = writeStyled(style(), "show_mobile") { editor, key -> editor.putBoolean(key, value) }

    fun setShowValue(value: Boolean) = writeStyled(style(), "show_value") { editor, key -> editor.putBoolean(key, value) }

    fun setShowBolt(value: Boolean) = writeStyled(style(), "show_bolt") { editor, key -> editor.putBoolean(key, value) }

    /**
     * Values outside 0..1 are pulled to the nearest end before storing: 5 is stored as 1, -2 as 0.
     */
    fun setSignalMode(value: Int) =
        writeStyled(style(), "signal_mode") { editor, key -> editor.putInt(key, value.coerceIn(0, 1)) }

    /**
     * The setter's name and its stored key differ; readers and syncAllToFramework use
     * swap_wifi_value, so the key must not be renamed on its own.
     */
    fun setValueCentred(value: Boolean) =
        writeStyled(style(), "swap_wifi_value") { editor, key -> editor.putBoolean(key, value) }

    fun setMobileTypeMode(value: Int) =
        writeStyled(style(), "mobile_type_mode") { editor, key -> editor.putInt(key, value) }

    fun setStackedSignal(value: Boolean) =
        writeStyled(style(), "stacked_signal") { editor, key -> editor.putBoolean(key, value) }

    fun setDualSim(value: Boolean) =
        writeStyled(style(), "dual_sim_signal") { editor, key -> editor.putBoolean(key, value) }

    fun setDualSignalLabel(value: Boolean) = writeBoolean("dual_signal_label", value)

    fun setHarmonyStacked(value: Boolean) = writeBoolean("harmony_stacked", value)

    fun setHideSim2(value: Boolean) = writeBoolean("systemui.hide_sim2", value)
    fun setHideNetType(value: Boolean) = writeBoolean("systemui.hide_net_type", value)

    fun setReplaceWifiIcon(value: Boolean) = writeBoolean("replace_wifi_icon", value)
    fun setReplaceStatusIcon(value: Boolean) = writeBoolean("replace_status_icon", value)

    fun setShowSim1(value: Boolean) =
        writeStyled(style(), "show_sim_1") { editor, key -> editor.putBoolean(key, value) }
    fun setShowSim2(value: Boolean) =
        writeStyled(style(), "show_sim_2") { editor, key -> editor.putBoolean(key, value) }
    fun setShowMobileActivity(value: Boolean) =
        writeStyled(style(), "show_mobile_activity") { editor, key -> editor.putBoolean(key, value) }
    fun setNotifHideUsb(value: Boolean) = writeBoolean("systemui.notif.hide_usb", value)
    fun setNotifHideHotspot(value: Boolean) = writeBoolean("systemui.notif.hide_hotspot", value)
    fun setNotifHideCharging(value: Boolean) = writeBoolean("systemui.notif.hide_charging", value)
    /**
     * These three setters store the normalized value, so a value outside the accepted set is never
     * written as given.
     */
    fun setNavLabels(value: Int) = writeInt("nav_labels", Prefs.normalizeNavLabels(value))
    fun setNavStyle(value: Int) = writeInt("nav_style", Prefs.normalizeNavStyle(value))
    /**
     * Changing trio_style changes which per-style keys every later per-style setter and read uses;
     * the per-style keys of the old style stay stored.
     */
    fun setTrioStyle(value: Int) = writeInt("trio_style", Prefs.normalizeTrioStyle(value))

    /**
     * Writes the ring layout together with the visibility and mode fields that depend on it, all
     * from one TrioSettings snapshot, under the keys of that snapshot's normalized style.
     */
    fun applyRingAssignment(s: TrioSettings) {
        val style = Prefs.normalizeTrioStyle(s.trioStyle)
        // One lambda serves both the local and the remote editor, so the two stores receive the
        // same set of keys and values.
        val write: (SharedPreferences.Editor) -> Unit = { editor ->
            editor.putBoolean("enabled", s.enabled)
            editor.putBoolean("merge_icons", s.mergeIcons)
            editor.putString(Prefs.styledKey("ring_layout", style), Prefs.encodeLayout(s.ringZones))
            editor.putBoolean(Prefs.styledKey("show_wifi", style), s.showWifi)
            editor.putBoolean(Prefs.styledKey("show_mobile", style), s.showMobile)
            editor.putBoolean(Prefs.styledKey("show_value", style), s.showValue)
            editor.putBoolean(Prefs.styledKey("show_bolt", style), s.showBolt)
            editor.putBoolean(Prefs.styledKey("show_sim_1", style), s.showSim1)
            editor.putBoolean(Prefs.styledKey("show_sim_2", style), s.showSim2)
            editor.putInt(Prefs.styledKey("mobile_type_mode", style), s.mobileTypeMode)
            editor.putInt(Prefs.styledKey("signal_mode", style), s.signalMode)
        }
        val editor = preferences().edit()
        write(editor)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new values.
        editor.apply()
        // The remote copy is committed synchronously inside push, unlike the local apply above.
        push(write)
    }

    fun setTrioMorph(value: Boolean) = writeBoolean("trio_morph", value)

    /** Turning MORPH on also turns the real-icon style off. */
    fun setTrioMorphExclusive(value: Boolean) =
        if (value) writeBooleans("trio_morph" to true, "panel_native_icons" to false)
        else writeBoolean("trio_morph", false)
    /**
     * All three values go through a Prefs resolve function before storage, so what is stored can
     * differ from the argument.
     */
    fun setTrioRowGap(value: Int) = writeInt("trio_row_gap", Prefs.resolveTrioRowGap(value))
    fun setTrioMorphDebug(value: Int) = writeInt("trio_morph_debug", Prefs.resolveMorphDebug(value))
    fun setTrioDigitSize(value: Int) = writeInt("trio_digit_size", Prefs.resolveTrioDigitSize(value))
    fun setTrioMorphToast(value: Boolean) = writeBoolean("trio_morph_toast", value)

    fun setPanelNativeIcons(value: Boolean) = writeBoolean("panel_native_icons", value)

    /** Turning the real-icon style on also turns MORPH off; see above. */
    fun setPanelNativeIconsExclusive(value: Boolean) =
        if (value) writeBooleans("panel_native_icons" to true, "trio_morph" to false)
        else writeBoolean("panel_native_icons", false)

    /**
     * Returns the live preferences map as SharedPreferences.getAll gives it; restorePrefs expects
     * exactly this shape.
     */
    fun capturePrefs(): Map<String, Any?> = preferences().all

    /** Restores a snapshot taken by [capturePrefs], writing and pushing only the differences. */
    fun restorePrefs(snapshot: Map<String, Any?>) {
        // Compared against the current stored map so that only real differences are written and
        // pushed.
        val current = preferences().all
        val changed = LinkedHashMap<String, Any>()
        for ((key, value) in snapshot) {
            // A null in the snapshot is skipped rather than treated as removal, so that key keeps
            // its current value.
            if (value == null) continue
            // Plain equality: for example snapshot {a: 1} against current {a: 2, b: true} puts a=1
            // into changed and b into removed.
            if (current[key] == value) continue
            changed[key] = value
        }
        // Keys that exist NOW but did not in the snapshot must be REMOVED.
        val removed = current.keys.filter { it !in snapshot }
        // When nothing differs, neither the local file nor the framework is touched.
        if (changed.isEmpty() && removed.isEmpty()) return
        // The same lambda drives both stores, so changed values and removed keys match in both.
        val write: (SharedPreferences.Editor) -> Unit = { editor ->
            for ((key, value) in changed) {
                // Only the value types SharedPreferences can hold are handled; a set keeps only
                // its String elements.
                when (value) {
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is String -> editor.putString(key, value)
                    is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
            for (key in removed) editor.remove(key)
        }
        val editor = preferences().edit()
        write(editor)
        // Committed locally before the push, as with every other write in this class.
        editor.commit()
        push(write)
    }

    // --- export / import --------------------------------------------------

    fun exportToJson(): String {
        // Produces a JSON object with one member per stored key, keeping each value's JSON type
        // where one exists.
        val root = JSONObject()
        for ((key, value) in preferences().all) {
            when (value) {
                is Boolean -> root.put(key, value)
                is Int -> root.put(key, value)
                is Long -> root.put(key, value)
                is Float -> root.put(key, value.toDouble())
                is String -> root.put(key, value)
                is Set<*> -> root.put(key, JSONArray(value.filterIsInstance<String>()))
                // A null value is written as an empty JSON string.
                null -> root.put(key, "")
                else -> root.put(key, value.toString())
            }
        }
        // toString(2) indents nested levels by two spaces, which keeps the export readable;
        // importFromJson accepts either form.
        return root.toString(2)
    }

    /** Write the bundled author preset and push it to the framework. */
    fun importBundledPreset(assetPath: String = "presets/author.json"): Int {
        // If the asset is missing, the IOException from open propagates before anything is
        // written; use closes the reader even when reading fails.
        val text =
            appContext.assets.open(assetPath).bufferedReader().use { it.readText() }
        return importFromJson(text)
    }

    fun importFromJson(json: String): Int {
        // A malformed document throws here, before an editor gets any value, so a bad import
        // leaves all settings as they were.
        val root = JSONObject(json)
        val editor = preferences().edit()
        var count = 0
        // Keys in the JSON are added or overwritten; stored keys that the JSON does not mention
        // are kept, unlike restorePrefs, which removes them.
        for (key in root.keys()) {
            // opt returns null only for absent keys, and those are skipped without counting.
            when (val value = root.opt(key) ?: continue) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Double -> editor.putFloat(key, value.toFloat())
                is String -> editor.putString(key, value)
                is JSONArray -> editor.putStringSet(key, HashSet<String>().apply {
                    // Each array element becomes a string through optString, and a HashSet drops
                    // duplicate elements.
                    for (i in 0 until value.length()) add(value.optString(i))
                })
                else -> editor.putString(key, value.toString())
            }
            // Counts every key written, whatever branch stored it; the caller gets this number as
            // the return value.
            count++
        }
        // All imported keys go into one local commit, so a partly applied import is never stored.
        editor.commit()
        // The framework is updated through syncAllToFramework rather than by replaying these puts,
        // so it receives the values as TrioSettings reads them back, for the current style only.
        syncAllToFramework()
        return count
    }

    /**
     * The scope is normalized before storage, and syncAllToFramework normalizes it again before
     * pushing.
     */
    fun setEffectiveScope(value: Int) = writeInt("effective_scope", Prefs.INSTANCE.normalizeScope(value))
    fun setPerfPower(value: Boolean) = writeBoolean("perf_power", value)

    fun setPerfFps(value: Boolean) = writeBoolean("perf_fps", value)
    fun setPerfRunning(value: Boolean) = writeBoolean("perf_running", value)
    fun setPerfTemp(value: Boolean) = writeBoolean("perf_temp", value)
    fun setPerfTempChargingOnly(value: Boolean) = writeBoolean("perf_temp_charging_only", value)
    fun setPerfLineGap(value: Int) = writeInt("perf_line_gap", value)

    fun setClockSeconds(value: Boolean) = writeBoolean("clock_seconds", value)
    fun setClockDate(value: Boolean) = writeBoolean("clock_date", value)
    fun setClockWeekday(value: Boolean) = writeBoolean("clock_weekday", value)
    fun setClockSize(value: Int) = writeInt("clock_size", value)
    fun setClockStyle(value: Int) = writeInt("clock_style", value)
    fun setClockInkCentre(value: Boolean) = writeBoolean("clock_ink_centre", value)
    fun setRingTextFitOpening(value: Boolean) = writeBoolean("ring_text_fit_opening", value)
    fun setRingRowPitchFollow(value: Boolean) = writeBoolean("ring_row_pitch_follow", value)
    fun setRingSpacingX(value: Int) = writeInt("ring_spacing_x", value)
    fun setRingSpacingY(value: Int) = writeInt("ring_spacing_y", value)
    fun setRingCentreOnCircle(value: Boolean) = writeBoolean("ring_centre_on_circle", value)

    fun setClockTopOffsetX(value: Int) = writeInt("clock_top_offset_x", value)
    fun setClockBottomOffsetX(value: Int) = writeInt("clock_bottom_offset_x", value)
    fun setClockLunarGap(value: Int) = writeInt("clock_lunar_gap", value)
    fun setClockRowGap(value: Int) = writeInt("clock_row_gap", value)
    fun setClockLunar(value: Boolean) = writeBoolean("clock_lunar", value)
    fun setClockDateFormat(value: Int) = writeInt("clock_date_format", value)
    fun setClockWeekdayFormat(value: Int) = writeInt("clock_weekday_format", value)
    fun setClockWeatherStyle(value: Int) = writeInt("clock_weather_style", value)
    fun setClockWeather(value: Boolean) = writeBoolean("clock_weather", value)
    fun setShadeWeather(value: Boolean) = writeBoolean("shade_weather", value)
    fun setShadeWeatherStyle(value: Int) = writeInt("shade_weather_style", value)
    fun setShadeWeatherOpensApp(value: Boolean) = writeBoolean("shade_weather_opens_app", value)
    fun setShadeHideBell(value: Boolean) = writeBoolean("shade_hide_notif_bell", value)
    fun setShadeHidePower(value: Boolean) = writeBoolean("shade_hide_cc_power", value)
    fun setHideStatusClock(value: Boolean) = writeBoolean("hide_status_clock", value)
    fun setHideAlarmIcon(value: Boolean) = writeBoolean("hide_alarm_icon", value)
    fun setHideBluetoothIcon(value: Boolean) = writeBoolean("hide_bluetooth_icon", value)
    fun setHidePrivacyChip(value: Boolean) = writeBoolean("hide_privacy_chip", value)
    fun setShadeLunar(value: Boolean) = writeBoolean("shade_lunar", value)
    fun setColorClockWeatherOnDark(value: Int) = writeInt("color_clock_weather_on_dark", value)
    fun setColorClockWeatherOnLight(value: Int) = writeInt("color_clock_weather_on_light", value)
    /** Restores the default colour of every role. */
    fun resetRoleColors() {
        // Writes a fixed value for each of the sixteen role and clock colour keys; the same
        // sixteen key and value pairs are repeated in the push below, so a change to one list must
        // be made to the other.
        val editor = preferences().edit()
        editor.putInt("color_normal_on_dark", 0)
        editor.putInt("color_normal_on_light", 0)
        editor.putInt("color_critical_on_dark", -50384)
        editor.putInt("color_critical_on_light", -50384)
        editor.putInt("color_charging_on_dark", -13318311)
        editor.putInt("color_charging_on_light", -14708931)
        editor.putInt("color_low_on_dark", -870144)
        editor.putInt("color_low_on_light", -3565824)
        editor.putInt("color_high_temp_on_dark", -47814)
        editor.putInt("color_high_temp_on_light", -50384)
        editor.putInt("color_clock_weekday_on_dark", 0)
        editor.putInt("color_clock_weekday_on_light", 0)
        editor.putInt("color_clock_date_on_dark", 0)
        editor.putInt("color_clock_date_on_light", 0)
        editor.putInt("color_clock_lunar_on_dark", 0)
        editor.putInt("color_clock_lunar_on_light", 0)
        editor.commit()
        // Same keys and values as the local write above, in the same order.
        push {
            it.putInt("color_normal_on_dark", 0)
            it.putInt("color_normal_on_light", 0)
            it.putInt("color_critical_on_dark", -50384)
            it.putInt("color_critical_on_light", -50384)
            it.putInt("color_charging_on_dark", -13318311)
            it.putInt("color_charging_on_light", -14708931)
            it.putInt("color_low_on_dark", -870144)
            it.putInt("color_low_on_light", -3565824)
            it.putInt("color_high_temp_on_dark", -47814)
            it.putInt("color_high_temp_on_light", -50384)
            it.putInt("color_clock_weekday_on_dark", 0)
            it.putInt("color_clock_weekday_on_light", 0)
            it.putInt("color_clock_date_on_dark", 0)
            it.putInt("color_clock_date_on_light", 0)
            it.putInt("color_clock_lunar_on_dark", 0)
            it.putInt("color_clock_lunar_on_light", 0)
        }
    }
    fun setRoleColors(value: Boolean) = writeBoolean("role_colors", value)
    fun setRoleColorsTemp(value: Boolean) = writeBoolean("role_colors_temp", value)
    fun setColorNormalOnDark(value: Int) = writeInt("color_normal_on_dark", value)
    fun setColorNormalOnLight(value: Int) = writeInt("color_normal_on_light", value)
    fun setColorCriticalOnDark(value: Int) = writeInt("color_critical_on_dark", value)
    fun setColorCriticalOnLight(value: Int) = writeInt("color_critical_on_light", value)
    fun setColorChargingOnDark(value: Int) = writeInt("color_charging_on_dark", value)
    fun setColorChargingOnLight(value: Int) = writeInt("color_charging_on_light", value)
    fun setColorLowOnDark(value: Int) = writeInt("color_low_on_dark", value)
    fun setColorLowOnLight(value: Int) = writeInt("color_low_on_light", value)
    fun setColorHighTempOnDark(value: Int) = writeInt("color_high_temp_on_dark", value)
    fun setColorHighTempOnLight(value: Int) = writeInt("color_high_temp_on_light", value)
    fun setColorClockWeekdayOnDark(value: Int) = writeInt("color_clock_weekday_on_dark", value)
    fun setColorClockWeekdayOnLight(value: Int) = writeInt("color_clock_weekday_on_light", value)
    fun setColorClockDateOnDark(value: Int) = writeInt("color_clock_date_on_dark", value)
    fun setColorClockDateOnLight(value: Int) = writeInt("color_clock_date_on_light", value)
    fun setColorClockLunarOnDark(value: Int) = writeInt("color_clock_lunar_on_dark", value)
    fun setColorClockLunarOnLight(value: Int) = writeInt("color_clock_lunar_on_light", value)
    fun setWifiScale(value: Int) = writeInt("wifi_scale", value)
    fun setCapsuleLength(value: Int) = writeInt("capsule_length", value)
    /**
     * Stored values are kept within 0..300; for example 450 is stored as 300.
     */
    fun setCapGap(value: Int) = writeInt("cap_gap", value.coerceIn(0, 300))
    fun setCapsuleLeftDx(value: Int) = writeInt("capsule_left_dx", value)
    fun setCapsuleLeftDy(value: Int) = writeInt("capsule_left_dy", value)
    fun setCapsuleRightDx(value: Int) = writeInt("capsule_right_dx", value)
    fun setCapsuleRightDy(value: Int) = writeInt("capsule_right_dy", value)
    fun setTypeHideOnWifi(value: Boolean) = writeBoolean("type_hide_on_wifi", value)

    fun setCapsuleNoScale(value: Boolean) = writeBoolean("capsule_no_scale", value)
    fun setChargingShowsValue(value: Boolean) = writeBoolean("charging_shows_value", value)
    fun setPerfScale(value: Int) = writeInt("perf_scale_pct", value)
    fun setPerfWeight(value: Int) = writeInt("perf_weight", value)
    fun setGlyphScale(value: Int) = writeInt("glyph_scale_pct", value)
    fun setAodNativeBar(value: Boolean) = writeBoolean("aod_native_bar", value)
    fun setMagicos10Invert(value: Boolean) = writeBoolean("magicos10_invert", value)
    /**
     * Stores the low threshold together with a critical threshold no higher than it, both in one
     * local commit and one push.
     */
    fun setLowThreshold(value: Int) {
        // Prefs.clamp is given bounds 0 and 100 before anything else uses the value.
        val low = Prefs.clamp(value, 0, 100)
        // The stored critical threshold, or 20 when none is stored, is lowered to the new low
        // value when it is above it: low 15 with critical 20 stores critical 15, while low 40
        // keeps critical 20.
        val critical = minOf(
            preferences().getInt("critical_threshold", 20),
            low,
        )
        preferences().edit()
            .putInt("low_threshold", low)
            .putInt("critical_threshold", critical)
            .commit()
        // Both keys are pushed together so the framework never gets one of them without the other.
        push {
            it.putInt("low_threshold", low)
            it.putInt("critical_threshold", critical)
        }
    }

    /**
     * Only the 0..100 bounds are passed here; unlike setLowThreshold, the low threshold is not
     * read or adjusted.
     */
    fun setCriticalThreshold(value: Int) = writeInt("critical_threshold", Prefs.clamp(value, 0, 100))
    fun setRingStroke(value: Int) = writeInt("ring_stroke", value)
    fun setSignalPitch(value: Int) = writeInt("signal_pitch_pct", value)
    /**
     * Bounds 4 and 5 are the only ones passed for the column count.
     */
    fun setSignalColumns(value: Int) = writeInt("signal_columns", Prefs.clamp(value, 4, 5))
    fun setRingStackFlat(value: Boolean) = writeBoolean("ring_stack_flat", value)
    fun setOpeningTextInset(value: Boolean) = writeBoolean("opening_text_inset", value)
    fun setArcStroke(value: Int) = writeInt("arc_stroke", value)
    fun setNormalThreshold(value: Int) = writeInt("normal_threshold", Prefs.clamp(value, 0, 100))
    /**
     * The temperature threshold is given bounds 30 and 60, unlike the percentage thresholds around
     * it, which use 0 and 100.
     */
    fun setTempThreshold(value: Int) = writeInt("temp_threshold", Prefs.clamp(value, 30, 60))
    fun setChargingThreshold(value: Int) = writeInt("charging_threshold", Prefs.clamp(value, 0, 100))
    fun setValueSize(value: Int) = writeInt("value_size", value)
    fun setValueWeight(value: Int) = writeInt("value_weight", value)
    fun setClockWeight(value: Int) = writeInt("clock_weight", value)
    fun setTypeSize(value: Int) = writeInt("type_size", value)
    fun setOutTypeSize(value: Int) = writeInt("out_type_size_dp", value)
    fun setOutTypeMarginLeft(value: Int) = writeInt("out_type_margin_left_dp", value)

    fun setOutTypeMarginRight(value: Int) = writeInt("out_type_margin_right_dp", value)

    fun setOutSignalMargin(value: Int) = writeInt("out_signal_margin_dp", value)

    fun setOutSignalSize(value: Int) = writeInt("out_signal_size_dp", value)
    /**
     * The order array is stored as the string Prefs.encodeOutOrder makes from it, and
     * syncAllToFramework pushes it through the same encoder.
     */
    fun setOutOrder(order: IntArray) = writeString("out_ring_order", Prefs.encodeOutOrder(order))
    fun setOutDotSize(value: Int) = writeInt("out_dot_size_pct", value)
    fun setSignalBarWidth(value: Int) = writeInt("signal_bar_width_pct", value)
    fun setStackStyle(value: Int) = writeInt("stack_style", value)
    fun setStackLabel(value: Int) = writeInt("stack_label", value)
    fun setBoltAnim(value: Int) = writeInt("bolt_anim", value)
    fun setBoltSpeed(value: Int) = writeInt("bolt_speed", value)
    fun setBoltScale(value: Int) = writeInt("bolt_scale", value)
    fun setDotScale(value: Int) = writeInt("dot_scale", value)
    fun setAntiBurnIn(value: Boolean) = writeBoolean("anti_burn_in", value)
    fun setTrafficArrows(value: Boolean) = writeBoolean("traffic_arrows", value)
    fun setMobileTrafficArrows(value: Boolean) = writeBoolean("mobile_traffic_arrows", value)
    fun setTrioChargeBreath(value: Boolean) = writeBoolean("trio_charge_breath", value)
    /**
     * Stored in the range 0..3; 0 is off.
     */
    fun setTrioBtBattery(value: Int) = writeInt("trio_bt_battery", value.coerceIn(0, 3))
    fun setTrioCompactRow(value: Boolean) = writeBoolean("trio_compact_row", value)
    fun setTrioKeepIcons(value: Boolean) = writeBoolean("trio_keep_icons", value)
    fun setTypeSuffixScale(value: Int) = writeInt("type_suffix_scale", value)
    fun setTypeWeight(value: Int) = writeInt("type_weight", value)
    fun setTrackAlpha(value: Int) = writeInt("track_alpha", value)
    fun setDataSimOnly(value: Boolean) = writeBoolean("data_sim_only", value)
    fun setCcVolumeLongpress(value: Boolean) = writeBoolean("cc_volume_longpress", value)
    fun setConflictWarning(value: Boolean) = writeBoolean("conflict_warning", value)

    /**
     * Stored as given; syncAllToFramework pushes it from the fontPath field of TrioSettings.
     */
    fun setFontPath(value: String) = writeString("font_path", value)

    // Debug log switch.
    fun setDebugLog(value: Boolean) = writeBoolean("debug_log", value)

    // Welcome dialog never-show-again flag. LOCAL ONLY, never pushed to the framework.
    fun setWelcomeNever(value: Boolean) {
        // Written with commit but never passed to push, and syncAllToFramework does not include
        // this key either.
        val editor = preferences().edit()
        editor.putBoolean("welcome_never", value)
        editor.commit()
    }

    /**
     * Returns false when the flag has never been written.
     */
    fun welcomeNever(): Boolean = preferences().getBoolean("welcome_never", false)

    /** Pushes every setting to the framework; debug_log is passed on as stored locally. */
    fun syncAllToFramework() {
        // Builds one TrioSettings from the local file and pushes a broad set of its fields in a
        // single remote commit; the local file itself is not written.
        val prefs = preferences()
        val settings = TrioSettings.from(prefs, density)
        // Per-style keys are pushed only for this style, so other styles' values reach the
        // framework only through their own earlier writes.
        val style = Prefs.normalizeTrioStyle(settings.trioStyle)
        push { editor ->
            editor.putBoolean("enabled", settings.enabled)
            editor.putBoolean("merge_icons", settings.mergeIcons)
            // Values come from TrioSettings, so the framework receives what TrioSettings.from
            // reads back rather than the raw stored entries.
            editor.putInt("effective_scope", Prefs.INSTANCE.normalizeScope(settings.effectiveScope))
            editor.putBoolean(Prefs.styledKey("show_wifi", style), settings.showWifi)
            editor.putBoolean(Prefs.styledKey("show_mobile", style), settings.showMobile)
            editor.putBoolean(Prefs.styledKey("show_value", style), settings.showValue)
            editor.putBoolean(Prefs.styledKey("show_bolt", style), settings.showBolt)
            editor.putBoolean(Prefs.styledKey("dual_sim_signal", style), settings.dualSim)
            editor.putBoolean(Prefs.styledKey("show_sim_1", style), settings.showSim1)
            editor.putBoolean(Prefs.styledKey("show_sim_2", style), settings.showSim2)
            editor.putInt(Prefs.styledKey("mobile_type_mode", style), settings.mobileTypeMode)
            editor.putBoolean(Prefs.styledKey("swap_wifi_value", style), settings.valueCentred)
            // The raw trioStyle from settings is pushed here, while the styled keys above use its
            // normalized form.
            editor.putInt("trio_style", settings.trioStyle)
            editor.putInt("nav_style", settings.navStyle)
            editor.putInt("nav_labels", settings.navLabels)
            // The layout goes through Prefs.encodeLayout, the same encoder applyRingAssignment
            // uses, so both paths store one format.
            editor.putString(Prefs.styledKey("ring_layout", style), Prefs.encodeLayout(settings.ringZones))
            editor.putBoolean("data_sim_only", settings.dataSimOnly)
            editor.putBoolean("perf_power", settings.perfPower)
            editor.putBoolean("perf_running", settings.perfRunning)
            editor.putBoolean("clock_seconds", settings.clockSeconds)
            editor.putBoolean("clock_date", settings.clockDate)
            editor.putBoolean("clock_weekday", settings.clockWeekday)
            editor.putInt("clock_top_offset_x", settings.clockTopOffsetX)
            editor.putInt("clock_bottom_offset_x", settings.clockBottomOffsetX)
            editor.putInt("clock_lunar_gap", settings.clockLunarGap)
            editor.putInt("clock_row_gap", settings.clockRowGap)
            editor.putBoolean("clock_lunar", settings.clockLunar)
            editor.putInt("clock_date_format", settings.clockDateFormat)
            editor.putInt("clock_weekday_format", settings.clockWeekdayFormat)
            editor.putInt("color_clock_weekday_on_dark", settings.clockWeekdayColorOnDark)
            editor.putInt("color_clock_weekday_on_light", settings.clockWeekdayColorOnLight)
            editor.putInt("color_clock_date_on_dark", settings.clockDateColorOnDark)
            editor.putInt("color_clock_date_on_light", settings.clockDateColorOnLight)
            editor.putInt("color_clock_lunar_on_dark", settings.clockLunarColorOnDark)
            editor.putInt("color_clock_lunar_on_light", settings.clockLunarColorOnLight)
            editor.putBoolean("clock_weather", settings.clockWeather)
            editor.putInt("clock_weather_style", settings.clockWeatherStyle)
            editor.putInt("clock_style", settings.clockStyle)
            editor.putBoolean("shade_hide_cc_power", settings.shadeHidePower)
            editor.putBoolean("shade_hide_notif_bell", settings.shadeHideBell)
            editor.putBoolean("hide_status_clock", settings.hideStatusClock)
            editor.putBoolean("hide_alarm_icon", settings.hideAlarmIcon)
            editor.putBoolean("hide_bluetooth_icon", settings.hideBluetoothIcon)
            editor.putBoolean("hide_privacy_chip", settings.hidePrivacyChip)
            editor.putBoolean("shade_lunar", settings.shadeLunar)
            editor.putBoolean("shade_weather", settings.shadeWeather)
            editor.putInt("shade_weather_style", settings.shadeWeatherStyle)
            editor.putInt("color_clock_weather_on_dark", settings.clockWeatherColorOnDark)
            editor.putInt("color_clock_weather_on_light", settings.clockWeatherColorOnLight)
            editor.putBoolean("perf_temp", settings.perfTemp)
            editor.putBoolean("perf_temp_charging_only", settings.perfTempChargingOnly)
            editor.putBoolean("charging_shows_value", settings.chargingShowsValue)
            editor.putInt("wifi_scale", settings.wifiScale)
            editor.putInt("capsule_length", settings.capsuleLength)
            editor.putInt("capsule_left_dx", settings.capsuleLeftDx)
            editor.putInt("capsule_left_dy", settings.capsuleLeftDy)
            editor.putInt("capsule_right_dx", settings.capsuleRightDx)
            editor.putInt("capsule_right_dy", settings.capsuleRightDy)
            editor.putBoolean("type_hide_on_wifi", settings.typeHideOnWifi)
            editor.putInt("perf_scale_pct", settings.perfScale)
            editor.putInt("perf_weight", settings.perfWeight)
            editor.putInt("glyph_scale_pct", settings.glyphScale)
            editor.putBoolean("role_colors", settings.roleColors)
            editor.putInt("color_critical_on_dark", settings.criticalOnDark)
            editor.putInt("color_critical_on_light", settings.criticalOnLight)
            editor.putInt("color_charging_on_dark", settings.chargingOnDark)
            editor.putInt("color_charging_on_light", settings.chargingOnLight)
            editor.putInt("color_low_on_dark", settings.lowOnDark)
            editor.putInt("color_low_on_light", settings.lowOnLight)
            editor.putInt("low_threshold", settings.lowThreshold)
            editor.putInt("critical_threshold", settings.criticalThreshold)
            editor.putInt("ring_stroke", settings.ringStroke)
            editor.putInt("arc_stroke", settings.arcStroke)
            editor.putInt("value_size", settings.valueSize)
            editor.putInt("value_weight", settings.valueWeight)
            editor.putInt("clock_size", settings.clockSize)
            editor.putInt("clock_weight", settings.clockWeight)
            editor.putInt("type_size", settings.typeSize)
            editor.putInt("out_type_size_dp", settings.outTypeSize)
            editor.putInt("out_signal_size_dp", settings.outSignalSize)
            editor.putInt("out_dot_size_pct", settings.outDotSize)
            editor.putInt("stack_style", settings.stackStyle)
            editor.putInt("stack_label", settings.stackLabel)
            editor.putBoolean("anti_burn_in", settings.antiBurnIn)
            editor.putInt("signal_columns", settings.signalColumns)
            editor.putInt("out_type_margin_left_dp", settings.outTypeMarginLeft)
            editor.putInt("out_type_margin_right_dp", settings.outTypeMarginRight)
            editor.putInt("out_signal_margin_dp", settings.outSignalMargin)
            editor.putInt("type_suffix_scale", settings.typeSuffixScale)
            editor.putInt("type_weight", settings.typeWeight)
            editor.putInt("track_alpha", settings.trackAlpha)
            editor.putString("font_path", settings.fontPath)
            editor.putInt("bolt_scale", settings.boltScale)
            editor.putInt("bolt_anim", settings.boltAnim)
            editor.putInt("bolt_speed", settings.boltSpeed)
            editor.putInt("dot_scale", settings.dotScale)
            editor.putString("out_ring_order", Prefs.encodeOutOrder(settings.outOrder))
            editor.putBoolean("trio_morph", settings.trioMorph)
            editor.putInt("trio_row_gap", settings.trioRowGap)
            editor.putInt("trio_digit_size", settings.trioDigitSize)
            editor.putInt("trio_morph_debug", settings.trioMorphDebug)
            editor.putBoolean("trio_morph_toast", settings.trioMorphToast)
            editor.putBoolean("traffic_arrows", settings.trafficArrows)
            editor.putBoolean("mobile_traffic_arrows", settings.mobileTrafficArrows)
            editor.putBoolean("trio_charge_breath", settings.trioChargeBreath)
            editor.putInt("trio_bt_battery", settings.trioBtBattery)
            editor.putBoolean("trio_compact_row", settings.trioCompactRow)
            editor.putBoolean("trio_keep_icons", settings.trioKeepIcons)
            editor.putBoolean("capsule_no_scale", settings.capsuleNoScale)
            editor.putBoolean("panel_native_icons", settings.panelNativeIcons)
            editor.putBoolean("aod_native_bar", settings.aodNativeBar)
            editor.putBoolean("magicos10_invert", settings.magicos10Invert)
            // These per-style keys sit among the shared ones but still use the current style's
            // key, like the block at the top.
            editor.putBoolean(Prefs.styledKey("show_mobile_activity", style), settings.showMobileActivity)
            editor.putInt(Prefs.styledKey("signal_mode", style), settings.signalMode)
            editor.putBoolean(Prefs.styledKey("stacked_signal", style), settings.stackedSignal)
            editor.putBoolean("dual_signal", settings.dualSignal)
            editor.putBoolean("dual_signal_label", settings.dualSignalLabel)
            editor.putBoolean("harmony_stacked", settings.harmonyStacked)
            editor.putBoolean("type_short_5a", settings.typeShort5A)
            editor.putBoolean("show_percent", settings.showPercent)
            editor.putBoolean("show_collision_box", settings.showCollisionBox)
            editor.putBoolean("conflict_warning", settings.conflictWarning)
            editor.putBoolean("replace_status_icon", settings.replaceStatusIcon)
            editor.putBoolean("replace_wifi_icon", settings.replaceWifiIcon)
            editor.putBoolean("cc_volume_longpress", settings.ccVolumeLongpress)
            editor.putBoolean("systemui.hide_sim2", settings.hideSim2)
            editor.putBoolean("systemui.hide_net_type", settings.hideNetType)
            editor.putBoolean("systemui.notif.hide_charging", settings.notifHideCharging)
            editor.putBoolean("systemui.notif.hide_hotspot", settings.notifHideHotspot)
            editor.putBoolean("systemui.notif.hide_usb", settings.notifHideUsb)
            editor.putBoolean("shade_weather_opens_app", settings.shadeWeatherOpensApp)
            editor.putBoolean("perf_fps", settings.perfFps)
            editor.putInt("perf_line_gap", settings.perfLineGap)
            editor.putInt("cap_gap", settings.capGap)
            editor.putInt("charging_threshold", settings.chargingThreshold)
            editor.putInt("normal_threshold", settings.normalThreshold)
            editor.putInt("temp_threshold", settings.tempThreshold)
            editor.putBoolean("role_colors_temp", settings.roleColorsTemp)
            editor.putInt("color_normal_on_dark", settings.normalOnDark)
            editor.putInt("color_normal_on_light", settings.normalOnLight)
            editor.putInt("color_high_temp_on_dark", settings.highTempOnDark)
            editor.putInt("color_high_temp_on_light", settings.highTempOnLight)
            editor.putBoolean("clock_ink_centre", settings.clockInkCentre)
            editor.putBoolean("ring_centre_on_circle", settings.ringCentreOnCircle)
            editor.putBoolean("ring_row_pitch_follow", settings.ringRowPitchFollow)
            editor.putInt("ring_spacing_x", settings.ringSpacingX)
            editor.putInt("ring_spacing_y", settings.ringSpacingY)
            editor.putBoolean("ring_stack_flat", settings.ringStackFlat)
            editor.putBoolean("ring_text_fit_opening", settings.ringTextFitOpening)
            editor.putBoolean("opening_text_inset", settings.openingTextInset)
            editor.putInt("signal_pitch_pct", settings.signalPitch)
            editor.putInt("signal_bar_width_pct", settings.signalBarWidth)
            // debug_log is taken straight from the local file rather than from TrioSettings, with
            // false when absent.
            editor.putBoolean("debug_log", prefs.getBoolean("debug_log", false))
        }
    }

    /**
     * Places [part] in ring slot 1..3. Any other position removes it from
     * every slot; for the type part, position 4 also sets mobile type mode 2.
     */
    fun setRingPartPosition(part: TrioZones.Part, position: Int) {
        // Works from a full settings snapshot so that applyRingAssignment can rewrite the layout
        // and its dependent fields together.
        val current = read()
        // Positions 1, 2 and 3 map to slot indexes 0, 1 and 2; TrioZones.withPiece builds the new
        // assignment.
        if (position in 1..3) {
            applyRingAssignment(TrioZones.withPiece(current, position - 1, part))
            return
        }
        // Per-style keys of styles that are not current are not pushed by syncAllToFramework.
        val withoutPiece = current.copy()
        // The part is compared in its encoded form, the same form the zone arrays hold.
        val moved = TrioZones.encodePart(part)
        withoutPiece.ringZones = TrioSettings.copyZones(current.ringZones)
        // Each slot gets a new array without the part: for example slots [[x, p], [p], []] with p
        // being the moved part become [[x], [], []]; every other entry keeps its order.
        for (slot in withoutPiece.ringZones.indices) {
            withoutPiece.ringZones[slot] = withoutPiece.ringZones[slot].filterNot { zone -> zone == moved }.toIntArray()
        }
        // For the type part, position 4 sets mobile type mode 2 and any other position outside
        // 1..3 sets mode 0; other parts leave the mode as it was.
        if (part == TrioZones.Part.TYPE) withoutPiece.mobileTypeMode = if (position == 4) 2 else 0
        applyRingAssignment(withoutPiece)
    }

    /** Places Wi-Fi in ring slot 1..3 and shows it; any other position hides it and removes it from every slot. */
    fun setWifiPosition(position: Int) {
        // Same shape as setRingPartPosition, with Wi-Fi visibility in place of the mobile type
        // mode.
        val current = read()
        if (position in 1..3) {
            applyRingAssignment(
                TrioZones.withPiece(current, position - 1, TrioZones.Part.WIFI).also {
                    // Placing Wi-Fi in a slot also forces it visible, so a placed but hidden Wi-Fi
                    // is not left behind.
                    it.showWifi = true
                },
            )
            return
        }
        val withoutWifi = current.copy()
        // Any position outside 1..3, including 0 or a negative one, hides Wi-Fi and takes it out
        // of every slot.
        withoutWifi.showWifi = false
        val moved = TrioZones.encodePart(TrioZones.Part.WIFI)
        withoutWifi.ringZones = TrioSettings.copyZones(current.ringZones)
        for (slot in withoutWifi.ringZones.indices) {
            // Same per-slot filtering as in setRingPartPosition, keyed on the encoded Wi-Fi part.
            withoutWifi.ringZones[slot] = withoutWifi.ringZones[slot].filterNot { zone -> zone == moved }.toIntArray()
        }
        applyRingAssignment(withoutWifi)
    }

    private companion object {
        /**
         * Tag used for the warning and error logs written by push.
         */
        const val TAG = "HonorDuo"
    }
}
