/*
 * Maps byte ids 22 to 29 to check or reset functions of BatchDisableControlsKt, so one Function1
 * class serves as eight lambdas. Checks take a TrioSettings and resets a SettingsRepository, and
 * invoke casts its argument to the type the id expects. Ids 22 to 27 pair a check with the
 * following id's reset, while 28 (resetShowMobile) and 29 (checkCapsuleNoScale) have no partner
 * here.
 */
package unnamed;

import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;

/** The app's merged FeatureToggle lambdas (BatchDisableControlsKt's table): each id reads or turns off one setting. */
public final class LayoutToggleLambdas implements Function1 {
    private final byte id;

    public LayoutToggleLambdas(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        // Ids below 22 or above 29 throw IllegalArgumentException. The same numbers mean other
        // functions in IndicatorToggleLambdas, so the class together with the id chooses the
        // function.
        switch (id) {
            case 22: return BatchDisableControlsKt.checkPanelNativeIcons((TrioSettings) arg);
            case 23: return BatchDisableControlsKt.resetPanelNativeIcons((SettingsRepository) arg);
            case 24: return BatchDisableControlsKt.checkTrioCompactRow((TrioSettings) arg);
            case 25: return BatchDisableControlsKt.resetTrioCompactRow((SettingsRepository) arg);
            case 26: return BatchDisableControlsKt.checkTrioKeepIcons((TrioSettings) arg);
            case 27: return BatchDisableControlsKt.resetTrioKeepIcons((SettingsRepository) arg);
            case 28: return BatchDisableControlsKt.resetShowMobile((SettingsRepository) arg);
            case 29: return BatchDisableControlsKt.checkCapsuleNoScale((TrioSettings) arg);
            default: throw new IllegalArgumentException("LayoutToggleLambdas id " + id);
        }
    }
}
