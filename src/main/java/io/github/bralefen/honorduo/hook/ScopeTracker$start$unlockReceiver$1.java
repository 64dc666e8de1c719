/*
 * Clears the keyguard flag whenever the user-present broadcast arrives and asks SystemBarHook to
 * recompute, without first comparing against the current value.
 */
package io.github.bralefen.honorduo.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScopeTracker$start$unlockReceiver$1 extends BroadcastReceiver {
    public ScopeTracker$start$unlockReceiver$1() {
    }

    @Override
    public void onReceive(Context c, Intent i) {
        ScopeTracker.keyguardActive = false;
        SystemBarHook.INSTANCE.updateEffectiveScopeState();
    }
}
