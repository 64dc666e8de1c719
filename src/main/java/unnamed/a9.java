/*
 * Binds one MutableState to a no-argument action whose target function is chosen by a byte id set
 * at construction.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.DrawingScreenKt;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import kotlin.jvm.functions.Function0;

/** The app's merged actions on one remembered state: the zone move's cancel (22) and dismiss (25), the harmony confirm's (28, 29). */
public final class a9 implements Function0 {
    private final MutableState state;
    private final byte id;

    public a9(MutableState state, byte id) {
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke() {
        switch (id) {
            // The DrawingScreenKt calls are run for their effect and Unit is returned for them,
            // while the HarmonyStackedControlKt branches return whatever their function returns.
            case 22: DrawingScreenKt.resetZoneMove(state); return kotlin.Unit.INSTANCE;
            case 25: DrawingScreenKt.clearZoneMove(state); return kotlin.Unit.INSTANCE;
            case 28: return HarmonyStackedControlKt.dismissConfirm(state);
            case 29: return HarmonyStackedControlKt.cancelConfirm(state);
            // Every other id, including the gaps between 22, 25, 28 and 29, throws.
            default: throw new IllegalArgumentException("a9 id " + id);
        }
    }
}
