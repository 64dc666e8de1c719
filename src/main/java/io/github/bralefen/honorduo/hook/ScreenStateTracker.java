/*
 * Keeps a process-wide screen-on flag in step with screen-on, screen-off and user-present
 * broadcasts, and passes each change to the registered listener callbacks. start seeds the
 * flag from PowerManager and registers the receiver once; before that the flag reads true.
 */
package io.github.bralefen.honorduo.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScreenStateTracker {

    public static final ScreenStateTracker INSTANCE = new ScreenStateTracker();

    static volatile boolean isScreenOn = true;

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot: a listener added during a
     * notification misses that pass, and a listener added twice is called twice.
     */
    private static final CopyOnWriteArrayList<Function1<Boolean, Unit>> listeners =
            new CopyOnWriteArrayList<Function1<Boolean, Unit>>();

    private static boolean registered = false;

    private ScreenStateTracker() {
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public void addListener(Function1<Boolean, Unit> listener) {
        listeners.add(listener);
    }

    /**
     * Each listener runs inside its own try, so one that throws does not stop the rest.
     */
    final void notifyListeners(boolean screenOn) {
        Iterator<Function1<Boolean, Unit>> it = listeners.iterator();
        while (it.hasNext()) {
            Function1<Boolean, Unit> f = it.next();
            try {
                f.invoke(screenOn);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Synchronized together with the registered check, so concurrent first calls register only one
     * receiver. If no PowerManager is available, the screen is assumed to be on.
     */
    public synchronized void start(Context ctx) {
        if (registered) return;
        Context app = ctx.getApplicationContext();
        Context ctx2 = (app != null) ? app : ctx;
        Object svc = ctx2.getSystemService(Context.POWER_SERVICE);
        PowerManager pm = (svc instanceof PowerManager)
                ? (PowerManager) svc : null;
        isScreenOn = (pm != null) ? pm.isInteractive() : true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        BroadcastReceiver receiver = new ScreenStateTracker$start$receiver$1();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx2.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                ctx2.registerReceiver(receiver, filter);
            }
            registered = true;
        } catch (Throwable ignored) {
            // Leave registered=true so a failed registration is not retried.
            registered = true;
        }
    }
}
