/*
 * Binds HarmonyStackedControlKt.acceptConfirm to the event callback and MutableState captured at
 * construction, so the confirm can be handed out as a no-argument action and run later, returning
 * that call's result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The app's merged actions over an event callback and a state. */
public final class ru implements Function0 {
    private final Function1 onEvent;
    private final MutableState state;
    private final byte id;

    public ru(Function1 onEvent, MutableState state, byte id) {
        this.onEvent = onEvent;
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke() {
        return HarmonyStackedControlKt.acceptConfirm(onEvent, state);
    }
}
