/*
 * Hosts the settings UI in a Compose view for this activity. onCreate turns on edge-to-edge
 * drawing, then installs a root content lambda that remembers one SettingsRepository and one
 * ThemeController across recompositions and renders SettingsScreen inside MiuixTheme with that
 * repository. If the content frame already holds a ComposeView, that view is reused; otherwise a
 * new one is created, the activity is registered on the decor view as any missing view tree owner,
 * and the view becomes the content view.
 */
package io.github.bralefen.honorduo.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Objects;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import top.yukonga.miuix.kmp.theme.MiuixThemeKt;
import top.yukonga.miuix.kmp.theme.ThemeController;
import unnamed.p;

public final class MainActivity extends ComponentActivity {
    public static final int $stable = 8;

    /**
     * Public entry points for the two private composable bodies; they add no logic.
     */
    public static Unit screenContent(SettingsRepository repository, Composer $composer, int $changed) {
        return onCreate$lambda$0$2(repository, $composer, $changed);
    }

    public static Unit rootContent(MainActivity activity, Composer $composer, int $changed) {
        return onCreate$lambda$0(activity, $composer, $changed);
    }

    private static final Unit onCreate$lambda$0(MainActivity $this, Composer $composer, int $changed) {
        Composer $composer2 = $composer;
        // The body is skipped when the flags report nothing new and no forced run.
        if ($composer2.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            Object it$iv = $composer2.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The repository is created on first composition from the application context;
            // requireNonNull throws NullPointerException if that context is null, and later
            // recompositions get the same instance.
            if (it$iv == empty) {
                it$iv = new SettingsRepository(Objects.requireNonNull($this.getApplicationContext()));
                $composer2.updateRememberedValue(it$iv);
            }
            SettingsRepository repo = (SettingsRepository) it$iv;
            Object it$iv2 = $composer2.rememberedValue();
            if (it$iv2 == empty) {
                // A single theme controller is kept the same way, so recomposition does not
                // replace it.
                it$iv2 = new ThemeController();
                $composer2.updateRememberedValue(it$iv2);
            }
            // The screen lambda is remembered under a fixed key and captures repo, so
            // SettingsScreen gets the remembered repository.
            MiuixThemeKt.MiuixTheme((ThemeController) it$iv2, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1920070121, true, new p(repo, (byte) 12), $composer2, 54), $composer2, 6, 2);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit onCreate$lambda$0$2(SettingsRepository repo, Composer $composer, int $changed) {
        Composer $composer2 = $composer;
        if ($composer2.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Passing 0 as the changed flags leaves SettingsScreen to compare repo itself.
            SettingsScreenKt.SettingsScreen(repo, $composer2, 0);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Edge-to-edge setup with default system bar styles: a transparent status bar, and the
        // navigation bar with the default light and dark scrims
        SystemBarStyle statusBarStyle = SystemBarStyle.Companion.auto(0, 0);
        SystemBarStyle navigationBarStyle = SystemBarStyle.Companion.auto(EdgeToEdge.getDefaultLightScrim(), EdgeToEdge.getDefaultDarkScrim());
        EdgeToEdge.enable(this, statusBarStyle, navigationBarStyle);
        super.onCreate(bundle);
        p contentLambda = new p(this, (byte) 11);
        // The true flag makes the lambda tracked, so it can be recomposed on its own.
        ComposableLambdaImpl content = new ComposableLambdaImpl(682335705, true, contentLambda);
        // These params are used only when a new ComposeView is added below.
        ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any ComposeView found as the first child of the content frame gets the new content, and
        // the method returns without touching the owners or the content view.
        View existing = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView existingComposeView;
        if (existing instanceof ComposeView) {
            existingComposeView = (ComposeView) existing;
        } else {
            existingComposeView = null;
        }
        if (existingComposeView != null) {
            existingComposeView.setParentCompositionContext(null);
            existingComposeView.setContent((Function2) content);
            return;
        }
        ComposeView composeView = new ComposeView(this);
        composeView.setParentCompositionContext(null);
        composeView.setContent((Function2) content);
        // The owner tags must be set before setContentView attaches the ComposeView, since it
        // looks these owners up on the decor view when it is attached.
        View windowDecorView = getWindow().getDecorView();
        // Register the activity as view tree owners where none is set
        if (ViewTreeLifecycleOwner.get(windowDecorView) == null) {
            windowDecorView.setTag(2131034216, this);
        }
        if (ViewTreeViewModelStoreOwner.get(windowDecorView) == null) {
            windowDecorView.setTag(2131034220, this);
        }
        if (ViewTreeSavedStateRegistryOwner.get(windowDecorView) == null) {
            windowDecorView.setTag(2131034219, this);
        }
        setContentView(composeView, defaultLayoutParams);
    }
}
