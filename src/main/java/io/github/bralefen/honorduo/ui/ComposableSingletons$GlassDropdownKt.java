/*
 * Holds one ComposableLambda whose body draws a GlassDropdown with the Modifier it receives and
 * the style read from GlassLocals.LocalDropdownStyle. The static initializer creates the lambda
 * once, and the getter hands out that instance. The public static method forwards to the private
 * body. Unlike the plain text bodies, this one folds the Modifier into its change tracking, so a
 * new Modifier makes it redraw.
 */
package io.github.bralefen.honorduo.ui;

import unnamed.ComposableLambda;
import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ContentLambda;
import unnamed.DropdownStyle;
import unnamed.GlassDropdownKt;
import unnamed.GlassLocals;
import unnamed.Modifier;
import unnamed.Unit;

public final class ComposableSingletons$GlassDropdownKt {
    public static final ComposableSingletons$GlassDropdownKt INSTANCE;

    private static ComposableLambda glassDropdownContentLambda;

    static {
        INSTANCE = new ComposableSingletons$GlassDropdownKt();
        glassDropdownContentLambda = new ComposableLambdaImpl(-1659223152, false, new ContentLambda((byte) 17));
    }

    public static Unit glassDropdownContent(Modifier it, Composer $composer, int $changed) {
        return glassDropdownContentBody(it, $composer, $changed);
    }

    /**
     * The receiver is a real input here, so its changes have to be tracked before the skip
     * decision.
     */
    private static final Unit glassDropdownContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        // Records whether the receiver changed when the caller did not tell
        if (($dirty & 6) == 0) {
            $dirty |= composerImpl.changed(it) ? 4 : 2;
        }
        // The skip decision uses the updated $dirty, so a changed Modifier forces the dropdown to
        // be drawn again.
        if (composerImpl.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
            // The style is read from the composition local on every run, so a parent that provides
            // a different DropdownStyle gets it here; a masked part of $dirty is passed on with
            // the Modifier.
            GlassDropdownKt.GlassDropdown(it, ((DropdownStyle) composerImpl.consume(GlassLocals.LocalDropdownStyle)).getStyleValue(), composerImpl, $dirty & 14);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableLambda getGlassDropdownContentLambda$app() {
        return glassDropdownContentLambda;
    }
}
