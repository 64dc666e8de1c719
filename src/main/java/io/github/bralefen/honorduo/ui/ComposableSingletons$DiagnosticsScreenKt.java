package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import unnamed.ColumnScope;
import unnamed.ComposableLambda;
import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ContentLambda;
import unnamed.StringResources_androidKt;
import unnamed.Unit;

// ════════════════════════════════════════════════════════════════════
//  诊断屏 — Section 标题
// ════════════════════════════════════════════════════════════════════
public final class ComposableSingletons$DiagnosticsScreenKt {
    /**
     * Holds the two diagnostics-screen section titles as shared lambdas. They are created once at
     * class initialisation.
     */
    public static final ComposableSingletons$DiagnosticsScreenKt INSTANCE;

    private static ComposableLambda actionsSectionTitleLambda;

    private static ComposableLambda hooksSectionTitleLambda;

    static {
        INSTANCE = new ComposableSingletons$DiagnosticsScreenKt();
        actionsSectionTitleLambda = new ComposableLambdaImpl(-266762871, false, new ContentLambda((byte) 12));
        hooksSectionTitleLambda = new ComposableLambdaImpl(-985489727, false, new ContentLambda((byte) 13));
    }

    /**
     * Runs as SettingsCard column content. The ColumnScope receiver is not used by the body.
     */
    public static Unit hooksSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return hooksSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit actionsSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return actionsSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    private static final Unit actionsSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        // A change mask of 16 without bit 1 means nothing changed, so the title is skipped and the
        // previous output is kept.
        if (composerImpl.shouldExecute($dirty & 1, ($dirty & 17) != 16)) {
            // Passing 0 as change bits leaves it to SectionTitle to compare the resolved string
            // with its previous value.
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.diag_section_actions, composerImpl), composerImpl, 0);
        } else {
            // Skipping still has to end the group, or the composer would read the next slot out of
            // position.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit hooksSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.shouldExecute($dirty & 1, ($dirty & 17) != 16)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.diag_section_hooks, composerImpl), composerImpl, 0);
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
