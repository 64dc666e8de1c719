/*
 * Tracks Wi-Fi and writes what it learns into TrioState, asking TrioHooks to redraw hosts after
 * changes. Presence comes from WifiManager at start and then from Wi-Fi state broadcasts.
 * Connection, the 5 GHz level and the standard come from a network callback for Wi-Fi transport.
 * The traffic arrows come from a one-second poll of TrafficStats. start guards itself, so only its
 * first call registers anything.
 */
package io.github.bralefen.honorduo.hook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.TrafficStats
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import io.github.bralefen.honorduo.model.TrioState

/**
 * Feeds TrioState's Wi-Fi fields: radio presence, the connection, the 5 GHz level, the standard
 * and the traffic arrows.
 */
object WifiPresence {
    private const val TRAFFIC_POLL_MS = 1000L

    @Volatile private var connected = false
    private var started = false
    private var lastRx = -1L
    private var lastTx = -1L
    private val handler = Handler(Looper.getMainLooper())

    fun isConnected(): Boolean = connected

    /** A connection or a known level means the radio is on, whatever the caller saw. */
    fun resolve(present: Boolean, level: Int): Boolean = present || connected || level >= 0

    fun start(ctx: Context) {
        if (started) return
        started = true
        val wifi = ctx.getSystemService(WifiManager::class.java)
        // Without WifiManager, presence stays unpublished until the first state broadcast.
        if (wifi != null) publishPresent(wifi.isWifiEnabled)
        ContextCompat.registerReceiver(ctx, object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent?) {
                val state = intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                // Any state other than enabled, including enabling and unknown, publishes absent.
                publishPresent(state == WifiManager.WIFI_STATE_ENABLED)
            }
        }, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        ctx.getSystemService(ConnectivityManager::class.java)?.registerNetworkCallback(request,
            object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    val info = caps.transportInfo as? WifiInfo
                    // Any capabilities update for a Wi-Fi network counts as connected; only onLost
                    // clears it.
                    connected = true
                    TrioState.sWifiLevel5 =
                        if (info != null && info.frequency >= 4900) wifi?.calculateSignalLevel(info.rssi) ?: -1 else -1
                    TrioState.sWifiStandard = info?.wifiStandard ?: 0
                    publishPresent(true)
                }

                override fun onLost(network: Network) {
                    connected = false
                    TrioState.sWifiLevel5 = -1
                    TrioState.sWifiStandard = 0
                    TrioHooks.invalidateHosts()
                }
            })
        // The loop runs for the life of the process. With the screen off it only reschedules, so
        // lastRx and lastTx keep their values from before, and the first sample after screen-on
        // compares against those.
        handler.post(object : Runnable {
            override fun run() {
                if (ScreenStateTracker.INSTANCE.isScreenOn) sampleTraffic()
                handler.postDelayed(this, TRAFFIC_POLL_MS)
            }
        })
    }

    private fun publishPresent(present: Boolean) {
        TrioState.setWifiPresent(present)
        TrioHooks.invalidateHosts()
    }

    /** Wi-Fi bytes are the device totals less the mobile ones; any growth lights that arrow. */
    private fun sampleTraffic() {
        val rx = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes()
        val tx = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes()
        // The first sample only records the counters, since lastRx starts at -1; after that, rx
        // going from 1000 to 1500 lights the down arrow, and an unchanged count turns it off.
        val down = connected && lastRx >= 0 && rx > lastRx
        val up = connected && lastTx >= 0 && tx > lastTx
        lastRx = rx
        lastTx = tx
        // Hosts are redrawn only when an arrow actually changes.
        if (down == TrioState.sWifiTrafficDown && up == TrioState.sWifiTrafficUp) return
        TrioState.sWifiTrafficDown = down
        TrioState.sWifiTrafficUp = up
        TrioHooks.invalidateHosts()
    }
}
