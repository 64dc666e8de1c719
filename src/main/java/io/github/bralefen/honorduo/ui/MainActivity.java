package io.github.bralefen.honorduo.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Objects;

import unnamed.at;
import unnamed.b42;
import unnamed.b70;
import unnamed.b82;
import unnamed.c70;
import unnamed.cl1;
import unnamed.d70;
import unnamed.e70;
import unnamed.ef0;
import unnamed.g70;
import unnamed.h70;
import unnamed.i70;
import unnamed.im1;
import unnamed.jz1;
import unnamed.lr1;
import unnamed.no;
import unnamed.or;
import unnamed.p;
import unnamed.pr;
import unnamed.ts;
import unnamed.vk1;
import unnamed.vn;
import unnamed.xr;
import unnamed.yl1;
import unnamed.ys;

public final class MainActivity extends or {
    public static final int $stable = 8;

    public static b82 screenContent(SettingsRepository repository, at $composer, int $changed) {
        return onCreate$lambda$0$2(repository, $composer, $changed);
    }

    public static b82 rootContent(MainActivity activity, at $composer, int $changed) {
        return onCreate$lambda$0(activity, $composer, $changed);
    }

    /**
     * Root content: the repository and the b42 instance are each created once, then reused on
     * every later pass.
     */
    private static final b82 onCreate$lambda$0(MainActivity $this, at $composer, int $changed) {
        ef0 $composer2 = (ef0) $composer;
        if ($composer2.O($changed & 1, ($changed & 3) != 2)) {
            Object it$iv = $composer2.L();
            im1 empty = ys.a;
            if (it$iv == empty) {
                // Built from the application context, so the repository does not hold this
                // activity; throws if that context is null.
                it$iv = new SettingsRepository(Objects.requireNonNull($this.getApplicationContext()));
                $composer2.g0(it$iv);
            }
            SettingsRepository repo = (SettingsRepository) it$iv;
            Object it$iv2 = $composer2.L();
            if (it$iv2 == empty) {
                it$iv2 = new b42();
                $composer2.g0(it$iv2);
            }
            vn.c((b42) it$iv2, null, no.T(1920070121, new p(repo, (byte) 12), $composer2), $composer2, 390);
        } else {
            $composer2.skipToGroupEnd();
        }
        return b82.a;
    }

    /**
     * Shows the settings screen for the shared repository, skipped when the change bits report
     * nothing new.
     */
    private static final b82 onCreate$lambda$0$2(SettingsRepository repo, at $composer, int $changed) {
        ef0 $composer2 = (ef0) $composer;
        if ($composer2.O($changed & 1, ($changed & 3) != 2)) {
            SettingsScreenKt.SettingsScreen(repo, $composer2, SettingsRepository.$stable);
        } else {
            $composer2.skipToGroupEnd();
        }
        return b82.a;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Edge-to-edge setup with default system bar styles
        lr1 statusBarDarkMode = new lr1((byte) 9);
        jz1 statusBarStyle = new jz1(0, 0, statusBarDarkMode);
        int lightScrim = d70.a;
        int darkScrim = d70.b;
        lr1 navigationBarDarkMode = new lr1((byte) 9);
        jz1 navigationBarStyle = new jz1(lightScrim, darkScrim, navigationBarDarkMode);
        View decorView = getWindow().getDecorView();
        g70 impl = d70.c;
        // Chosen once per process from the SDK level (35 and up, 30 and up, older) and kept in a
        // static field for later activities.
        if (impl == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 35) {
                impl = new i70();
            } else if (sdk >= 30) {
                impl = new h70();
            } else {
                impl = new g70();
            }
            d70.c = impl;
        }
        e70 edgeToEdge = impl;
        b70 setup = new b70(edgeToEdge, statusBarStyle, navigationBarStyle, this, decorView);
        ViewGroup group = (ViewGroup) decorView;
        int index = 0;
        // Add a hidden marker view once, unless one is already attached
        while (true) {
            // No child carries an e70 tag, so the marker is added; it is gone and does not draw,
            // so it never affects layout.
            if (index >= group.getChildCount()) {
                Context context = group.getContext();
                View marker = new c70(setup, context);
                marker.setTag(edgeToEdge);
                marker.setVisibility(8);
                marker.setWillNotDraw(true);
                group.addView(marker);
                break;
            }
            int next = index + 1;
            View child = group.getChildAt(index);
            // getChildAt gives null only for an index out of range, which the bound check above
            // rules out.
            if (child == null) {
                throw new IndexOutOfBoundsException();
            }
            // An existing marker means setup was already attached to this window, so no second one
            // is added.
            if (child.getTag() instanceof e70) {
                break;
            }
            index = next;
        }
        // Applies the bar styles now instead of waiting for the marker.
        setup.run();
        Window window = getWindow();
        edgeToEdge.a(window);
        super.onCreate(bundle);
        p contentLambda = new p(this, (byte) 11);
        xr content = new xr(682335705, true, contentLambda);
        ViewGroup.LayoutParams defaultLayoutParams = pr.a;
        View existing = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ts existingComposeView;
        // A view already at index 0 of the content frame is reused, so its content is only
        // replaced and no second one is added.
        if (existing instanceof ts) {
            existingComposeView = (ts) existing;
        } else {
            existingComposeView = null;
        }
        if (existingComposeView != null) {
            existingComposeView.setParentCompositionContext(null);
            existingComposeView.setContent(content);
            return;
        }
        ts composeView = new ts(this);
        composeView.setParentCompositionContext(null);
        composeView.setContent(content);
        View windowDecorView = getWindow().getDecorView();
        // Register the activity as view tree owners where none is set
        if (vk1.p(windowDecorView) == null) {
            windowDecorView.setTag(2131034216, this);
        }
        if (yl1.h(windowDecorView) == null) {
            windowDecorView.setTag(2131034220, this);
        }
        if (cl1.o(windowDecorView) == null) {
            windowDecorView.setTag(2131034219, this);
        }
        setContentView(composeView, pr.a);
    }
}
