/*
 * A Function2 restart block that keeps EnabledItemRow's toggle, locked flag, turn-off callback and
 * changed flags. On each call it passes them, with the given composer and forced value, to
 * rowRestart.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.FeatureToggle;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restart block of EnabledItemRow. */
public final class RowRestartCallback implements Function2 {
    private final FeatureToggle toggle;
    private final boolean locked;
    private final Function0 onTurnOff;
    private final int changed;
    private final byte id;

    public RowRestartCallback(FeatureToggle toggle, boolean locked, Function0 onTurnOff, int changed, byte id) {
        this.toggle = toggle;
        this.locked = locked;
        this.onTurnOff = onTurnOff;
        this.changed = changed;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object forced) {
        // The captured values are fixed at construction, so a rerun gets the arguments of the
        // composition that created this block. forced has to be a boxed Integer.
        return BatchDisableControlsKt.rowRestart(toggle, locked, onTurnOff, changed, (Composer) composer, (Integer) forced);
    }
}
