/*
 * Serves as a composable content lambda. invoke receives the Composer and the changed value as
 * Object, casts them to Composer and Integer, and calls HarmonyStackedControlKt.confirmButtons
 * with the event callback and MutableState captured at construction.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The app's merged composable bodies over an event callback and a state. */
public final class gv implements Function2 {
    private final Function1 onEvent;
    private final MutableState state;
    private final byte id;

    public gv(Function1 onEvent, MutableState state, byte id) {
        this.onEvent = onEvent;
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        return HarmonyStackedControlKt.confirmButtons(onEvent, state, (Composer) composer, (Integer) changed);
    }
}
