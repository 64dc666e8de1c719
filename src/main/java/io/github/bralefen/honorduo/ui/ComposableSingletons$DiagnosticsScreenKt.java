/*
 * Supplies two section headers for the diagnostics list. Each body resolves one string resource
 * and passes it to SettingsScreenKt.SectionTitle, the same header call the settings screen bodies
 * use. The two ComposableLambda fields are created once in the static initializer and returned
 * unchanged by their getters. The public item methods forward to the private bodies, which draw
 * only when the composer requires it.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import unnamed.ContentLambda;

// ════════════════════════════════════════════════════════════════════
//  诊断屏 — Section 标题
// ════════════════════════════════════════════════════════════════════
public final class ComposableSingletons$DiagnosticsScreenKt {
    /**
     * Single instance; it is assigned before the lambdas in the static initializer, and the
     * getters are reached through it.
     */
    public static final ComposableSingletons$DiagnosticsScreenKt INSTANCE;

    private static ComposableLambda actionsSectionTitleLambda;

    private static ComposableLambda hooksSectionTitleLambda;

    static {
        INSTANCE = new ComposableSingletons$DiagnosticsScreenKt();
        // Both lambdas are built at class load with fixed, distinct keys, so every read returns
        // the same object.
        actionsSectionTitleLambda = new ComposableLambdaImpl(-266762871, false, new ContentLambda((byte) 12));
        hooksSectionTitleLambda = new ComposableLambdaImpl(-985489727, false, new ContentLambda((byte) 13));
    }

    /**
     * Runs as a diagnostics list item. The LazyItemScope receiver is not used by the body.
     */
    public static Unit hooksSectionTitle(LazyItemScope $this$item, Composer $composer, int $changed) {
        return hooksSectionTitleBody($this$item, $composer, $changed);
    }

    /**
     * Forwards the LazyItemScope receiver, which the body ignores.
     */
    public static Unit actionsSectionTitle(LazyItemScope $this$item, Composer $composer, int $changed) {
        return actionsSectionTitleBody($this$item, $composer, $changed);
    }

    private static final Unit actionsSectionTitleBody(LazyItemScope $this$item, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        // The title is resolved and drawn only when shouldExecute allows it; otherwise the
        // existing header is kept.
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            // The trailing 0 passes no change flags, so SectionTitle checks its string argument
            // itself.
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.diag_section_actions, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same flow as actionsSectionTitleBody, using the hooks section string.
     */
    private static final Unit hooksSectionTitleBody(LazyItemScope $this$item, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.diag_section_hooks, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableLambda getActionsSectionTitleLambda$app() {
        return actionsSectionTitleLambda;
    }

    public final ComposableLambda getHooksSectionTitleLambda$app() {
        return hooksSectionTitleLambda;
    }
}
