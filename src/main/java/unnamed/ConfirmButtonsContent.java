/*
 * Composable content for a two-button row. It holds the dismiss and confirm callbacks and, when
 * invoked with a composer and changed flags, draws the single confirm's buttons for id 0 or the
 * batch confirm's buttons for id 1.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** The cancel/confirm buttons of the single (0) and batch (1) confirms. */
public final class ConfirmButtonsContent implements Function2 {
    private final Function0 onDismiss;
    private final Function0 onConfirm;
    private final byte id;

    public ConfirmButtonsContent(Function0 onDismiss, Function0 onConfirm, byte id) {
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (id) {
            // changed must arrive boxed as an Integer; it is unboxed on the way through.
            case 0: return BatchDisableControlsKt.singleConfirmButtons(onDismiss, onConfirm, (Composer) composer, (Integer) changed);
            case 1: return BatchDisableControlsKt.batchConfirmButtons(onDismiss, onConfirm, (Composer) composer, (Integer) changed);
            default: throw new IllegalArgumentException("ConfirmButtonsContent id " + id);
        }
    }
}
