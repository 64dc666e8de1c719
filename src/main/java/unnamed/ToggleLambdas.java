/*
 * Maps a byte id, fixed at construction, to one of thirty functions in BatchDisableControlsKt and
 * exposes that choice as a Function1. Every check branch casts the argument to TrioSettings and
 * every reset branch casts it to SettingsRepository, then returns the target's result untouched.
 * Because one class serves all ids, the id alone decides both which setting is touched and which
 * argument type the caller must supply.
 */
package unnamed;

import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;

/** The app's merged FeatureToggle lambdas (BatchDisableControlsKt's table): each id reads or turns off one setting. */
public final class ToggleLambdas implements Function1 {
    /**
     * Read on each invoke and never changed. Values 0 to 29 are handled, and nothing rejects
     * another value until invoke reaches the default branch.
     */
    private final byte id;

    public ToggleLambdas(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        // Example: an instance built with id 21 runs checkEnabled and needs a TrioSettings.
        // Passing it a SettingsRepository throws ClassCastException from the cast, so whoever
        // builds the table must pair each id with the right argument kind.
        switch (id) {
            case 0: return BatchDisableControlsKt.resetCapsuleNoScale((SettingsRepository) arg);
            case 1: return BatchDisableControlsKt.checkMagicos10Invert((TrioSettings) arg);
            case 2: return BatchDisableControlsKt.resetMagicos10Invert((SettingsRepository) arg);
            case 3: return BatchDisableControlsKt.checkShadeHidePower((TrioSettings) arg);
            case 4: return BatchDisableControlsKt.resetShadeHidePower((SettingsRepository) arg);
            case 5: return BatchDisableControlsKt.checkShadeHideBell((TrioSettings) arg);
            case 6: return BatchDisableControlsKt.resetShadeHideBell((SettingsRepository) arg);
            case 7: return BatchDisableControlsKt.checkCcVolumeLongpress((TrioSettings) arg);
            case 8: return BatchDisableControlsKt.resetCcVolumeLongpress((SettingsRepository) arg);
            case 9: return BatchDisableControlsKt.checkDualSignal((TrioSettings) arg);
            case 10: return BatchDisableControlsKt.checkNotifHideCharging((TrioSettings) arg);
            case 11: return BatchDisableControlsKt.resetNotifHideCharging((SettingsRepository) arg);
            case 12: return BatchDisableControlsKt.checkNotifHideHotspot((TrioSettings) arg);
            case 13: return BatchDisableControlsKt.resetNotifHideHotspot((SettingsRepository) arg);
            case 14: return BatchDisableControlsKt.checkNotifHideUsb((TrioSettings) arg);
            case 15: return BatchDisableControlsKt.resetNotifHideUsb((SettingsRepository) arg);
            case 16: return BatchDisableControlsKt.checkShadeLunar((TrioSettings) arg);
            case 17: return BatchDisableControlsKt.resetShadeLunar((SettingsRepository) arg);
            case 18: return BatchDisableControlsKt.checkShadeWeather((TrioSettings) arg);
            case 19: return BatchDisableControlsKt.resetShadeWeather((SettingsRepository) arg);
            case 20: return BatchDisableControlsKt.resetDualSignal((SettingsRepository) arg);
            case 21: return BatchDisableControlsKt.checkEnabled((TrioSettings) arg);
            case 22: return BatchDisableControlsKt.checkShadeWeatherOpensApp((TrioSettings) arg);
            case 23: return BatchDisableControlsKt.resetShadeWeatherOpensApp((SettingsRepository) arg);
            case 24: return BatchDisableControlsKt.checkDualSignalLabel((TrioSettings) arg);
            case 25: return BatchDisableControlsKt.resetDualSignalLabel((SettingsRepository) arg);
            case 26: return BatchDisableControlsKt.checkDataSimOnly((TrioSettings) arg);
            case 27: return BatchDisableControlsKt.resetDataSimOnly((SettingsRepository) arg);
            case 28: return BatchDisableControlsKt.checkShowMobileActivity((TrioSettings) arg);
            case 29: return BatchDisableControlsKt.resetShowMobileActivity((SettingsRepository) arg);
            // Covers every id above 29 and every negative byte; the id in the message names the
            // entry that was built wrong.
            default: throw new IllegalArgumentException("ToggleLambdas id " + id);
        }
    }
}
