/*
 * Defines a single RowScope content body that draws the harmony_stacked_confirm_action string. A
 * matching ComposableLambda is built once in the static initializer and returned by its $app
 * getter. The public static method forwards to the private body, which draws only when the
 * composer says it must and otherwise skips to the group end.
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

public final class ComposableSingletons$HarmonyStackedControlKt {
    public static final ComposableSingletons$HarmonyStackedControlKt INSTANCE;

    /**
     * Assigned once in the static initializer and never reassigned, so the getter always returns
     * the same object.
     */
    private static ComposableLambda harmonyStackedConfirmContentLambda;

    static {
        INSTANCE = new ComposableSingletons$HarmonyStackedControlKt();
        harmonyStackedConfirmContentLambda = new ComposableLambdaImpl(-1443317108, false, new ContentLambda((byte) 18));
    }

    /**
     * The RowScope receiver is forwarded but unused.
     */
    public static Unit harmonyStackedConfirmContent(RowScope it, Composer $composer, int $changed) {
        return harmonyStackedConfirmContentBody(it, $composer, $changed);
    }

    private static final Unit harmonyStackedConfirmContentBody(RowScope it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        // When shouldExecute returns false, the previous label stays and skipToGroupEnd advances
        // past it.
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            Texts.text(StringResources_androidKt.stringResource(R.string.harmony_stacked_confirm_action, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableLambda getHarmonyStackedConfirmContentLambda$app() {
        return harmonyStackedConfirmContentLambda;
    }
}
