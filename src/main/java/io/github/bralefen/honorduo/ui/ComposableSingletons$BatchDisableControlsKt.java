/*
 * Defines three RowScope content bodies that each draw one localized label with Texts.text, plus
 * three ComposableLambda fields that the static initializer builds once and the $app getters
 * return. batchCloseAllContent and batchCloseAllSecondaryContent both show the
 * batch_close_all_action string, and enabledItemsCloseContent shows enabled_items_close. Each
 * public static method only forwards to its private body. Each body draws its label only when the
 * composer says it must, and otherwise skips to the end of its group so the earlier output stays.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.Unit;
import unnamed.ContentLambda;
import unnamed.Texts;

// ════════════════════════════════════════════════════════════
//  「关闭全部」按钮文字
// ════════════════════════════════════════════════════════════
public final class ComposableSingletons$BatchDisableControlsKt {
    /**
     * Sole instance, assigned first in the static initializer; the getters are instance methods,
     * so callers reach the lambdas through it.
     */
    public static final ComposableSingletons$BatchDisableControlsKt INSTANCE;

    private static ComposableLambda batchCloseAllContentLambda;

    private static ComposableLambda batchCloseAllSecondaryContentLambda;

    private static ComposableLambda enabledItemsCloseContentLambda;

    static {
        INSTANCE = new ComposableSingletons$BatchDisableControlsKt();
        // Each wrapper is built once at class load with its own fixed key, so every getter call
        // returns the same object and Compose sees an unchanged lambda between recompositions.
        batchCloseAllContentLambda = new ComposableLambdaImpl(66401465, false, new ContentLambda((byte) 6));
        batchCloseAllSecondaryContentLambda = new ComposableLambdaImpl(-287575390, false, new ContentLambda((byte) 7));
        enabledItemsCloseContentLambda = new ComposableLambdaImpl(474599993, false, new ContentLambda((byte) 8));
    }

    /**
     * Entry point for a RowScope slot; the receiver is passed along, but the body never reads it.
     */
    public static Unit enabledItemsCloseContent(RowScope it, Composer $composer, int $changed) {
        return enabledItemsCloseContentBody(it, $composer, $changed);
    }

    public static Unit batchCloseAllContent(RowScope it, Composer $composer, int $changed) {
        return batchCloseAllContentBody(it, $composer, $changed);
    }

    public static Unit batchCloseAllSecondaryContent(RowScope it, Composer $composer, int $changed) {
        return batchCloseAllSecondaryContentBody(it, $composer, $changed);
    }

    private static final Unit enabledItemsCloseContentBody(RowScope it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        // shouldExecute takes a masked check of $dirty and its lowest bit; when it returns false
        // nothing new is emitted.
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            Texts.text(StringResources_androidKt.stringResource(R.string.enabled_items_close, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl,
                    0, 0, 262142);
        } else {
            // Needed on the skip path so the composer's slot position moves past this group;
            // without it the following groups would be read from the wrong slots.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same pattern as enabledItemsCloseContentBody, but reads the batch-close action string.
     */
    private static final Unit batchCloseAllContentBody(RowScope it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            Texts.text(StringResources_androidKt.stringResource(R.string.batch_close_all_action, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same output as batchCloseAllContentBody, string included; the two lambdas differ only in
     * their key, so Compose treats them as separate groups.
     */
    private static final Unit batchCloseAllSecondaryContentBody(RowScope it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            Texts.text(StringResources_androidKt.stringResource(R.string.batch_close_all_action, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the instance made in the static initializer; it is non-null once the class has
     * loaded.
     */
    public final ComposableLambda getEnabledItemsCloseContentLambda$app() {
        return enabledItemsCloseContentLambda;
    }

    public final ComposableLambda getBatchCloseAllSecondaryContentLambda$app() {
        return batchCloseAllSecondaryContentLambda;
    }

    public final ComposableLambda getBatchCloseAllContentLambda$app() {
        return batchCloseAllContentLambda;
    }
}
