/*
 * Adapts a switch's checked callback: invoke casts its argument to Boolean and passes it, with the
 * onTurnOff action fixed at construction, to BatchDisableControlsKt.rowSwitchChanged, returning
 * that function's result.
 */
package unnamed;

import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** An enabled-item row's switch. */
public final class SwitchCallback implements Function1 {
    private final Function0 onTurnOff;
    private final byte id;

    public SwitchCallback(Function0 onTurnOff, byte id) {
        this.onTurnOff = onTurnOff;
        this.id = id;
    }

    @Override
    public Object invoke(Object checked) {
        return BatchDisableControlsKt.rowSwitchChanged(onTurnOff, (Boolean) checked);
    }
}
