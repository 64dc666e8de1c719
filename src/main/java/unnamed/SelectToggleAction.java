/*
 * A Function0 built with one FeatureToggle and a MutableState. Each call passes both to
 * selectToggle and returns its result, so repeated calls always select the same toggle.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.FeatureToggle;
import kotlin.jvm.functions.Function0;

/** Selects a toggle of the enabled-items sheet for its single confirm. */
public final class SelectToggleAction implements Function0 {
    private final FeatureToggle toggle;
    private final MutableState state;
    private final byte id;

    public SelectToggleAction(FeatureToggle toggle, MutableState state, byte id) {
        this.toggle = toggle;
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke() {
        return BatchDisableControlsKt.selectToggle(toggle, state);
    }
}
