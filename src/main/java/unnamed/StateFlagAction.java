/*
 * A Function0 that runs one of five BatchDisableControlsKt actions on a captured MutableState,
 * chosen by id 2 to 6, and returns the action's result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import kotlin.jvm.functions.Function0;

/** BatchDisableControlsKt's actions on one remembered flag or selection. */
public final class StateFlagAction implements Function0 {
    private final MutableState state;
    private final byte id;

    public StateFlagAction(MutableState state, byte id) {
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke() {
        // Ids 0, 1 and anything above 6 throw IllegalArgumentException. Every call passes the same
        // state object, so repeated calls act on one flag or selection.
        switch (id) {
            case 2: return BatchDisableControlsKt.closeAllShowConfirm(state);
            case 3: return BatchDisableControlsKt.closeAllDismiss(state);
            case 4: return BatchDisableControlsKt.openBatchConfirm(state);
            case 5: return BatchDisableControlsKt.singleDismiss(state);
            case 6: return BatchDisableControlsKt.batchDismiss(state);
            default: throw new IllegalArgumentException("StateFlagAction id " + id);
        }
    }
}
