/*
 * Re-runs a composable with arguments captured at construction. invoke passes the settings, the
 * event callback and the stored changed value to HarmonyStackedControlKt.restartGroup, along with
 * the Composer and Integer it receives.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The app's merged restart blocks. */
public final class nv implements Function2 {
    private final TrioSettings settings;
    private final Function1 onEvent;
    /**
     * Captured once, so every re-run passes the same value, while the second invoke argument may
     * differ per call.
     */
    private final int changed;
    private final byte id;

    public nv(TrioSettings settings, Function1 onEvent, int changed, byte id) {
        this.settings = settings;
        this.onEvent = onEvent;
        this.changed = changed;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object forced) {
        return HarmonyStackedControlKt.restartGroup(settings, onEvent, changed, (Composer) composer, (Integer) forced);
    }
}
