package io.github.bralefen.honorduo.hook

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.model.TrioState
import java.lang.reflect.Field

/**
 * Bluetooth-battery readout: hooks `HwPhoneStatusBarPolicy.updateBluetooth` and reads
 * the controller's `mBluetoothBatteryLevel` through the policy's `mBluetooth` field.
 *
 * When the level is unknown (outside 0..100), it is seeded from the first connected
 * headset device. Never throws into Bluetooth updates; [TrioState.sBtBatteryLevel]
 * holds the level, below 0 meaning unknown (hidden).
 */
object BtBatteryHook {

    /**
     * Set while a headset profile-proxy request is in flight; cleared by the profile
     * listener or by a timeout, possibly from other threads, hence `@Volatile`.
     */
    @Volatile
    private var stateSeeding = false

    /**
     * Coalesces redraws: many updateBluetooth calls before the main loop runs produce a single
     * posted redrawTask.
     */
    @Volatile
    private var redrawPending = false

    private val mainHandler = Handler(Looper.getMainLooper())
    private val seedTimeoutTask = Runnable { stateSeeding = false }
    private val redrawTask = Runnable {
        // Cleared before invalidating, so a request made during invalidation posts a fresh redraw.
        redrawPending = false
        TrioHooks.invalidateGlyphs()
    }

    @Volatile
    private var policyBluetoothField: Field? = null
    @Volatile
    private var controllerLevelField: Field? = null

    /** Reflectively finds and hooks updateBluetooth; returns 0 when the policy class is absent. */
    fun install(module: XposedModule, cl: ClassLoader): Int {
        val policy = Refl.cls("com.android.systemui.statusbar.phone.HwPhoneStatusBarPolicy", cl)
            ?: return 0
        return TrioHooks.hook(
            module,
            TrioHooks.methodNamed(policy, "updateBluetooth", 0),
            "honorduo-bt-battery",
        ) { chain ->
            val result = chain.proceed()
            // Any reflection or state failure is swallowed here, and the original result is always
            // returned unchanged.
            runCatching {
                val appearance = TrioConfig.appearance()
                if (appearance.enabled && appearance.placed(14)) {
                    val policyObj = chain.thisObject ?: return@runCatching
                    // Field lookups are cached after the first success; a failed lookup is retried
                    // on the next update.
                    val bluetoothField = policyBluetoothField
                        ?: (Refl.field(policyObj.javaClass, "mBluetooth")
                            ?.also { policyBluetoothField = it } ?: return@runCatching)
                    val controller = Refl.get(bluetoothField, policyObj) ?: return@runCatching
                    val controllerField = controllerLevelField
                        ?: (Refl.field(controller.javaClass, "mBluetoothBatteryLevel")
                            ?.also { controllerLevelField = it } ?: return@runCatching)
                    // A missing, null or non-numeric field reads as -1, the unknown level, which
                    // leaves the stored level to the seed below.
                    val raw = (Refl.get(controllerField, controller) as? Number)?.toInt() ?: -1
                    if (raw in 0..100 && raw != TrioState.sBtBatteryLevel) {
                        // Must be read before the overwrite below, to detect a crossing into
                        // 0..100.
                        val wasValid = TrioState.sBtBatteryLevel in 0..100
                        TrioState.sBtBatteryLevel = raw
                        requestRedraw()
                        if (wasValid != (raw in 0..100)) {
                            // Icon visibility follows whether the level is valid.
                            mainHandler.post { StatusBarIconManager.applyIconVisibility() }
                        }
                    }
                    // Runs on every update while the level is invalid, even when unchanged;
                    // stateSeeding limits it to one request at a time.
                    if (raw !in 0..100) seedState(policyObj)
                }
            }
            result
        }
    }

    private fun requestRedraw() {
        if (redrawPending) return
        redrawPending = true
        mainHandler.post(redrawTask)
    }

    /**
     * Reads the battery level straight off the first connected headset device through a
     * profile proxy. Only done while the controller has no valid level; [stateSeeding]
     * keeps a single request in flight.
     */
    private fun seedState(policyObj: Any) {
        if (stateSeeding) return
        val adapter = try { BluetoothAdapter.getDefaultAdapter() } catch (_: Throwable) { null }
            ?: run {
                // Without an adapter the level is reset to unknown on the main thread and no proxy
                // is requested.
                mainHandler.post {
                    TrioState.sBtBatteryLevel = -1
                    requestRedraw()
                }
                return
            }
        val enabled = try { adapter.isEnabled } catch (_: Throwable) { false }
        if (!enabled) {
            // Bluetooth is off, so the level is unknown.
            mainHandler.post {
                TrioState.sBtBatteryLevel = -1
                requestRedraw()
            }
            return
        }
        val policyContext = (Refl.field(policyObj.javaClass, "mContext")
            ?.let { Refl.get(it, policyObj) } as? Context) ?: return
        // The timeout frees the guard if neither listener callback arrives within
        // STATE_SEED_TIMEOUT_MS (5 s).
        stateSeeding = true
        mainHandler.removeCallbacks(seedTimeoutTask)
        mainHandler.postDelayed(seedTimeoutTask, STATE_SEED_TIMEOUT_MS)
        val listener = object : android.bluetooth.BluetoothProfile.ServiceListener {
            override fun onServiceConnected(
                profile: Int,
                proxy: android.bluetooth.BluetoothProfile,
            ) {
                // The level stays -1 for a non-HEADSET profile, no connected device, or a failed
                // getBatteryLevel call.
                val capture = object {
                    var level = -1
                }
                if (profile == android.bluetooth.BluetoothProfile.HEADSET) {
                    val device = runCatching {
                        @Suppress("MissingPermission")
                        proxy.connectedDevices?.firstOrNull()
                    }.getOrNull()
                    if (device != null) {
                        capture.level = runCatching {
                            // Reached by reflection; a missing method or a non-Int result gives
                            // -1.
                            device.javaClass.getMethod("getBatteryLevel")
                                .invoke(device) as Int
                        }.getOrDefault(-1)
                    }
                }
                // The proxy is closed after one read, so each seed opens a new one.
                runCatching { adapter.closeProfileProxy(profile, proxy) }
                mainHandler.post {
                    // The seeded value, even -1, replaces the stored level.
                    val wasValid = TrioState.sBtBatteryLevel in 0..100
                    TrioState.sBtBatteryLevel = capture.level
                    requestRedraw()
                    if (wasValid != (capture.level in 0..100)) {
                        StatusBarIconManager.applyIconVisibility()
                    }
                    stateSeeding = false
                }
            }

            override fun onServiceDisconnected(profile: Int) {
                stateSeeding = false
            }
        }
        val queued = runCatching {
            adapter.getProfileProxy(
                policyContext,
                listener,
                android.bluetooth.BluetoothProfile.HEADSET,
            )
        }.isSuccess
        // If the request throws, the guard is released at once instead of after the timeout.
        if (!queued) stateSeeding = false
    }

    private const val STATE_SEED_TIMEOUT_MS = 5_000L
}
