/*
 * A Function2 restart block that keeps EnabledItemsSheet's settings, dispatch function, message
 * and dismiss callbacks, and its changed flags. Each call hands them, with the supplied composer
 * and forced value, to sheetRestart.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Restart block of EnabledItemsSheet. */
public final class SheetRestartCallback implements Function2 {
    private final TrioSettings settings;
    private final Function1 dispatch;
    private final Function2 showMessage;
    private final Function0 onDismiss;
    private final int changed;
    private final byte id;

    public SheetRestartCallback(TrioSettings settings, Function1 dispatch, Function2 showMessage, Function0 onDismiss, int changed, byte id) {
        this.settings = settings;
        this.dispatch = dispatch;
        this.showMessage = showMessage;
        this.onDismiss = onDismiss;
        this.changed = changed;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object forced) {
        // sheetRestart takes settings, dispatch, showMessage, onDismiss in that order, while
        // SheetConfirmAction passes dispatch, onDismiss, showMessage, so each call has to keep its
        // own order.
        return BatchDisableControlsKt.sheetRestart(settings, dispatch, showMessage, onDismiss, changed, (Composer) composer, (Integer) forced);
    }
}
