package io.github.bralefen.honorduo.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.model.TrioConfig;
import io.github.bralefen.honorduo.model.TrioState;

import kotlin.Unit;
import kotlin.math.MathKt;

/**
 * Charging presence + charge wattage + battery temperature, published to TrioState.
 *
 * Charging plug state comes from the ACTION_BATTERY_CHANGED extras; charge wattage comes from
 * BatteryManager.getIntProperty(BATTERY_PROPERTY_CURRENT_NOW) x voltage.
 *
 * After every battery broadcast the state is read at once and again RECHECK_MS later. While the
 * screen is on and the appearance asks for it, a watchdog re-reads the state every WATCHDOG_MS;
 * it stops when the screen goes off or the appearance no longer needs it.
 */
public final class BatteryPresence {

    /**
     * Single shared instance; all state lives in static fields, so the watchdog and the pending
     * recheck are process-wide.
     */
    public static final BatteryPresence INSTANCE = new BatteryPresence();

    /**
     * Watchdog ticks and rechecks are posted here, so they run on the main thread one at a time.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /** Delay of the follow-up read after a battery broadcast. */
    private static final long RECHECK_MS = 2000L;
    /** How often the watchdog re-reads the battery state while it runs. */
    private static final long WATCHDOG_MS = 10_000L;

    private static boolean registered;
    private static boolean watchdogRunning;
    /** Whether the screen listener has been added; it is added only once. */
    private static boolean listening;
    /** Application context read by the watchdog. */
    private static Context appContext;

    private BatteryPresence() {}

    /** Screen on/off listener: applies the new screen state on the main thread. */
    private static Unit startOnMain(Context context, boolean screenOn) {
        main.post(() -> applyWatchdogState(context, screenOn));
        return Unit.INSTANCE;
    }
    private static void applyWatchdogState(Context context, boolean startWatchdog) {
        if (startWatchdog) {
            INSTANCE.refresh(context);
            INSTANCE.ensureWatchdog();
        } else {
            INSTANCE.stopWatchdog();
        }
    }

    public synchronized void start(Context context) {
        // Remember only the (application) context.
        Context ctx = context.getApplicationContext();
        // getApplicationContext() can return null; the given context is then kept instead.
        final Context appCtx = ctx != null ? ctx : context;
        appContext = appCtx;
        // Drive the watchdog from screen on/off too.
        if (!listening) {
            listening = true;
            ScreenStateTracker.INSTANCE.addListener(screenOn -> startOnMain(appContext, screenOn));
        }
        ensureWatchdog();
        // The receiver is registered at most once; later calls only update the stored context and
        // the watchdog.
        if (registered) return;
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context receiverContext, Intent intent) {
                scheduleRefresh(context);
            }
        };
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // RECEIVER_EXPORTED and the flagged overload exist from API 33 on; older releases only
            // take the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            // Set only after registerReceiver returned, so a registration that throws is retried
            // on the next start().
            registered = true;
            refresh(context);
        } catch (RuntimeException e) {
            // A failed registration must not latch `registered` true — we would never retry.
        }
    }

    /** Reads the sticky battery broadcast and publishes charging state, power and temperature. */
    void refresh(Context context) {
        try {
            // With a null receiver this only returns the last sticky ACTION_BATTERY_CHANGED intent
            // and registers nothing.
            Intent b = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // No sticky battery broadcast yet: the previously published values stay as they are.
            if (b == null) return;
            int plugged = b.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status = b.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Tenths of a degree Celsius. Integer.MIN_VALUE marks a missing extra and is published
            // unchanged as "no temperature".
            int tempTenths = b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
            int voltageMillivolts = b.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // Any plug type, or a charging or full status, counts as attached, so a full battery
            // on the charger still reads as charging.
            boolean charging = plugged != 0
                    || status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            // 315 tenths becomes 31.5f before rounding to whole degrees.
            int tempC = tempTenths != Integer.MIN_VALUE
                    ? MathKt.roundToInt(tempTenths / 10f) : Integer.MIN_VALUE;
            float watts = wattsOf(currentNow(context), voltageMillivolts);
            // Published even when unplugged.
            publish(charging, watts, tempC);
        } catch (RuntimeException e) {
        }
    }

    /** Reads the instantaneous battery current, or Integer.MIN_VALUE when it is unavailable. */
    private int currentNow(Context context) {
        try {
            BatteryManager bm = context.getSystemService(BatteryManager.class);
            // getIntProperty returns Integer.MIN_VALUE for an unsupported property, the same
            // sentinel as the missing-manager case.
            return bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                    : Integer.MIN_VALUE;
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * charge power (W) = voltage (V) x current (A), with the current taken as microamps;
     * NaN when there is no live current.
     */
    private float wattsOf(int currentMicroAmps, int voltageMillivolts) {
        // The MIN_VALUE check must come first because Math.abs(Integer.MIN_VALUE) stays negative.
        // Voltage 0 means the extra was missing.
        if (currentMicroAmps == Integer.MIN_VALUE || voltageMillivolts <= 0) return Float.NaN;
        // The sign is dropped, so discharge current also gives a positive figure. For example,
        // 4000 mV and -2,000,000 give 4.0 × 2,000,000 / 1e6 = 8.0 W.
        return (voltageMillivolts / 1000f) * Math.abs(currentMicroAmps) / 1e6f;
    }

    private void publish(boolean charging, float watts, int tempC) {
        boolean prevCharging = TrioState.sChargingAttached;
        float prevWatts = TrioState.sChargePowerW;
        int prevTemp = TrioState.sBatteryTempC;
        TrioState.sChargingAttached = charging;
        TrioState.sChargePowerW = watts;
        TrioState.sBatteryTempC = tempC;
        // Float.compare treats NaN as equal to NaN. With != an unchanged NaN would invalidate the
        // hosts on every read.
        if (prevCharging != charging || Float.compare(prevWatts, watts) != 0 || prevTemp != tempC) {
            // The host views need a poke so they re-render with the new numbers.
            TrioHooks.INSTANCE.invalidateHosts();
        }
    }

    /** Refreshes on the main thread, then once more RECHECK_MS later. */
    final void scheduleRefresh(Context context) {
        main.post(() -> refreshAndScheduleRecheck(context));
    }

    /** Re-read now, then once more after RECHECK_MS, replacing any pending recheck. */
    private void refreshAndScheduleRecheck(Context context) {
        refresh(context);
        // A burst of broadcasts leaves only one recheck, RECHECK_MS after the last one.
        if (pendingRefresh != null) main.removeCallbacks(pendingRefresh);
        pendingRefresh = () -> INSTANCE.refresh(context);
        main.postDelayed(pendingRefresh, RECHECK_MS);
    }

    public final void onConfigChanged() {
        // Align the watchdog lifetime with the new config on the main thread.
        main.post(() -> ensureWatchdog());
    }

    // ---- watchdog: re-read the battery state every WATCHDOG_MS while needed ----

    /**
     * Runs the watchdog while the screen is on and the appearance is enabled with perfAnywhere();
     * stops it otherwise.
     */
    private void ensureWatchdog() {
        if (isWatchdogNeeded()) {
            // Guards against posting a second tick chain, which would double the read rate.
            if (!watchdogRunning) {
                watchdogRunning = true;
                // Drops any stale queued tick so that exactly one is pending.
                main.removeCallbacks(watchdogTick);
                main.post(watchdogTick);
            }
        } else {
            stopWatchdog();
        }
    }

    private boolean isWatchdogNeeded() {
        TrioAppearance a = TrioConfig.appearance();
        return ScreenStateTracker.INSTANCE.isScreenOn() && a.enabled && a.perfAnywhere();
    }

    private void stopWatchdog() {
        watchdogRunning = false;
        main.removeCallbacks(watchdogTick);
        // Stopping also cancels a pending recheck.
        if (pendingRefresh != null) main.removeCallbacks(pendingRefresh);
    }

    /**
     * One shared Runnable, so removeCallbacks(watchdogTick) matches what was posted.
     */
    private static final Runnable watchdogTick = new Runnable() {
        @Override public void run() {
            // Check the config again so the watchdog stops once it is no longer needed.
            Context ctx = appContext;
            // There is nothing to read before start() has stored a context.
            if (ctx == null) return;
            // Clearing the flag lets a later ensureWatchdog() start a new chain.
            if (!INSTANCE.isWatchdogNeeded()) { watchdogRunning = false; return; }
            INSTANCE.refresh(ctx);
            // Reposts itself. The chain ends only through the check above or removeCallbacks.
            main.postDelayed(this, WATCHDOG_MS);
        }
    };

    private static Runnable pendingRefresh;
}
