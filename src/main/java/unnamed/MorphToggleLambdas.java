/*
 * Maps ids 0 to 3 to BatchDisableControlsKt. Even ids check a TrioSettings and odd ids reset
 * through a SettingsRepository, covering the trio morph setting and its toast.
 */
package unnamed;

import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;

/** The app's merged FeatureToggle lambdas (BatchDisableControlsKt's table): each id reads or turns off one setting. */
public final class MorphToggleLambdas implements Function1 {
    private final byte id;

    public MorphToggleLambdas(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        // Any other id throws IllegalArgumentException. An argument of the wrong type for the id
        // fails the cast with ClassCastException.
        switch (id) {
            case 0: return BatchDisableControlsKt.checkTrioMorph((TrioSettings) arg);
            case 1: return BatchDisableControlsKt.resetTrioMorph((SettingsRepository) arg);
            case 2: return BatchDisableControlsKt.checkTrioMorphToast((TrioSettings) arg);
            case 3: return BatchDisableControlsKt.resetTrioMorphToast((SettingsRepository) arg);
            default: throw new IllegalArgumentException("MorphToggleLambdas id " + id);
        }
    }
}
