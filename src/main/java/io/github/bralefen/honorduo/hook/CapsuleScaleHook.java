package io.github.bralefen.honorduo.hook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.bralefen.honorduo.model.TrioConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Capsule no-scale: when the capsule state switches to 1, waits for the running
 * `mStatusBarScaleAnim` to end and then calls the controller's own
 * `startStatusBarScaleAnim(false, false)`.
 */
public final class CapsuleScaleHook {

    public static final CapsuleScaleHook INSTANCE = new CapsuleScaleHook();

    private CapsuleScaleHook() {}

    /**
     * Lets `updateCapsuleState` run, then schedules the scale restore when capsule scaling is
     * disabled and the new state is 1.
     */
    private static Object interceptCapsuleUpdate(XposedInterface.Chain chain) throws Throwable {
        // The host update runs first, and its result or exception passes through unchanged. The
        // restore logic only runs after it.
        Object result = chain.proceed();
        try {
            if (TrioConfig.appearance().capsuleNoScale) {
                Object arg = chain.getArg(0);
                // Only a switch to state 1 triggers a restore; the argument arrives boxed.
                if (arg instanceof Number
                        && ((Number) arg).intValue() == 1) {
                    Object controller = chain.getThisObject();
                    if (controller != null) INSTANCE.scheduleScaleRestore(controller);
                }
            }
        } catch (Throwable e) {
            // The state update already went through; the restore is best-effort.
        }
        return result;
    }

    public int install(XposedModule module, ClassLoader cl) {
        Class<?> HnBarCtl = Refl.cls(
                "com.android.systemui.statusbar.phone.HnPhoneStatusBarAnimController", cl);
        // Controller class not found through cl: nothing is hooked and 0 is returned.
        if (HnBarCtl == null) return 0;
        Method m = TrioHooks.INSTANCE.methodNamed(HnBarCtl, "updateCapsuleState", 1);
        return TrioHooks.INSTANCE.hook(module, m, "honorduo-capsule-state", CapsuleScaleHook::interceptCapsuleUpdate);
    }

    /**
     * Reflection lookups are cached once found and are volatile so other threads see them.
     * Concurrent first calls may each repeat the lookup.
     */
    private static volatile Field expandStateField;
    private static volatile Method startScaleAnimMethod;
    private static volatile Field scaleAnimField;
    /** Set while a scale restore is in flight; resetSubtreeScale() leaves views alone meanwhile. */
    static volatile boolean restoreRunning;
    /** Main-thread handler for the restore that follows the end of the scale animation. */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls the controller's startStatusBarScaleAnim(false, false) while the capsule state is 1;
     * restoreRunning clears once the resulting scale animation ends.
     */
    void invokeNativeScaleRestore(Object controller) {
        Field ef = expandStateField;
        if (ef == null) {
            ef = Refl.field(controller.getClass(), "mCapsuleExpandState");
            // Only successful lookups are cached, so a missing field is looked up again next time.
            if (ef != null) expandStateField = ef;
        }
        if (ef != null) {
            // -1 on a failed read also aborts. If the field does not exist at all, the state check
            // is skipped.
            int cur = Refl.getInt(ef, controller, -1);
            // The state left 1 while waiting for the animation, so nothing is restored.
            if (cur != 1) { restoreRunning = false; return; }
        }
        Method m = startScaleAnimMethod;
        if (m == null) {
            try {
                m = controller.getClass().getDeclaredMethod(
                        "startStatusBarScaleAnim", boolean.class, boolean.class);
                // Needed in case the method is not public.
                m.setAccessible(true);
            } catch (Throwable e) {
                m = null;
            }
            // A failed lookup clears restoreRunning so resetSubtreeScale() resumes.
            if (m != null) startScaleAnimMethod = m;
            else { restoreRunning = false; return; }
        }
        try {
            m.invoke(controller, false, false);
        } catch (Throwable e) {
            // Best-effort; the listener below still clears restoreRunning.
        }
        Field af = scaleAnimField;
        // mStatusBarScaleAnim is read again after the call. If it holds a started AnimatorSet,
        // restoreRunning stays set until that set ends.
        Object af2 = af != null ? Refl.get(af, controller) : null;
        AnimatorSet animSet = af2 instanceof AnimatorSet && ((AnimatorSet) af2).isStarted()
                ? (AnimatorSet) af2 : null;
        if (animSet != null) {
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator a) { restoreRunning = false; }
            });
            return;
        }
        restoreRunning = false;
    }

    private void scheduleScaleRestore(Object controller) {
        Field af = scaleAnimField;
        if (af == null) {
            // Without the field there is no animation to wait for, and restoreRunning is never
            // set.
            af = Refl.field(controller.getClass(), "mStatusBarScaleAnim");
            if (af != null) scaleAnimField = af;
            else return;
        }
        Object afv = Refl.get(af, controller);
        AnimatorSet animSet = afv instanceof AnimatorSet && ((AnimatorSet) afv).isStarted()
                ? (AnimatorSet) afv : null;
        if (animSet != null) {
            // Set before waiting so resetSubtreeScale() does not undo the scale while the current
            // animation plays out.
            restoreRunning = true;
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator a) {
                    // Posted so the restore runs after this end callback returns, not inside the
                    // animator's dispatch.
                    mainHandler.post(() -> {
                        try {
                            invokeNativeScaleRestore(controller);
                        } catch (Throwable e) {
                            // Best-effort restore.
                        }
                    });
                }
            });
            return;
        }
        // No running set: the restore happens at once on the calling thread.
        invokeNativeScaleRestore(controller);
    }

    public void resetSubtreeScale(View v) {
        // Skipped entirely while a restore is in flight, so it does not fight the native
        // animation.
        if (restoreRunning) return;
        // A scaled view is reset and its children are not visited. Only views already at scale 1
        // are descended into.
        if (v.getScaleX() != 1f || v.getScaleY() != 1f) {
            v.setScaleX(1f);
            v.setScaleY(1f);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int n = g.getChildCount();
            for (int i = 0; i < n; i++) {
                View c = g.getChildAt(i);
                if (c != null) resetSubtreeScale(c);
            }
        }
    }
}
