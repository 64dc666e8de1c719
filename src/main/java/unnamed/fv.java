/*
 * Adapts a checked-change callback: invoke casts its argument to Boolean and passes it, with the
 * event callback and MutableState held since construction, to HarmonyStackedControlKt.onToggle. A
 * non-null argument that is not a Boolean throws ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import kotlin.jvm.functions.Function1;

/** The app's merged switch callbacks. */
public final class fv implements Function1 {
    private final Function1 onEvent;
    private final MutableState state;
    private final byte id;

    public fv(Function1 onEvent, MutableState state, byte id) {
        this.onEvent = onEvent;
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke(Object checked) {
        return HarmonyStackedControlKt.onToggle(onEvent, state, (Boolean) checked);
    }
}
