/*
 * A Function0 that holds what a confirm on the enabled-items sheet needs: a dispatch function,
 * dismiss and message callbacks, a Context, a target and a MutableState. Id 0 treats the target as
 * a list of FeatureToggle and calls sheetBatchConfirm. Id 1 treats it as one FeatureToggle and
 * calls singleConfirm.
 */
package unnamed;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.FeatureToggle;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The enabled-items sheet's confirms: 0 turns off the listed toggles, 1 the selected one. */
public final class SheetConfirmAction implements Function0 {
    private final Function1 dispatch;
    private final Function0 onDismiss;
    private final Function2 showMessage;
    private final Context context;
    /**
     * Typed as Object so both ids can share it. A list given with id 1, or a toggle with id 0,
     * fails at the cast. The list's element type is not checked by the cast, so a wrong element
     * fails only where the list is read.
     */
    private final Object target;
    private final MutableState state;
    private final byte id;

    public SheetConfirmAction(Function1 dispatch, Function0 onDismiss, Function2 showMessage, Context context, Object target, MutableState state, byte id) {
        this.dispatch = dispatch;
        this.onDismiss = onDismiss;
        this.showMessage = showMessage;
        this.context = context;
        this.target = target;
        this.state = state;
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke() {
        // Ids other than 0 and 1 throw IllegalArgumentException before any callback runs.
        switch (id) {
            case 0: return BatchDisableControlsKt.sheetBatchConfirm(dispatch, onDismiss, showMessage, context, (List<FeatureToggle>) target, state);
            case 1: return BatchDisableControlsKt.singleConfirm(dispatch, onDismiss, showMessage, context, (FeatureToggle) target, state);
            default: throw new IllegalArgumentException("SheetConfirmAction id " + id);
        }
    }
}
