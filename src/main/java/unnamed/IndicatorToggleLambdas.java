/*
 * Maps a byte id to one static function of BatchDisableControlsKt, so one Function1 class can
 * serve as thirty different one-argument lambdas. Check functions take a TrioSettings and reset
 * functions take a SettingsRepository, and invoke casts its argument to whichever type the id
 * expects. Most ids come as a check followed by the reset of the same setting, but the pairing is
 * not strict. Id 4 is a reset with no check here, merge icons is checked by 15 and reset by 26,
 * and 18 checks the ring zone value while 19 resets the clock ring position.
 */
package unnamed;

import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;

/** The app's merged FeatureToggle lambdas (BatchDisableControlsKt's table): each id reads or turns off one setting. */
public final class IndicatorToggleLambdas implements Function1 {
    /**
     * Set once in the constructor and only read by invoke. The values handled are 0 through 29.
     */
    private final byte id;

    public IndicatorToggleLambdas(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        // An id outside 0 to 29 reaches default and throws IllegalArgumentException before the
        // argument is touched. For example, an instance built with 30 fails on any argument, even
        // null.
        switch (id) {
            // The function's result is returned as Object without conversion. An argument of the
            // wrong type for its id fails the cast with ClassCastException.
            case 0: return BatchDisableControlsKt.checkStackedSignal((TrioSettings) arg);
            case 1: return BatchDisableControlsKt.resetStackedSignal((SettingsRepository) arg);
            case 2: return BatchDisableControlsKt.checkShowValue((TrioSettings) arg);
            case 3: return BatchDisableControlsKt.resetShowValue((SettingsRepository) arg);
            case 4: return BatchDisableControlsKt.resetEnabled((SettingsRepository) arg);
            case 5: return BatchDisableControlsKt.checkShowPercent((TrioSettings) arg);
            case 6: return BatchDisableControlsKt.resetShowPercent((SettingsRepository) arg);
            case 7: return BatchDisableControlsKt.checkChargingShowsValue((TrioSettings) arg);
            case 8: return BatchDisableControlsKt.resetChargingShowsValue((SettingsRepository) arg);
            case 9: return BatchDisableControlsKt.checkShowBolt((TrioSettings) arg);
            case 10: return BatchDisableControlsKt.resetShowBolt((SettingsRepository) arg);
            case 11: return BatchDisableControlsKt.checkTrioChargeBreath((TrioSettings) arg);
            case 12: return BatchDisableControlsKt.resetTrioChargeBreath((SettingsRepository) arg);
            case 13: return BatchDisableControlsKt.checkTrioBtBattery((TrioSettings) arg);
            case 14: return BatchDisableControlsKt.resetTrioBtBattery((SettingsRepository) arg);
            case 15: return BatchDisableControlsKt.checkMergeIcons((TrioSettings) arg);
            case 16: return BatchDisableControlsKt.checkMobileTypeMode((TrioSettings) arg);
            case 17: return BatchDisableControlsKt.resetMobileTypeMode((SettingsRepository) arg);
            case 18: return BatchDisableControlsKt.checkRingZoneValue((TrioSettings) arg);
            case 19: return BatchDisableControlsKt.resetClockRingPosition((SettingsRepository) arg);
            case 20: return BatchDisableControlsKt.checkClockSeconds((TrioSettings) arg);
            case 21: return BatchDisableControlsKt.resetClockSeconds((SettingsRepository) arg);
            case 22: return BatchDisableControlsKt.checkClockDate((TrioSettings) arg);
            case 23: return BatchDisableControlsKt.resetClockDate((SettingsRepository) arg);
            case 24: return BatchDisableControlsKt.checkClockWeekday((TrioSettings) arg);
            case 25: return BatchDisableControlsKt.resetClockWeekday((SettingsRepository) arg);
            case 26: return BatchDisableControlsKt.resetMergeIcons((SettingsRepository) arg);
            case 27: return BatchDisableControlsKt.checkClockLunar((TrioSettings) arg);
            case 28: return BatchDisableControlsKt.resetClockLunar((SettingsRepository) arg);
            case 29: return BatchDisableControlsKt.checkClockWeather((TrioSettings) arg);
            default: throw new IllegalArgumentException("IndicatorToggleLambdas id " + id);
        }
    }
}
