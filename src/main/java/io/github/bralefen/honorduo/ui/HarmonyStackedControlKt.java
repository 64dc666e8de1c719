package io.github.bralefen.honorduo.ui;

import android.content.Context;

import io.github.bralefen.honorduo.R;
import io.github.bralefen.honorduo.model.TrioSettings;

import unnamed.a9;
import unnamed.at;
import unnamed.b82;
import unnamed.ba1;
import unnamed.bk1;
import unnamed.c3;
import unnamed.c31;
import unnamed.ck1;
import unnamed.cl1;
import unnamed.cm1;
import unnamed.cs;
import unnamed.dq;
import unnamed.ef0;
import unnamed.eq;
import unnamed.fv;
import unnamed.gr0;
import unnamed.gv;
import unnamed.im1;
import unnamed.ip;
import unnamed.je0;
import unnamed.jm1;
import unnamed.kh1;
import unnamed.lc1;
import unnamed.lk;
import unnamed.mk;
import unnamed.mp;
import unnamed.no;
import unnamed.nv;
import unnamed.o5;
import unnamed.pt;
import unnamed.rc;
import unnamed.rd2;
import unnamed.rm1;
import unnamed.ru;
import unnamed.t32;
import unnamed.u01;
import unnamed.u32;
import unnamed.um1;
import unnamed.v32;
import unnamed.vc;
import unnamed.vr0;
import unnamed.vs1;
import unnamed.x01;
import unnamed.yd0;
import unnamed.ym0;
import unnamed.ys;
import unnamed.zn;

public final class HarmonyStackedControlKt {
    public static final String STACKED_SOURCE_URL = "https://www.coolapk.com/feed/74608300?s=NTAxYmJmN2QyZDUxYzFnNmFlZGRjYmJ6a1662";

    /**
     * Draws the stacked-mode switch, a tappable source line under it and a confirmation dialog;
     * only switching on needs confirming, switching off is sent right away.
     */
    public static final void HarmonyStackedControl(TrioSettings settings, je0 onEvent, at $composer, int $changed) {
        ef0 $composer2 = (ef0) $composer;
        $composer2.X(-261267253);
        int $dirty = $changed;
        // If the caller gave no stability bits for settings, compare it here: 4 means changed, 2
        // means same.
        if (($changed & 6) == 0) {
            $dirty |= (($changed & 8) == 0 ? $composer2.f(settings) : $composer2.h(settings)) ? 4 : 2;
        }
        // Same for onEvent, one slot higher: 32 means changed, 16 means same.
        if (($changed & 48) == 0) {
            $dirty |= $composer2.h(onEvent) ? 32 : 16;
        }
        // The second argument is false only when the masked bits equal 18 (2 for settings plus 16
        // for onEvent), so both inputs are unchanged and bit 1 is clear.
        if ($composer2.O($dirty & 1, ($dirty & 19) != 18)) {
            Object it$iv = $composer2.L();
            im1 empty = ys.a;
            // The dialog flag is created once, starting false, and survives later passes because
            // the cached object is reused.
            if (it$iv == empty) {
                it$iv = um1.p(Boolean.FALSE);
                $composer2.g0(it$iv);
            }
            c31 showConfirm$delegate = (c31) it$iv;
            Context context = (Context) $composer2.j(o5.b);
            boolean checked = settings.harmonyStacked;
            String stringResource = rm1.u(R.string.harmony_stacked_title, $composer2);
            String stringResource2 = rm1.u(settings.harmonyStacked ? R.string.harmony_stacked_summary_on
                    : R.string.harmony_stacked_summary_off, $composer2);
            ba1 settingsItemMargin = SettingsScreenKt.getSettingsItemMargin();
            // The switch stays usable while stacked mode is on even if the service is off, so it
            // can always be turned back off.
            boolean z = settings.enabled || settings.harmonyStacked;
            // The toggle callback captures onEvent, so it is rebuilt only when onEvent is flagged
            // changed (32); otherwise the cached one is reused.
            boolean invalid$iv = ($dirty & 112) == 32;
            Object it$iv2 = $composer2.L();
            if (invalid$iv || it$iv2 == empty) {
                it$iv2 = new fv(onEvent, showConfirm$delegate, (byte) 4);
                $composer2.g0(it$iv2);
            }
            cm1.b(checked, (je0) it$iv2, stringResource, stringResource2, settingsItemMargin, z, $composer2, 0, 6104);
            String stringResource3 = rm1.u(R.string.harmony_stacked_source, $composer2);
            t32 textStyle = ((u32) $composer2.j(v32.a)).d();
            long j = ((dq) $composer2.j(eq.a)).j();
            x01 modifierWeight = vs1.b(u01.a, 1.0F);
            // Rebuilt when the context changes so the link always opens from the current context.
            boolean contextChanged = $composer2.h(context);
            Object it$iv3 = $composer2.L();
            if (contextChanged || it$iv3 == empty) {
                it$iv3 = new cs(context, (byte) 8);
                $composer2.g0(it$iv3);
            }
            // Clickable source link below the switch
            cl1.a(stringResource3, rd2.l0(ym0.o(modifierWeight, false, null, null, null, (yd0) it$iv3, 15), 18.0F, 8.0F),
                    j, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, textStyle, $composer2, 0, 0, 131064);
            boolean showConfirm = HarmonyStackedControl$lambda$1(showConfirm$delegate);
            String stringResource4 = rm1.u(R.string.harmony_stacked_confirm_title, $composer2);
            String stringResource5 = rm1.u(R.string.harmony_stacked_confirm_summary, $composer2);
            // Built once only, because it captures nothing but the cached dialog flag.
            Object it$iv4 = $composer2.L();
            if (it$iv4 == empty) {
                it$iv4 = new a9(showConfirm$delegate, (byte) 28);
                $composer2.g0(it$iv4);
            }
            // Confirmation dialog shown before enabling
            ip.f(showConfirm, null, stringResource4, 0L, stringResource5, 0L, 0L, false, (yd0) it$iv4, 0L, 0L, false,
                    false, 0.0F, no.T(-2137626182, new gv(onEvent, showConfirm$delegate, (byte) 1), $composer2),
                    $composer2, 100663296, 130794);
        } else {
            $composer2.skipToGroupEnd();
        }
        kh1 endRestartGroup = $composer2.s();
        // Absent when nothing needs re-running; when present it re-invokes this function with the
        // same arguments.
        if (endRestartGroup != null) {
            endRestartGroup.d = new nv(settings, onEvent, $changed, (byte) 1);
        }
    }

    private static final boolean HarmonyStackedControl$lambda$1(c31 showConfirm$delegate) {
        return (Boolean) showConfirm$delegate.getValue();
    }

    private static final void HarmonyStackedControl$lambda$2(c31 showConfirm$delegate, boolean z) {
        showConfirm$delegate.setValue(z);
    }

    /**
     * Switching on only opens the dialog and sends no event; switching off sends event 25 at once
     * with no prompt.
     */
    private static final b82 HarmonyStackedControl$lambda$3$0(je0 onEvent, c31 showConfirm$delegate, boolean z) {
        if (z) {
            HarmonyStackedControl$lambda$2(showConfirm$delegate, true);
        } else {
            onEvent.invoke(new pt((byte) 25));
        }
        return b82.a;
    }

    /**
     * Turns stacked mode off in the stored settings.
     */
    private static final b82 HarmonyStackedControl$lambda$3$0$0(SettingsRepository repository) {
        repository.setHarmonyStacked(false);
        return b82.a;
    }

    private static final b82 HarmonyStackedControl$lambda$4$0(Context context) {
        SettingsScreenKt.openLink(context, STACKED_SOURCE_URL);
        return b82.a;
    }

    private static final b82 HarmonyStackedControl$lambda$5$0(c31 showConfirm$delegate) {
        HarmonyStackedControl$lambda$2(showConfirm$delegate, false);
        return b82.a;
    }

    // Button row of the confirmation dialog
    private static final b82 HarmonyStackedControl$lambda$6(je0 onEvent, c31 showConfirm$delegate, at $composer, int $changed) {
        ef0 $composer2 = (ef0) $composer;
        if ($composer2.O($changed & 1, ($changed & 3) != 2)) {
            x01 modifier = vs1.b(u01.a, 1.0F);
            ck1 measurePolicy = bk1.a(new vc(12.0F, new rc((byte) 0)), c3.o, $composer2, 6);
            int compositeKeyHash = Long.hashCode($composer2.T);
            lc1 localMap = $composer2.l();
            x01 materialized = zn.D($composer2, modifier);
            $composer2.Z();
            if ($composer2.S) {
                $composer2.k(gr0.W);
            } else {
                $composer2.j0();
            }
            jm1.t($composer2, c3.A, measurePolicy);
            jm1.t($composer2, c3.z, localMap);
            Integer compositeKeyHashValue = compositeKeyHash;
            jm1.t($composer2, c3.B, compositeKeyHashValue);
            jm1.p($composer2);
            jm1.t($composer2, c3.y, materialized);
            String cancel = rm1.u(R.string.cancel, $composer2);
            Object it$iv = $composer2.L();
            im1 empty = ys.a;
            if (it$iv == empty) {
                it$iv = new a9(showConfirm$delegate, (byte) 29);
                $composer2.g0(it$iv);
            }
            rd2.M(cancel, (yd0) it$iv, new vr0(true, 1.0F), false, 0.0F, 0.0F, 0.0F, null, null, null, null,
                    $composer2, 48, 4088);
            lk buttonColors = mk.b($composer2);
            vr0 weight = new vr0(true, 1.0F);
            // The confirm callback captures onEvent and is rebuilt when it changes; the cancel
            // callback is built once because it only touches the cached flag.
            boolean onEventChanged = $composer2.f(onEvent);
            Object it$iv2 = $composer2.L();
            if (onEventChanged || it$iv2 == empty) {
                it$iv2 = new ru(onEvent, showConfirm$delegate, (byte) 4);
                $composer2.g0(it$iv2);
            }
            rd2.H((yd0) it$iv2, weight, false, 0.0F, 0.0F, 0.0F, buttonColors, null, null,
                    ComposableSingletons$HarmonyStackedControlKt.INSTANCE.getLambda$_1443317108$app(), $composer2, 0, 956);
            $composer2.p(true);
        } else {
            $composer2.skipToGroupEnd();
        }
        return b82.a;
    }

    private static final b82 HarmonyStackedControl$lambda$6$0$0$0(c31 showConfirm$delegate) {
        HarmonyStackedControl$lambda$2(showConfirm$delegate, false);
        return b82.a;
    }

    /**
     * Closes the dialog first, then sends event 26; this is the only path that emits 26.
     */
    private static final b82 HarmonyStackedControl$lambda$6$0$1$0(je0 onEvent, c31 showConfirm$delegate) {
        HarmonyStackedControl$lambda$2(showConfirm$delegate, false);
        onEvent.invoke(new pt((byte) 26));
        return b82.a;
    }

    /**
     * Turns stacked mode on in the stored settings.
     */
    private static final b82 HarmonyStackedControl$lambda$6$0$1$0$0(SettingsRepository repository) {
        repository.setHarmonyStacked(true);
        return b82.a;
    }

    private static final b82 HarmonyStackedControl$lambda$7(TrioSettings settings, je0 onEvent, int $changed, at $composer, int $force) {
        // Re-runs with the original change bits plus bit 1 set.
        HarmonyStackedControl(settings, onEvent, $composer, mp.n0($changed | 1));
        return b82.a;
    }

    public static b82 restartGroup(TrioSettings settings, je0 onEvent, int $changed, at $composer, int $force) {
        return HarmonyStackedControl$lambda$7(settings, onEvent, $changed, $composer, $force);
    }

    public static b82 disableHarmonyStacked(SettingsRepository repository) {
        return HarmonyStackedControl$lambda$3$0$0(repository);
    }

    public static b82 confirmButtons(je0 onEvent, c31 showConfirm$delegate, at $composer, int $changed) {
        return HarmonyStackedControl$lambda$6(onEvent, showConfirm$delegate, $composer, $changed);
    }

    public static b82 cancelConfirm(c31 showConfirm$delegate) {
        return HarmonyStackedControl$lambda$6$0$0$0(showConfirm$delegate);
    }

    public static b82 dismissConfirm(c31 showConfirm$delegate) {
        return HarmonyStackedControl$lambda$5$0(showConfirm$delegate);
    }

    public static b82 acceptConfirm(je0 onEvent, c31 showConfirm$delegate) {
        return HarmonyStackedControl$lambda$6$0$1$0(onEvent, showConfirm$delegate);
    }

    public static b82 enableHarmonyStacked(SettingsRepository repository) {
        return HarmonyStackedControl$lambda$6$0$1$0$0(repository);
    }

    /**
     * Entry point for the switch: true asks for confirmation, false disables straight away.
     */
    public static b82 onToggle(je0 onEvent, c31 showConfirm$delegate, boolean z) {
        return HarmonyStackedControl$lambda$3$0(onEvent, showConfirm$delegate, z);
    }

    public static b82 openSource(Context context) {
        return HarmonyStackedControl$lambda$4$0(context);
    }
}
