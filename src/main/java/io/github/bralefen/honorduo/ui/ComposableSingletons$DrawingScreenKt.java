/*
 * Provides three content bodies that take a Modifier receiver and each draw one localized label
 * through TextKt.Text. The labels are drawing_priority_add, drawing_move_confirm and
 * drawing_close. The matching ComposableLambda fields are built once in the static initializer and
 * read back through the $app getters, and the public static methods just forward to the private
 * bodies. Unlike the RowScope variants elsewhere, these bodies cast the composer to ComposerImpl
 * before use.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.Unit;
import unnamed.ContentLambda;
import unnamed.TextKt;

public final class ComposableSingletons$DrawingScreenKt {
    /**
     * Sole instance; the lambda getters are instance methods reached through it.
     */
    public static final ComposableSingletons$DrawingScreenKt INSTANCE;

    private static ComposableLambda drawingCloseContentLambda;

    private static ComposableLambda moveConfirmContentLambda;

    private static ComposableLambda priorityAddContentLambda;

    static {
        INSTANCE = new ComposableSingletons$DrawingScreenKt();
        // Each lambda has its own fixed key and is created once here, so callers always get the
        // same object and Compose can treat it as unchanged.
        priorityAddContentLambda = new ComposableLambdaImpl(-1788437846, false, new ContentLambda((byte) 14));
        drawingCloseContentLambda = new ComposableLambdaImpl(-565547570, false, new ContentLambda((byte) 15));
        moveConfirmContentLambda = new ComposableLambdaImpl(-2142309500, false, new ContentLambda((byte) 16));
    }

    /**
     * The Modifier receiver is forwarded but never applied; the text is drawn without it.
     */
    public static Unit moveConfirmContent(Modifier it, Composer $composer, int $changed) {
        return moveConfirmContentBody(it, $composer, $changed);
    }

    public static Unit drawingCloseContent(Modifier it, Composer $composer, int $changed) {
        return drawingCloseContentBody(it, $composer, $changed);
    }

    public static Unit priorityAddContent(Modifier it, Composer $composer, int $changed) {
        return priorityAddContentBody(it, $composer, $changed);
    }

    private static final Unit priorityAddContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        // The cast assumes the runtime passes a ComposerImpl; any other Composer implementation
        // would fail here with ClassCastException.
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        // Decides from $dirty whether to draw. A false result means nothing is emitted on this
        // pass.
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            TextKt.Text(StringResources_androidKt.stringResource(R.string.drawing_priority_add, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 0, 0, 262142);
        } else {
            // Keeps the composer's slot position in step when drawing is skipped.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same steps as priorityAddContentBody, but with the move-confirm string.
     */
    private static final Unit moveConfirmContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            TextKt.Text(StringResources_androidKt.stringResource(R.string.drawing_move_confirm, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same steps again, with the close string.
     */
    private static final Unit drawingCloseContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            TextKt.Text(StringResources_androidKt.stringResource(R.string.drawing_close, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl,
                    0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the instance built in the static initializer; it is non-null after class load.
     */
    public final ComposableLambda getPriorityAddContentLambda$app() {
        return priorityAddContentLambda;
    }

    public final ComposableLambda getMoveConfirmContentLambda$app() {
        return moveConfirmContentLambda;
    }

    public final ComposableLambda getDrawingCloseContentLambda$app() {
        return drawingCloseContentLambda;
    }
}
