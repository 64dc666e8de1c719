/*
 * Wraps one toggle's turn-off as a Function1 over a SettingsRepository and forwards the
 * repository, the FeatureToggle and the snapshot holder to BatchDisableControlsKt.singleTurnOff.
 * The holder is a shared Ref.ObjectRef, so whatever singleTurnOff stores in it is visible to any
 * other object built with the same holder.
 */
package unnamed;

import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.FeatureToggle;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/** Turns off one toggle through the repository, keeping the prefs from before. */
public final class TurnOffCallback implements Function1 {
    private final Ref.ObjectRef snapshot;
    private final FeatureToggle toggle;
    private final byte id;

    public TurnOffCallback(Ref.ObjectRef snapshot, FeatureToggle toggle, byte id) {
        this.snapshot = snapshot;
        this.toggle = toggle;
        this.id = id;
    }

    @Override
    public Object invoke(Object repository) {
        return BatchDisableControlsKt.singleTurnOff(snapshot, toggle, (SettingsRepository) repository);
    }
}
