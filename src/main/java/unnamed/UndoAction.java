/*
 * Runs one of three undo functions of BatchDisableControlsKt, picked by id, and gives each the
 * snapshot holder and the dispatch function captured at construction.
 */
package unnamed;

import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/** The snackbar's Undo after a turn-off. */
public final class UndoAction implements Function0 {
    private final Ref.ObjectRef snapshot;
    private final Function1 dispatch;
    private final byte id;

    public UndoAction(Ref.ObjectRef snapshot, Function1 dispatch, byte id) {
        this.snapshot = snapshot;
        this.dispatch = dispatch;
        this.id = id;
    }

    @Override
    public Object invoke() {
        // The holder itself is passed, not its current value, so the undo sees whatever was stored
        // in it after this object was built. Ids other than 0, 1 and 2 throw.
        switch (id) {
            case 0: return BatchDisableControlsKt.closeAllUndo(snapshot, dispatch);
            case 1: return BatchDisableControlsKt.singleUndo(snapshot, dispatch);
            case 2: return BatchDisableControlsKt.sheetBatchUndo(snapshot, dispatch);
            default: throw new IllegalArgumentException("UndoAction id " + id);
        }
    }
}
