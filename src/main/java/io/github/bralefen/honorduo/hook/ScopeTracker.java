/*
 * Tracks whether the keyguard is locked and which system panel is expanded, and asks SystemBarHook
 * to recompute its state whenever either changes. Panel changes arrive through onPanelType. The
 * locked flag is fed by a KeyguardManager listener and a user-present broadcast, both registered
 * in start, and can also be re-read on demand with refreshKeyguard. Until start succeeds with a
 * Context, keyguardActive stays false. All state is static, so INSTANCE is only a handle to it.
 */
package io.github.bralefen.honorduo.hook;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class ScopeTracker {

    public static final ScopeTracker INSTANCE = new ScopeTracker();

    /**
     * Panel codes passed to onPanelType; each over-keyguard code counts toward the same shade or
     * control-center query as its plain form.
     */
    private static final int PANEL_NONE = 0;
    private static final int PANEL_SHADE = 1;
    private static final int PANEL_CONTROL_CENTER = 2;
    private static final int PANEL_SHADE_OVER_KEYGUARD = 3;
    private static final int PANEL_CONTROL_CENTER_OVER_KEYGUARD = 4;

    private static volatile int panelType = PANEL_NONE;
    static volatile boolean keyguardActive;

    private static volatile KeyguardManager keyguard;
    /**
     * Set before the listener is registered and cleared again if registration throws, so a later
     * start can retry.
     */
    private static boolean keyguardWatched;

    private ScopeTracker() {
    }

    public boolean getLockscreenActive() {
        return keyguardActive;
    }

    public boolean getShadeActive() {
        return panelType == PANEL_SHADE || panelType == PANEL_SHADE_OVER_KEYGUARD;
    }

    public boolean getControlCenterActive() {
        return panelType == PANEL_CONTROL_CENTER || panelType == PANEL_CONTROL_CENTER_OVER_KEYGUARD;
    }

    public boolean getPanelExpanded() {
        return panelType != PANEL_NONE;
    }

    /**
     * Repeats are ignored, so SystemBarHook is only asked to recompute on a real change. An
     * unknown code such as 7 counts as expanded but as neither shade nor control center.
     */
    public void onPanelType(int type) {
        if (type == panelType) return;
        panelType = type;
        SystemBarHook.INSTANCE.updateEffectiveScopeState();
    }

    // Called by the keyguard manager whenever the locked state changes.
    private static void onKeyguardLockedChanged(boolean active) {
        if (active == keyguardActive) return;
        keyguardActive = active;
        SystemBarHook.INSTANCE.updateEffectiveScopeState();
    }

    /**
     * Re-reads the locked state from the stored manager. It does nothing before start has stored
     * one or if the query throws, and it updates the flag without notifying SystemBarHook.
     */
    public void refreshKeyguard() {
        KeyguardManager km = keyguard;
        if (km == null) return;
        boolean locked;
        try {
            locked = km.isKeyguardLocked();
        } catch (Throwable t) {
            return;
        }
        if (locked == keyguardActive) return;
        keyguardActive = locked;
    }

    public void start(Context ctx) {
        if (ctx == null) return;
        Context app;
        Context a = ctx.getApplicationContext();
        app = (a != null) ? a : ctx;
        if (keyguardWatched) return;
        KeyguardManager km;
        Object svc = app.getSystemService(Context.KEYGUARD_SERVICE);
        km = (svc instanceof KeyguardManager) ? (KeyguardManager) svc : null;
        if (km == null) return;
        keyguard = km;
        keyguardWatched = true;

        KeyguardManager.KeyguardLockedStateListener listener = ScopeTracker::onKeyguardLockedChanged;
        boolean registered = false;
        try {
            km.addKeyguardLockedStateListener(app.getMainExecutor(), listener);
            keyguardActive = km.isKeyguardLocked();
            registered = true;
        } catch (Throwable t) {
            registered = false;
        }
        if (!registered) {
            keyguardWatched = false;
            return;
        }

        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            ScopeTracker$start$unlockReceiver$1 unlockReceiver = new ScopeTracker$start$unlockReceiver$1();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(unlockReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(unlockReceiver, filter);
            }
        } catch (Throwable ignored) {
        }

        SystemBarHook.INSTANCE.updateEffectiveScopeState();
    }
}
