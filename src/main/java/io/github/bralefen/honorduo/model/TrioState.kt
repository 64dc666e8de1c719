/*
 * Gathers what the trio painter draws from two kinds of source. Battery level, charging and
 * power-save values are read by reflection, either from a system battery manager found in the
 * host's class loader or from the host view's own fields. Signal, SIM, Wi-Fi, clock and weather
 * values are published as process-wide statics. Status-bar icon names are sorted into signal
 * codes, SIM slots are polled through SubscriptionManager and TelephonyManager, and main-looper
 * handlers keep sampling only while the screen is on. attachContext must run first: it stores the
 * context that the samplers and lookups depend on. Each refresh then copies the statics into the
 * instance fields and resolves the ink.
 */
package io.github.bralefen.honorduo.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import io.github.bralefen.honorduo.hook.BatteryPresence
import io.github.bralefen.honorduo.hook.ClockTicker
import io.github.bralefen.honorduo.hook.FpsTicker
import io.github.bralefen.honorduo.hook.Refl
import io.github.bralefen.honorduo.hook.ScreenStateTracker
import io.github.bralefen.honorduo.hook.TrioHooks
import io.github.bralefen.honorduo.hook.WeatherManager
import io.github.bralefen.honorduo.hook.WifiPresence
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import android.Manifest
import androidx.core.content.ContextCompat

/**
 * Snapshot of everything the trio painter reads: the host battery fields
 * (level / charging / power-save), read by reflection, plus the statics fed by
 * the attached producers (Wi-Fi bars, mobile bars, SIM slots, clock, weather).
 * Never throws.
 */
class TrioState(val host: View) {

    /**
     * Battery percent, -1 until read. The current value is passed back as the fallback on each
     * read.
     */
    @JvmField var level: Int = -1
    /**
     * Also forced true whenever sChargingAttached is set, on either engine.
     */
    @JvmField var charging: Boolean = false
    @JvmField var powerSave: Boolean = false
    /**
     * True only for levels in 0..lowThreshold, so an unknown level of -1 never counts as low.
     */
    @JvmField var low: Boolean = false
    /** Glyph morph fraction 0..1; frozen at 0 unless live morphing is on. */
    @JvmField var morphFraction: Float = 0f
    /**
     * Only the manager engine writes this field. When the host fields are used, it keeps whatever
     * value it last had.
     */
    @JvmField var quickCharging: Boolean = false   // Honor quick / super quick / turbo charge
    /** Resolved ARGB ink, fetched once per refresh. */
    @JvmField var ink: Int = 0

    /** The drawing foreground: cached ink, else the default foreground. */
    fun foreground(): Int = if (ink != 0) ink else DEFAULT_FOREGROUND
    /**
     * Copied from sWifiTrafficUp on each refresh. The same applies to the next flag with
     * sWifiTrafficDown.
     */
    @JvmField var wifiTrafficUp: Boolean = false
    @JvmField var wifiTrafficDown: Boolean = false
    /**
     * Copied from sWifiLevel, which absorb sets from Wi-Fi icon codes by subtracting C_WIFI_BASE.
     */
    @JvmField var wifiLevel: Int = -1                  // 0..4 Wi-Fi strength, -1 unknown
    /** 5 GHz Wi-Fi strength, -1 unknown. */
    @JvmField var wifiLevel5: Int = -1
    /** Wi-Fi standard; 0 unknown. */
    @JvmField var wifiStandard: Int = 0
    /** Connected Bluetooth device battery percent, -1 unknown. */
    @JvmField var btBatteryLevel: Int = -1
    /**
     * Starts from sMobileLevel. refresh then forces it to 0 when every present SIM is disabled,
     * and fills it from the data slot's bars if it is still negative.
     */
    @JvmField var mobileLevel: Int = -1                // 0..4 mobile signal bars
    /** False while the Wi-Fi radio is off. */
    @JvmField var wifiPresent: Boolean = true
    /** Mobile type label e.g. "5G"; "" = none. */
    @JvmField var mobileType: String = ""
    /** Per-slot signal bars (0..4), -1 unknown; slot0/slot1. */
    @JvmField var slotLevels: IntArray = intArrayOf(-1, -1)
    /** Per-slot type label; "" unknown. */
    @JvmField var slotTypes: Array<String> = arrayOf("", "")
    /** Number of slots with a known signal level, 0..2. */
    @JvmField var sims: Int = 0

    /**
     * The order matters. The fields are located first, and the manager is tried once per process.
     * Queued icons are folded in before the Wi-Fi and mobile statics are copied, so icons queued
     * earlier count in this same refresh. The ink is resolved last.
     */
    fun refresh() {
        // This lookup repeats on each refresh until the host class yields mLevel.
        ensureHostFields(host.javaClass)
        ensureManager(host.javaClass.classLoader)

        // Engine 1: HwBatteryManager in the SystemUI loader (null when absent).
        val mgrInst = manager()
        // Engine 1 is used only when both the manager instance and its mLevel field were found.
        // Otherwise the host view's fields are read.
        if (mgrInst != null && mgrLevel != null) {
            level = Refl.getInt(mgrLevel, mgrInst, level)
            // A true sChargingAttached wins even when the manager reports not charging.
            charging = Refl.getBool(mgrCharging, mgrInst, charging) || sChargingAttached
            powerSave = Refl.getBool(mgrPowerSave, mgrInst, powerSave)
            // Any one of the three manager flags marks quick charging. A missing field reads as
            // false.
            quickCharging =
                Refl.getBool(mgrQuick, mgrInst, false) ||
                    Refl.getBool(mgrSuperQuick, mgrInst, false) ||
                    Refl.getBool(mgrTurbo, mgrInst, false)
        } else {
            // Engine 2: mirror the host view's own fields.
            level = Refl.getInt(hostLevel, host, level)
            charging = Refl.getBool(hostCharging, host, charging) || sChargingAttached
            powerSave = Refl.getBool(hostPowerSave, host, powerSave)
        }

        // For example, with a threshold of 15, a level of 15 is low and a level of 16 is not.
        low = level in 0..TrioConfig.appearance().lowThreshold

        // Fold queued icons now that resources are attached.
        resolvePending(resourcesOf(host))

        wifiLevel = sWifiLevel
        wifiLevel5 = sWifiLevel5
        wifiStandard = sWifiStandard
        // Bluetooth battery only when a ring carries code 14 and the trio toggle is on.
        val settings = TrioConfig.get()
        // The battery is shown only if some ring zone contains 14 and the low two bits of
        // trioBtBattery are set. For example, a setting of 2 gives 2 and 3 = 2, so the level is
        // shown; a setting of 4 gives 0, so it reads -1.
        btBatteryLevel = if (settings.ringZones.any { 14 in it } &&
            (settings.trioBtBattery and 3) != 0
        ) sBtBatteryLevel else -1
        wifiTrafficUp = sWifiTrafficUp
        wifiTrafficDown = sWifiTrafficDown
        mobileLevel = sMobileLevel
        // Every present SIM is disabled -> no signal.
        if (sSlotPolled) {
            // Set once any slot is present. anyActive also needs that slot not to be disabled.
            var activeAlong = false
            var anyActive = false
            for (i in 0 until SIM_SLOTS) {
                if (sSlotPresent.getOrNull(i) == true) {
                    activeAlong = true
                    if (sSlotDisabled.getOrNull(i) != true) anyActive = true
                }
            }
            // Example: slot 0 is present and disabled, and slot 1 is absent, so the level becomes
            // 0. With no present slot at all, mobileLevel is left unchanged.
            if (activeAlong && !anyActive) mobileLevel = 0
        }
        wifiPresent = sWifiPresent
        // Type of the default-data slot, else the first non-empty slot, else the global label.
        mobileType = run {
            // An unknown data slot of -1 falls back to slot 0.
            val slot = if (sDataSlot in 0 until SIM_SLOTS) sDataSlot else 0
            // An empty label for that slot falls through to any non-empty slot, then to the global
            // sMobileType.
            sSlotTypes.getOrNull(slot)?.takeIf { it.isNotEmpty() }
                ?: sSlotTypes.firstOrNull { it.isNotEmpty() }
                ?: sMobileType
        }

        // When live morphing is off, the fraction stays 0 whatever the producer publishes.
        morphFraction = if (TrioConfig.appearance().morphLive) sMorphFraction else 0f

        val types = sSlotTypes
        // A new array is copied only when the contents differ. setSlotType replaces sSlotTypes
        // with a fresh copy, so the instance never shares the static array.
        if (!slotTypes.contentEquals(types)) slotTypes = types.copyOf()
        // Disabled slot -> 0 bars; present slot -> current level, else the last known one.
        val sl = sSlotLevels; val last = sSlotLastLevels
        for (i in 0 until SIM_SLOTS) {
            // Example: a disabled slot shows 0 bars even if its last level was 3. A present slot
            // with a current level of -1 and a last level of 2 shows 2.
            slotLevels[i] = when {
                sSlotDisabled.getOrNull(i) == true -> 0
                sSlotPresent.getOrNull(i) == true -> when {
                    (sl.getOrNull(i) ?: -1) >= 0 -> sl[i]
                    (last.getOrNull(i) ?: -1) >= 0 -> last[i]
                    else -> -1
                }
                else -> -1
            }
        }
        // This counts the raw polled levels, not slotLevels. A slot shown from its last known
        // level does not count. Disabled slots do count, because sampleSims stores 0 for them.
        sims = (if (sl[0] >= 0) 1 else 0) + (if (sl[1] >= 0) 1 else 0)
        // This only fills a still-unknown level, using the data slot's polled bars.
        if (mobileLevel < 0 && sDataSlot in 0 until SIM_SLOTS && sl[sDataSlot] >= 0) {
            mobileLevel = sl[sDataSlot]
        }
        // The ink is resolved last, after all the signal fields have been settled.
        ink = resolveInk()
    }

    /** Resolve the drawing ink from the host's tint, then its border view's
     *  default color, then white; optionally inverts the RGB channels. */
    private fun resolveInk(): Int {
        // A tint of 0 is treated as unset, and the lookup moves on.
        var ink = Refl.getInt(hostTint, host, 0)
        if (ink == 0) {
            // The border's mDefaultColor field is looked up once, from the first border class
            // seen, and then reused.
            Refl.get(hostBorder, host)?.let { border ->
                val bf = borderInk ?: Refl.field(border.javaClass, "mDefaultColor")
                    .also { borderInk = it }
                ink = Refl.getInt(bf, border, 0)
            }
        }
        if (ink == 0) {
            // Night mode is probed, but both modes fall back to white.
            nightMode()
            ink = WHITE
        }
        // Example: 0xFF202020 becomes 0xFFDFDFDF. Opaque black 0xFF000000 becomes 0xFFFFFFFF.
        if (TrioConfig.get().magicos10Invert) {
            // Invert RGB, keep alpha.
            ink = (ink.inv() and 0xFFFFFF) or (ink and 0xFFFFFF.inv())
        }
        // The phase text is part of the dedupe key, so switching the invert setting logs again
        // even when the color is the same.
        noteInk(ink, if (TrioConfig.get().magicos10Invert) "inverted" else "resolved")
        return ink
    }

    /** Log the resolved ink on transitions only. */
    private fun noteInk(color: Int, phase: String) {
        // Nothing is built or logged unless debug logging is on.
        if (!TrioHooks.debugLog()) return
        val key = "ink: $phase -> ${Integer.toHexString(color)}"
        // The color is logged only when the key text differs from the last one logged.
        if (key == sLastInk) return
        sLastInk = key
        TrioHooks.log(Log.INFO, key)
    }

    /** True when the app configuration is in night mode. */
    private fun nightMode(): Boolean {
        // Before attachContext there is no context, and this reports false.
        val c = appContext() ?: return false
        return try {
            (c.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        } catch (_: Throwable) { false }
    }

    /**
     * All of this state is shared by every TrioState in the process. Producers, handlers and
     * broadcast receivers write it, and refresh reads it.
     */
    companion object {
        /** Signal icon classification codes. */
        private const val C_CLEAR = -2
        private const val C_IGNORE = -1
        private const val C_TYPE = -3
        private const val C_WIFI_BASE = 100 // wifi bars = C_WIFI_BASE + 0..4
        const val SIM_SLOTS = 2
        /**
         * NaN never equals itself, so readers must test this with isNaN rather than ==.
         */
        const val POWER_UNKNOWN = Float.NaN
        const val TEMP_UNKNOWN = Int.MIN_VALUE
        /**
         * -1 as an Int is 0xFFFFFFFF, which is opaque white in ARGB. WHITE uses the same value.
         */
        private const val DEFAULT_FOREGROUND = -1
        private const val WHITE = -1
        /**
         * When the queue is full, the oldest queued id is dropped to make room.
         */
        private const val PENDING_MAX = 8
        private const val BOLT_PROMPT_MS = 5000L // charge prompt window after plugging in
        /**
         * These are the handler periods: data-activity polling, SIM polling, and the delay after a
         * SIM broadcast.
         */
        private const val DATA_ACTIVITY_POLL_MS = 1000L
        private const val SIMS_INTERVAL_MS = 2_000L
        private const val SIMS_EVENT_DEBOUNCE_MS = 500L

        /** Charging power in watts; NaN = no data. */
        @JvmField @Volatile var sChargePowerW: Float = POWER_UNKNOWN
        /** Battery temperature in whole °C; TEMP_UNKNOWN = no data. */
        @JvmField @Volatile var sBatteryTempC: Int = TEMP_UNKNOWN

        /**
         * These texts start empty. refresh does not copy them, so the painter reads these statics
         * directly.
         */
        @JvmField @Volatile var sClockText: String = ""
        @JvmField @Volatile var sClockDate: String = ""
        @JvmField @Volatile var sClockBarText: String = ""
        @JvmField @Volatile var sClockWeekday: String = ""
        @JvmField @Volatile var sClockLunar: String = ""
        @JvmField @Volatile var sWeather: String = ""
        /** True while the QS panel is expanded. */
        @JvmField @Volatile var sPanelExpanded = false
        /** Measured FPS from FpsTicker. */
        @JvmField @Volatile var sFps: Int = 0
        /**
         * refresh copies this value only while morphLive is on.
         */
        @JvmField @Volatile var sMorphFraction: Float = 0f

        /**
         * refresh mirrors these signal statics into the instance fields of the same name.
         */
        @JvmField @Volatile var sWifiLevel: Int = -1
        @JvmField @Volatile var sWifiLevel5: Int = -1
        @JvmField @Volatile var sWifiStandard: Int = 0
        @JvmField @Volatile var sWifiTrafficUp: Boolean = false
        @JvmField @Volatile var sWifiTrafficDown: Boolean = false
        @JvmField @Volatile var sBtBatteryLevel: Int = -1
        @JvmField @Volatile var sMobileLevel: Int = -1
        @JvmField @Volatile var sWifiPresent: Boolean = true
        @JvmField @Volatile var sMobileType: String = ""
        /** Data-activity bitmask: 1=in, 2=out, 3=inout, 0=none. */
        @JvmField @Volatile var sDataActivity: Int = 0
        /** Per-slot type labels; "" unknown. */
        @Volatile private var sSlotTypes: Array<String> = arrayOf("", "")
        /**
         * The last ink log key, used by noteInk to skip repeats.
         */
        @Volatile private var sLastInk: String = ""
        /** Per-slot type labels from the telephony poll. */
        private var sRadioTypes: Array<String> = arrayOf("", "")
        /** Per-slot type labels from the status bar icons. */
        private var sIconTypes: Array<String> = arrayOf("", "")

        /** Icon ids queued before their view had resources. */
        private val PENDING = ArrayList<Int>()
        /**
         * Memo of icon id to code. absorb reuses only the level codes from it.
         */
        private val CLASSIFIED = ConcurrentHashMap<Int, Int>()
        /** Icon id -> type label ("" when none). */
        private val TYPE_NAMES = HashMap<Int, String>()

        /**
         * This becomes true only once mLevel is found. Until then, every refresh repeats all five
         * lookups.
         */
        private var hostFieldsReady = false
        private var hostLevel: Field? = null
        private var hostCharging: Field? = null
        private var hostPowerSave: Field? = null
        private var hostTint: Field? = null
        private var hostBorder: Field? = null
        private var borderInk: Field? = null
        /**
         * Set before the lookup, so a missing manager class is never searched for again.
         */
        private var mgrTried = false
        private var mgrGetInstance: Method? = null
        private var mgrLevel: Field? = null
        private var mgrCharging: Field? = null
        private var mgrPowerSave: Field? = null
        private var mgrQuick: Field? = null
        private var mgrSuperQuick: Field? = null
        private var mgrTurbo: Field? = null
        /**
         * romTried and uiccTried likewise make their reflective lookups one-shot, whatever the
         * result.
         */
        private var romTried = false
        private var romTypes: Array<*>? = null
        private var uiccTried = false
        private var uiccMethod: Method? = null

        /**
         * ORed into charging by refresh on both engines.
         */
        @JvmField @Volatile var sChargingAttached: Boolean = false

        /**
         * Weak so the application context is not pinned. attachContext sets it at most once.
         */
        @Volatile private var sContextRef: WeakReference<Context>? = null

        /**
         * Charging state seen on the previous boltPromptShown call. A false-to-true change starts
         * the window.
         */
        private var sBoltWasCharging: Boolean = false
        private var sBoltWindowStart: Long = 0L
        /**
         * The listener flags stay set once registration succeeds. The sampler flags are cleared
         * when a sampler stops with the screen off, so the ensure calls can restart it.
         */
        private var sDataActivityStarted = false
        private var sDataActivitySampler = false
        private var sSimStateStarted = false
        private var sSimSampler = false

        // Consecutive polls with no active subscription while a SIM is inserted.
        private var sAllInactiveStreak = 0
        /**
         * Until this is set, slotPresent reports true and slotDisabled reports false.
         */
        @JvmField @Volatile var sSlotPolled = false
        // Consecutive polls where an inserted slot had no active subscription.
        private var sSlotAbsentStreak: IntArray = intArrayOf(0, 0)
        /**
         * sampleSims replaces these arrays instead of writing into them. A reference taken earlier
         * therefore keeps the old values, which pollSimsNow relies on.
         */
        @JvmField @Volatile var sSlotLevels: IntArray = intArrayOf(-1, -1)
        @JvmField @Volatile var sSlotPresent: BooleanArray = booleanArrayOf(true, true)
        @JvmField @Volatile var sSlotDisabled: BooleanArray = booleanArrayOf(false, false)
        @JvmField @Volatile var sSlotLastLevels: IntArray = intArrayOf(-1, -1)
        /** Slot owning the default data subscription; -1 unknown. */
        @JvmField @Volatile var sDataSlot: Int = -1

        /**
         * Set by the broadcast receiver so that a burst of broadcasts posts only one delayed
         * refresh.
         */
        private var sSimEventPending = false
        private val sSimEventHandler = Handler(Looper.getMainLooper())
        private val sSimEventRefresh = Runnable {
            // Cleared first, so a broadcast arriving during the sample schedules another one.
            sSimEventPending = false
            // With the screen off the sample is skipped, and the next broadcast schedules a new
            // attempt.
            if (!ScreenStateTracker.INSTANCE.isScreenOn()) return@Runnable
            sampleSims(appContext())
            TrioHooks.invalidateHosts()
        }

        /**
         * Null before attachContext or after the context has been collected.
         */
        private fun appContext(): Context? = sContextRef?.get()

        /**
         * Example: a memoized code of 3 sets sMobileLevel to 3 straight away, while a type id runs
         * classify again.
         */
        private fun absorb(res: Resources, id: Int) {
            // Only signal-level codes are reused from the memo; type and ignored ids are
            // classified again so their data activity and type label side effects run each time.
            val code = CLASSIFIED[id]?.takeIf { it != C_TYPE && it != C_IGNORE }
                ?: classify(res, id)
            // Type and ignored codes leave both levels untouched.
            if (code == C_IGNORE || code == C_TYPE) return
            when {
                code == C_CLEAR -> sMobileLevel = 0
                // A code of 102 gives sWifiLevel 2. Any other non-negative code below 100 is taken
                // as mobile bars.
                code >= C_WIFI_BASE -> sWifiLevel = code - C_WIFI_BASE
                else -> sMobileLevel = code
            }
        }

        /**
         * Every result is memoized, including C_IGNORE and C_TYPE, but absorb skips those two when
         * it reads the memo.
         */
        private fun classify(res: Resources, id: Int): Int {
            val code = computeCode(res, id)
            CLASSIFIED[id] = code
            return code
        }

        /** Classify an icon by its resource entry name. */
        private fun computeCode(res: Resources, id: Int): Int {
            val name: String? = try {
                res.getResourceEntryName(id)
            } catch (_: Throwable) {
                // A failed name lookup yields C_IGNORE, which absorb classifies again next time.
                return C_IGNORE
            }
            // "activity_inout" is tested first because "activity_in" is a substring of it and
            // would otherwise match.
            if (name != null) {
                when {
                    "activity_inout" in name -> sDataActivity = 3
                    "activity_in" in name -> sDataActivity = 1
                    "activity_out" in name -> sDataActivity = 2
                }
                // Type names are checked before signal names. A disabled type name yields "",
                // which clears sMobileType but still returns C_TYPE.
                val type = typeOfName(name)
                if (type != null) {
                    setMobileType(type)
                    return C_TYPE
                }
                // A Wi-Fi name must either start with the main Wi-Fi signal prefix, or use the
                // second Wi-Fi prefix and also contain "_signal_".
                val wifi = name.startsWith("stat_sys_wifi_signal") ||
                    (name.startsWith("stat_sys_wifi2") && "_signal_" in name)
                if (wifi || name.startsWith("stat_sys_signal")) {
                    // Example: "stat_sys_signal_3" gives 3, and "stat_sys_wifi_signal_2" gives
                    // 102.
                    val level = parseLevel(name)
                    if (level >= 0) return if (wifi) level + C_WIFI_BASE else level
                    // Only these two exact names clear the mobile level. Other unparsed signal
                    // names are ignored.
                    if (name == "stat_sys_signal_null" || name == "stat_sys_signal_flightmode") {
                        return C_CLEAR
                    }
                }
            }
            return C_IGNORE
        }

        /**
         * The fields are looked up by name on the host's runtime class.
         */
        private fun ensureHostFields(c: Class<*>) {
            if (hostFieldsReady) return
            hostLevel = Refl.field(c, "mLevel")
            hostCharging = Refl.field(c, "mIsCharging")
            hostPowerSave = Refl.field(c, "mIsPowerSave")
            hostTint = Refl.field(c, "mTintColor")
            hostBorder = Refl.field(c, "mBorderView")
            // Only mLevel decides readiness. The other four fields may stay null and then read as
            // their fallbacks.
            hostFieldsReady = hostLevel != null
        }

        private fun ensureManager(loader: ClassLoader?) {
            if (mgrTried) return
            mgrTried = true
            // With no loader the lookup is still marked as tried, so the manager engine stays off
            // for the life of the process.
            if (loader == null) return
            val c = Refl.cls("com.android.systemui.battery.HwBatteryManager", loader) ?: return
            mgrGetInstance = Refl.method(c, "getInstance")
            mgrLevel = Refl.field(c, "mLevel")
            mgrCharging = Refl.field(c, "mIsCharging")
            mgrPowerSave = Refl.field(c, "mIsPowerSave")
            mgrQuick = Refl.field(c, "mIsQuickStatus")
            mgrSuperQuick = Refl.field(c, "mIsSuperQuickStatus")
            mgrTurbo = Refl.field(c, "mIsTurboCharging")
        }

        /** Network generation of a type label; 0 unknown. */
        private fun generation(label: String): Int {
            if (label.isEmpty()) return 0
            return when {
                label.startsWith("5") -> 5
                label.startsWith("4") -> 4
                label.startsWith("3") || label.startsWith("H") -> 3
                label.startsWith("2") || label == "E" || label == "G" -> 2
                label.startsWith("1") -> 1
                else -> 0
            }
        }

        /** TelephonyManager network type -> generation label. */
        private fun labelOfNetworkType(network: Int): String? =
            when (network) {
                1, 2, 4, 7, 11, 16 -> "2G"
                3, 5, 6, 8, 9, 10, 12, 15, 17 -> "3G"
                13, 14 -> "4G"
                19 -> "4G+"
                20 -> "5G"
                else -> null
            }

        /**
         * Any failure, or a level outside 0..4, leaves -1.
         */
        private fun levelOf(tm: TelephonyManager, subId: Int): Int {
            var level = -1
            try {
                tm.createForSubscriptionId(subId)?.signalStrength?.level
                    ?.takeIf { it in 0 until 5 }
                    ?.let { level = it }
            } catch (_: Throwable) {}
            return level
        }

        private fun manager(): Any? = Refl.invoke(mgrGetInstance, Unit)

        /** Bars from a "..._signal_N" or "..._signal_five_N" name, scaled to 0..4; -1 none. */
        private fun parseLevel(name: String): Int {
            // Only the first "signal" token is examined, because the loop breaks after it whatever
            // the result.
            val parts = name.split("_")
            for (i in 0 until parts.size - 1) {
                if (parts[i] != "signal") continue
                val five = parts[i + 1] == "five"
                val digit = if (five) parts.getOrNull(i + 2) else parts[i + 1]
                if (digit != null && digit.length == 1 && digit[0] in '0'..'9') {
                    val max = if (five) 5 else 4
                    val n = digit[0] - '0'
                    if (n <= max) {
                        // Five-step names are rescaled to 0..4. Example: "_signal_five_3" gives
                        // round(2.4) = 2, and "_five_5" gives 4. In a plain name, a digit above 4
                        // returns -1.
                        return if (max == 4) n else Math.round(n * 4.0f / max)
                    }
                }
                break
            }
            return -1
        }

        /**
         * Does nothing without resources, and leaves the queue in place for a later call.
         */
        private fun resolvePending(res: Resources?) {
            if (res == null) return
            // The lock is held while absorbing, so noteSignalIcon cannot add to the queue during
            // the fold.
            synchronized(PENDING) {
                if (PENDING.isEmpty()) return
                for (id in PENDING) absorb(res, id)
                PENDING.clear()
            }
        }

        private fun resourcesOf(view: View): Resources? =
            try { view.resources } catch (_: Throwable) { null }

        /**
         * The table is indexed by slot. Each entry is a Map keyed by subscription id and holding a
         * network type number.
         */
        private fun romSlotType(slot: Int, subId: Int): String? {
            val arr = romTypeTable() ?: return null
            val slotEntry = arr.getOrNull(slot) as? Map<*, *> ?: return null
            val net = (slotEntry[subId] as? Number)?.toInt() ?: return null
            return labelOfNetworkType(net)
        }

        /** The ROM's per-slot network type table, looked up once. */
        private fun romTypeTable(): Array<*>? {
            // The result is cached after the first call, including a null from a call made before
            // attachContext.
            if (romTried) return romTypes
            romTried = true
            var table: Array<*>? = null
            try {
                val ctx = appContext() ?: return null
                val cl = ctx.classLoader ?: return null
                val f = Refl.field(Refl.cls("com.android.systemui.utils.HwSignalUtil", cl),
                                   "sCurrentNetWorkTypes")
                table = f?.get(null) as? Array<*>
            } catch (_: Throwable) {}
            romTypes = table
            return romTypes
        }

        /** Poll per-slot presence, disabled state, bars, type and data slot.
         *  Returns true when the published slot state changed. */
        private fun sampleSims(ctx: Context?): Boolean {
            // checkSelfPermission returns 0 when the permission is granted. Without it, the
            // published state is left as it was.
            if (ctx == null || ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != 0) return false
            val nextLevel = intArrayOf(-1, -1)
            var nextData = -1
            val nextPresent = booleanArrayOf(false, false)
            val nextDisabled = booleanArrayOf(false, false)
            try {
                val sm = ctx.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
                    as? SubscriptionManager
                val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                if (sm == null || tm == null) return false
                // A null list returns before anything is published, leaving the previous state.
                val activeList = sm.activeSubscriptionInfoList ?: return false
                val simStates = intArrayOf(0, 0)
                val simInserted = booleanArrayOf(false, false)
                var insertedCount = 0
                // A slot counts as inserted unless its state is ABSENT or UNKNOWN. simState maps a
                // thrown exception to UNKNOWN.
                for (i in 0 until SIM_SLOTS) {
                    val state = simState(tm, i)
                    simStates[i] = state
                    val sim = state != TelephonyManager.SIM_STATE_ABSENT &&
                        state != TelephonyManager.SIM_STATE_UNKNOWN
                    simInserted[i] = sim
                    if (sim) insertedCount++
                }
                val seenActive = booleanArrayOf(false, false)
                val uiccState = intArrayOf(-1, -1)
                val defaultDataId = SubscriptionManager.getDefaultDataSubscriptionId()
                for (info in activeList) {
                    val sub = info.subscriptionId
                    val slot = info.simSlotIndex
                    // The data slot is recorded before the range check. An out-of-range value is
                    // filtered later wherever it is used.
                    if (sub == defaultDataId) nextData = slot
                    if (slot !in 0 until SIM_SLOTS) continue
                    seenActive[slot] = true
                    nextLevel[slot] = levelOf(tm, sub)
                    uiccState[slot] = uiccEnabled(info)
                    // The telephony type is preferred and the ROM table is the fallback. fromIcon
                    // false stores the value as the radio label.
                    val type = typeOf(tm, sub) ?: romSlotType(slot, sub)
                    if (type != null) setSlotType(slot, type, false)
                }
                // Nothing active and no SIM state readable: the sample is not trustworthy.
                if (activeList.isEmpty() && insertedCount == 0 &&
                    (simStates[0] != TelephonyManager.SIM_STATE_ABSENT ||
                        simStates[1] != TelephonyManager.SIM_STATE_ABSENT)
                ) return false
                val anyUiccEnabled = uiccState[0] == 1 || uiccState[1] == 1
                val anySeen = seenActive[0] || seenActive[1]
                // Counts consecutive polls that show inserted SIMs but an empty active list. Any
                // other poll resets the count.
                if (activeList.isEmpty() && insertedCount > 0) sAllInactiveStreak++
                else sAllInactiveStreak = 0
                val allInactive = activeList.isEmpty() && insertedCount > 0 &&
                    sAllInactiveStreak >= 2
                val prevPresent = sSlotPresent
                val prevDisabled = sSlotDisabled
                for (i in 0 until SIM_SLOTS) {
                    // Example: a slot whose state reads UNKNOWN stays present if the previous poll
                    // had it present. An ABSENT slot that is not active becomes not present.
                    nextPresent[i] = simInserted[i] || seenActive[i] ||
                        (simStates[i] == TelephonyManager.SIM_STATE_UNKNOWN &&
                            prevPresent.getOrNull(i) == true)
                    // Missing means another slot is active while this one is inserted but has no
                    // active subscription.
                    val missing = anySeen && !seenActive[i] && simInserted[i]
                    if (missing) sSlotAbsentStreak[i]++ else sSlotAbsentStreak[i] = 0
                    nextDisabled[i] = when {
                        !nextPresent[i] -> false
                        // An active slot counts as disabled only when its UICC applications are
                        // off and some other slot's are on. If both read 0, neither is marked
                        // disabled.
                        seenActive[i] -> uiccState[i] == 0 && anyUiccEnabled
                        (allInactive && simInserted[i]) ||
                            (missing && sSlotAbsentStreak[i] >= 2) -> true
                        else -> prevDisabled.getOrNull(i) == true
                    }
                }
                val prevLast = sSlotLastLevels
                val lastOut = intArrayOf(-1, -1)
                for (i in 0 until SIM_SLOTS) {
                    // The last level is updated only from an enabled slot with a real reading. A
                    // disabled slot then reports 0 bars but keeps its last level.
                    var last = prevLast.getOrNull(i) ?: -1
                    val off = nextDisabled[i]
                    if (!off && nextLevel[i] >= 0) last = nextLevel[i]
                    lastOut[i] = last
                    if (off) nextLevel[i] = 0
                }
                // The data slot's bars override sMobileLevel only when that slot is in range,
                // enabled and read.
                if (nextData in 0 until SIM_SLOTS && !nextDisabled[nextData] &&
                    nextLevel[nextData] >= 0
                ) sMobileLevel = nextLevel[nextData]
                // The first successful poll always counts as a change.
                val changed = !sSlotPolled || sDataSlot != nextData ||
                    !sSlotLevels.contentEquals(nextLevel) ||
                    !sSlotPresent.contentEquals(nextPresent) ||
                    !sSlotDisabled.contentEquals(nextDisabled) ||
                    !sSlotLastLevels.contentEquals(lastOut)
                // The arrays are published last. The type labels were already written in the loop
                // above.
                sSlotLevels = nextLevel
                sSlotPresent = nextPresent
                sSlotDisabled = nextDisabled
                sSlotLastLevels = lastOut
                sDataSlot = nextData
                sSlotPolled = true
                return changed
            } catch (_: Throwable) {
                return false
            }
        }

        /**
         * A thrown exception reads as UNKNOWN, which makes the slot count as not inserted.
         */
        private fun simState(service: TelephonyManager, slot: Int): Int =
            try { service.getSimState(slot) } catch (_: Throwable) {
                TelephonyManager.SIM_STATE_UNKNOWN
            }

        /**
         * Registers only on API 31 and later, where TelephonyCallback exists. The started flag
         * stays false otherwise, so a later call tries again.
         */
        private fun startDataActivityListener(ctx: Context) {
            if (sDataActivityStarted) return
            try {
                val tm = ctx.getSystemService(TelephonyManager::class.java)
                if (tm != null && Build.VERSION.SDK_INT >= 31) {
                    tm.registerTelephonyCallback(ctx.mainExecutor,
                        object : TelephonyCallback(), TelephonyCallback.DataActivityListener {
                            // The callback runs on the main executor and redraws the hosts only
                            // when the direction value changes.
                            override fun onDataActivity(direction: Int) {
                                if (sDataActivity != direction) {
                                    sDataActivity = direction
                                    TrioHooks.invalidateHosts()
                                }
                            }
                        })
                    sDataActivityStarted = true
                }
            } catch (_: Throwable) {}
        }

        /** Poll getDataActivity() while the screen is on. */
        private fun startDataActivitySampler(ctx: Context) {
            // getDataActivity is found by reflection. If it is missing, no sampler starts and the
            // flag stays false.
            if (sDataActivitySampler) return
            val tm = ctx.getSystemService(TelephonyManager::class.java) ?: return
            val method = try {
                tm.javaClass.getMethod("getDataActivity")
            } catch (_: Throwable) { null } ?: return
            sDataActivitySampler = true
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // The sampler stops with the screen off and clears its flag, so
                    // ensureDataActivitySampler can start it again.
                    if (!ScreenStateTracker.INSTANCE.isScreenOn()) {
                        sDataActivitySampler = false
                        return
                    }
                    try {
                        val bits = (method.invoke(tm) as? Number)?.toInt() ?: 0
                        if (sDataActivity != bits) {
                            sDataActivity = bits
                            TrioHooks.invalidateHosts()
                        }
                    } catch (_: Throwable) {}
                    handler.postDelayed(this, DATA_ACTIVITY_POLL_MS)
                }
            }, DATA_ACTIVITY_POLL_MS)
        }

        /** Poll the SIM slots while the screen is on. */
        private fun startSimSampler(ctx: Context) {
            // The first run is posted with no delay, so the SIM state fills in right away. Later
            // runs come every SIMS_INTERVAL_MS.
            if (sSimSampler || ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != 0) return
            sSimSampler = true
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (!ScreenStateTracker.INSTANCE.isScreenOn()) {
                        sSimSampler = false
                        return
                    }
                    // Hosts are redrawn only when sampleSims reports a change in the published
                    // state.
                    try { if (sampleSims(appContext())) TrioHooks.invalidateHosts() }
                    catch (_: Throwable) {}
                    handler.postDelayed(this, SIMS_INTERVAL_MS)
                }
            }, 0L)
        }

        /** Re-sample the SIM slots (debounced) on SIM and subscription broadcasts. */
        private fun startSimStateListener(ctx: Context) {
            // After a successful registration, later calls return here, so only one receiver is
            // registered.
            if (sSimStateStarted) return
            try {
                val filter = IntentFilter().apply {
                    addAction("android.intent.action.SIM_STATE_CHANGED")
                    addAction("android.telephony.action.SIM_CARD_STATE_CHANGED")
                    addAction("android.telephony.action.SIM_APPLICATIONS_UPDATED")
                    addAction(SubscriptionManager.ACTION_DEFAULT_SUBSCRIPTION_CHANGED)
                    addAction(TelephonyManager.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED)
                    addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
                }
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts the system or this app
                // sends.
                ContextCompat.registerReceiver(ctx, object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // Broadcasts arriving while a refresh is pending are dropped, because that
                        // refresh will sample anyway.
                        if (sSimEventPending) return
                        sSimEventPending = true
                        sSimEventHandler.postDelayed(sSimEventRefresh, SIMS_EVENT_DEBOUNCE_MS)
                    }
                }, filter, Context.RECEIVER_NOT_EXPORTED)
                sSimStateStarted = true
            } catch (_: Throwable) {}
        }

        /**
         * Example: the subscription reports NR while the shared data type is LTE, so the result is
         * "4G". If both are unknown, the voice network type is used.
         */
        private fun typeOf(t: TelephonyManager, subId: Int): String? {
            try {
                val tm = t.createForSubscriptionId(subId) ?: return null
                var nw = tm.dataNetworkType
                val voice = tm.networkType
                var shared = 0
                try { shared = t.dataNetworkType } catch (_: Throwable) {}
                if (nw == TelephonyManager.NETWORK_TYPE_NR &&
                    shared != TelephonyManager.NETWORK_TYPE_UNKNOWN &&
                    shared != TelephonyManager.NETWORK_TYPE_NR
                ) {
                    nw = shared
                } else if (nw == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    nw = if (shared == TelephonyManager.NETWORK_TYPE_UNKNOWN) voice else shared
                }
                return when (nw) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"
                    TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                    TelephonyManager.NETWORK_TYPE_NR -> "5G"
                    else -> null
                }
            } catch (_: Throwable) {
                return null
            }
        }

        /** 1 enabled, 0 disabled, -1 unknown. */
        private fun uiccEnabled(info: SubscriptionInfo): Int {
            // The method lookup runs once. If it is missing, every later call reports -1.
            if (!uiccTried) {
                uiccTried = true
                uiccMethod = try {
                    SubscriptionInfo::class.java.getMethod("areUiccApplicationsEnabled")
                } catch (_: Throwable) { null }
            }
            val method = uiccMethod ?: return -1
            var active = -1
            try {
                active = if ((method.invoke(info) as? Boolean) == true) 1 else 0
            } catch (_: Throwable) {}
            return active
        }

        @JvmStatic
        fun attachContext(context: Context?) {
            // Only the first non-null context is kept. Later calls return without restarting any
            // producer.
            if (context == null || sContextRef != null) return
            try {
                // The application context is preferred, so the weak reference does not hold an
                // Activity or view context.
                val appCtx = context.applicationContext ?: context
                sContextRef = WeakReference(appCtx)
                WifiPresence.start(appCtx)
                BatteryPresence.INSTANCE.start(appCtx)
                ClockTicker.start(appCtx)
                WeatherManager.start(appCtx)
                // Each FPS sample is published and triggers a host redraw.
                FpsTicker.setOnSample { fps ->
                    sFps = fps
                    TrioHooks.invalidateHosts()
                }
                FpsTicker.INSTANCE.start(appCtx)
                startDataActivityListener(appCtx)
                startDataActivitySampler(appCtx)
                startSimStateListener(appCtx)
                startSimSampler(appCtx)
            } catch (_: Throwable) {}
        }

        @JvmStatic
        fun boltPromptRemainingMs(charging: Boolean): Long {
            if (charging && sBoltWasCharging) {
                val remaining = BOLT_PROMPT_MS - (SystemClock.elapsedRealtime() - sBoltWindowStart)
                if (remaining > 0L) return remaining
            }
            return 0L
        }

        @JvmStatic
        fun boltPromptShown(charging: Boolean): Boolean {
            // Only a false-to-true change restarts the window, so repeated calls while charging
            // keep the original start time.
            if (charging && !sBoltWasCharging) sBoltWindowStart = SystemClock.elapsedRealtime()
            sBoltWasCharging = charging
            // Unplugging resets the previous state, so the next plug-in starts a fresh five-second
            // window.
            return charging && SystemClock.elapsedRealtime() - sBoltWindowStart < BOLT_PROMPT_MS
        }

        @JvmStatic
        fun clockDateLine(date: String?, extra: String?): String? {
            val first = date ?: ""
            val second = extra ?: ""
            if (first.isEmpty()) return if (second.isNotEmpty()) second else null
            if (second.isEmpty()) return first
            return "$first $second"
        }

        @JvmStatic
        fun ensureDataActivitySampler() {
            // Returns quietly before attachContext.
            try { startDataActivitySampler(appContext() ?: return) }
            catch (_: Throwable) {}
        }

        @JvmStatic
        fun ensureSimSampler() {
            try { startSimSampler(appContext() ?: return) } catch (_: Throwable) {}
        }

        /** Classify a signal icon now, or queue it until resources are available. */
        @JvmStatic
        fun noteSignalIcon(res: Resources?, id: Int) {
            // An id of 0 is ignored outright.
            if (id == 0) return
            if (res == null) {
                synchronized(PENDING) {
                    // The queue is capped at PENDING_MAX by dropping the oldest id.
                    if (PENDING.size >= PENDING_MAX) PENDING.removeAt(0)
                    PENDING.add(id)
                }
                return
            }
            absorb(res, id)
        }

        /** One immediate SIM poll; true when the data slot or slot bars changed. */
        @JvmStatic
        fun pollSimsNow(): Boolean {
            // Works only after attachContext. Otherwise it returns false without sampling.
            val ctx = appContext() ?: return false
            val before = sSlotLevels
            val dataBefore = sDataSlot
            sampleSims(ctx)
            val after = sSlotLevels
            // Only the data slot and the two bar values are compared; presence and disabled
            // changes do not count. The before array stays valid because sampleSims replaces the
            // arrays.
            return dataBefore != sDataSlot || before[0] != after[0] || before[1] != after[1]
        }

        @JvmStatic
        fun setMobileType(type: String?): Boolean {
            val label = type ?: ""
            if (label == sMobileType) return false
            sMobileType = label
            return true
        }

        /** Record a slot's type label from an icon ([fromIcon]) or from the telephony poll. */
        @JvmStatic
        fun setSlotType(slot: Int, type: String?, fromIcon: Boolean = true) {
            if (slot !in 0 until SIM_SLOTS) return
            var label = type ?: ""
            if (fromIcon) {
                val radio = sRadioTypes[slot]
                // An icon label is ignored when a radio label exists, does not prefix it, and is
                // at least the same generation. Example: radio "4G" rejects icon "5G", accepts
                // "4G+" as a prefix match, and accepts "3G".
                if (radio.isNotEmpty() && !label.startsWith(radio) &&
                    generation(label) >= generation(radio)
                ) return
                sIconTypes = sIconTypes.copyOf().also { it[slot] = label }
            } else {
                sRadioTypes = sRadioTypes.copyOf().also { it[slot] = label }
                // An empty radio label falls back to the last icon label for that slot.
                if (label.isEmpty()) label = sIconTypes[slot]
            }
            // Both branches amount to checking whether the label differs from the published one.
            // The copy is made only when it does.
            val differs = if (label.isEmpty()) sSlotTypes[slot].isNotEmpty()
                else sSlotTypes[slot] != label
            if (differs) sSlotTypes = sSlotTypes.copyOf().also { it[slot] = label }
        }

        @JvmStatic
        fun setWifiPresent(present: Boolean): Boolean {
            val resolved = WifiPresence.resolve(present, -1)
            if (sWifiPresent == resolved) return false
            sWifiPresent = resolved
            return true
        }

        @JvmStatic
        fun slotDisabled(slot: Int): Boolean {
            // Before the first successful poll, no slot is reported disabled.
            if (!sSlotPolled) return false
            return sSlotDisabled.getOrNull(slot) == true
        }

        @JvmStatic
        fun slotPresent(slot: Int): Boolean {
            // Before the first successful poll, every slot is reported present.
            if (!sSlotPolled) return true
            return sSlotPresent.getOrNull(slot) == true
        }

        /** Type label of an icon id, memoized per id; null when none. */
        @JvmStatic
        fun typeOfIcon(res: Resources?, id: Int): String? {
            // Null resources or a non-positive id return null without touching the memo.
            if (res == null || id <= 0) return null
            synchronized(TYPE_NAMES) {
                if (!TYPE_NAMES.containsKey(id)) {
                    val name = runCatching { res.getResourceEntryName(id) }.getOrNull()
                    val type = name?.let { typeOfName(it) }
                    // No type is memoized as "". Both that and a disabled "" label come back as
                    // null.
                    TYPE_NAMES[id] = type ?: ""
                    return type?.takeIf { it.isNotEmpty() }
                }
                return TYPE_NAMES[id]?.takeIf { it.isNotEmpty() }
            }
        }

        /** Type label from a "stat_sys_data_*" resource name; "" when disabled, null when none. */
        @JvmStatic
        fun typeOfName(name: String): String? {
            // Returns "" for disabled names so callers can clear a label. Null means the name is
            // not a type name at all.
            if (!name.startsWith("stat_sys_data_")) return null
            if ("disabled" in name) return ""
            if ("roam" in name) return null
            // Order matters here: names containing "_5gplus" or "_5ga" also contain "_5g", and
            // "_4gplus" contains "_4g". The longer patterns must therefore be tested first.
            return when {
                "_5g_a_plus" in name || "_5gaplus" in name -> "5GA+"
                "_5ga" in name -> "5GA"
                "_5g_a" in name -> "5GA"
                "_5point5g" in name -> "5.5G"
                "_4point5g" in name -> "4.5G"
                "_5g_plus" in name || "_5gplus" in name -> "5G+"
                "_5g" in name -> "5G"
                "_4gplus" in name || "_4g_plus" in name -> "4G+"
                "_4g" in name -> "4G"
                "_3gplus" in name || "_3g_plus" in name -> "3G+"
                "_3g" in name -> "3G"
                "_2g" in name -> "2G"
                "_hplus" in name -> "H+"
                // The single-letter labels use suffix tests so that an "_h", "_e" or "_g"
                // elsewhere in a name does not match.
                name.endsWith("_h") -> "H"
                name.endsWith("_e") -> "E"
                name.endsWith("_g") || "_g_for_gsm_gprs" in name -> "G"
                "_1x" in name || "_cdma" in name -> "1X"
                else -> null
            }
        }
    }
}
