package unnamed;

import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import kotlin.jvm.functions.Function0;

/** The app's merged actions on one remembered state. */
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
            case 28: return HarmonyStackedControlKt.dismissConfirm(state);
            case 29: return HarmonyStackedControlKt.cancelConfirm(state);
            default: throw new IllegalArgumentException("a9 id " + id);
        }
    }
}
