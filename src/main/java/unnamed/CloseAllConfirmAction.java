/*
 * A no-argument callback that runs the close-all confirm step with the settings, the dispatch and
 * message functions, the context and the dialog state captured when it was built. Whatever id it
 * holds, invoke makes the same closeAllConfirm call and returns its result.
 */
package unnamed;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The "close all" confirm of BatchDisableControlsKt. */
public final class CloseAllConfirmAction implements Function0 {
    private final TrioSettings settings;
    private final Function1 dispatch;
    private final Function2 showMessage;
    private final Context context;
    private final MutableState state;
    private final byte id;

    public CloseAllConfirmAction(TrioSettings settings, Function1 dispatch, Function2 showMessage, Context context, MutableState state, byte id) {
        this.settings = settings;
        this.dispatch = dispatch;
        this.showMessage = showMessage;
        this.context = context;
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke() {
        // Every captured field except id goes through, in constructor order.
        return BatchDisableControlsKt.closeAllConfirm(settings, dispatch, showMessage, context, state);
    }
}
