package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import unnamed.ComposableLambda;
import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ContentLambda;
import unnamed.Modifier;
import unnamed.StringResources_androidKt;
import unnamed.TextKt;
import unnamed.Unit;

/**
 * A single confirm-button label for the stacked-control prompt, shared as one lambda.
 */
public final class ComposableSingletons$HarmonyStackedControlKt {
    public static final ComposableSingletons$HarmonyStackedControlKt INSTANCE;

    private static ComposableLambda harmonyStackedConfirmContentLambda;

    static {
        INSTANCE = new ComposableSingletons$HarmonyStackedControlKt();
        harmonyStackedConfirmContentLambda = new ComposableLambdaImpl(-1443317108, false, new ContentLambda((byte) 18));
    }

    public static Unit harmonyStackedConfirmContent(Modifier it, Composer $composer, int $changed) {
        return harmonyStackedConfirmContentBody(it, $composer, $changed);
    }

    /**
     * Stateless: the output depends only on the string resource. Skipping on unchanged bits is
     * therefore always safe to repeat.
     */
    private static final Unit harmonyStackedConfirmContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        // Runs unless the change mask is exactly "unchanged" (16 with bit 1 clear).
        if (composerImpl.shouldExecute($dirty & 1, ($dirty & 17) != 16)) {
            TextKt.Text(StringResources_androidKt.stringResource(R.string.harmony_stacked_confirm_action, composerImpl), null, 0L, 0L, null, null, 0L, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            // Ends the open group on the skip path to keep later slot reads aligned.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableLambda getHarmonyStackedConfirmContentLambda$app() {
        return harmonyStackedConfirmContentLambda;
    }
}
