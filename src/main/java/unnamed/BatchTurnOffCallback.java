/*
 * A one-argument callback that receives the settings repository at call time and turns off a list
 * of toggles, with the snapshot reference and the list fixed at construction. Its id picks the
 * body: 0 runs closeAllTurnOff and 1 runs sheetBatchTurnOff.
 */
package unnamed;

import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.FeatureToggle;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/** Turns off a list of toggles through the repository, keeping the prefs from before. */
public final class BatchTurnOffCallback implements Function1 {
    private final Ref.ObjectRef snapshot;
    private final List<FeatureToggle> toggles;
    private final byte id;

    public BatchTurnOffCallback(Ref.ObjectRef snapshot, List<FeatureToggle> toggles, byte id) {
        this.snapshot = snapshot;
        this.toggles = toggles;
        this.id = id;
    }

    @Override
    public Object invoke(Object repository) {
        switch (id) {
            // The argument is cast to SettingsRepository, so an argument of any other type throws
            // ClassCastException here.
            case 0: return BatchDisableControlsKt.closeAllTurnOff(snapshot, toggles, (SettingsRepository) repository);
            case 1: return BatchDisableControlsKt.sheetBatchTurnOff(snapshot, toggles, (SettingsRepository) repository);
            // Any other id fails when the callback is invoked, not when it is constructed.
            default: throw new IllegalArgumentException("BatchTurnOffCallback id " + id);
        }
    }
}
