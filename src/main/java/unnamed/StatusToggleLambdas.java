/*
 * Turns a fixed byte id into one of thirty calls into BatchDisableControlsKt, so that one class
 * can fill every entry of a Function1 table. Each check call takes a TrioSettings and each reset
 * call takes a SettingsRepository. invoke casts its Object argument to the type the chosen branch
 * needs and returns that call's result unchanged. The id is set once at construction, so an
 * instance always runs the same function, and the caller must pass the argument type that id
 * expects.
 */
package unnamed;

import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;

/** The app's merged FeatureToggle lambdas (BatchDisableControlsKt's table): each id reads or turns off one setting. */
public final class StatusToggleLambdas implements Function1 {
    /**
     * Chooses the branch in invoke. Nothing checks it here, so an id outside 0 to 29 is accepted
     * at construction and only fails when invoke first runs.
     */
    private final byte id;

    public StatusToggleLambdas(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        // The cast happens inside the chosen branch. A non-null TrioSettings given to a reset id,
        // or a SettingsRepository given to a check id, throws ClassCastException before any
        // BatchDisableControlsKt code runs.
        switch (id) {
            case 0: return BatchDisableControlsKt.resetClockWeather((SettingsRepository) arg);
            case 1: return BatchDisableControlsKt.checkPerfPower((TrioSettings) arg);
            case 2: return BatchDisableControlsKt.resetPerfPower((SettingsRepository) arg);
            case 3: return BatchDisableControlsKt.checkPerfRunning((TrioSettings) arg);
            case 4: return BatchDisableControlsKt.resetPerfRunning((SettingsRepository) arg);
            case 5: return BatchDisableControlsKt.checkPerfTemp((TrioSettings) arg);
            case 6: return BatchDisableControlsKt.resetPerfTemp((SettingsRepository) arg);
            case 7: return BatchDisableControlsKt.checkShowWifi((TrioSettings) arg);
            case 8: return BatchDisableControlsKt.checkPerfFps((TrioSettings) arg);
            case 9: return BatchDisableControlsKt.resetPerfFps((SettingsRepository) arg);
            case 10: return BatchDisableControlsKt.checkReplaceWifiIcon((TrioSettings) arg);
            case 11: return BatchDisableControlsKt.resetReplaceWifiIcon((SettingsRepository) arg);
            case 12: return BatchDisableControlsKt.checkReplaceStatusIcon((TrioSettings) arg);
            case 13: return BatchDisableControlsKt.resetReplaceStatusIcon((SettingsRepository) arg);
            case 14: return BatchDisableControlsKt.checkHideStatusClock((TrioSettings) arg);
            case 15: return BatchDisableControlsKt.resetHideStatusClock((SettingsRepository) arg);
            case 16: return BatchDisableControlsKt.checkHideAlarmIcon((TrioSettings) arg);
            case 17: return BatchDisableControlsKt.resetHideAlarmIcon((SettingsRepository) arg);
            case 18: return BatchDisableControlsKt.resetShowWifi((SettingsRepository) arg);
            case 19: return BatchDisableControlsKt.checkHideBluetoothIcon((TrioSettings) arg);
            case 20: return BatchDisableControlsKt.resetHideBluetoothIcon((SettingsRepository) arg);
            case 21: return BatchDisableControlsKt.checkHidePrivacyChip((TrioSettings) arg);
            case 22: return BatchDisableControlsKt.resetHidePrivacyChip((SettingsRepository) arg);
            case 23: return BatchDisableControlsKt.checkHideSim2((TrioSettings) arg);
            case 24: return BatchDisableControlsKt.resetHideSim2((SettingsRepository) arg);
            case 25: return BatchDisableControlsKt.checkHideNetType((TrioSettings) arg);
            case 26: return BatchDisableControlsKt.resetHideNetType((SettingsRepository) arg);
            case 27: return BatchDisableControlsKt.checkAntiBurnIn((TrioSettings) arg);
            case 28: return BatchDisableControlsKt.resetAntiBurnIn((SettingsRepository) arg);
            case 29: return BatchDisableControlsKt.checkShowMobile((TrioSettings) arg);
            // The id in the message lets a wrong table entry be traced from the exception alone.
            default: throw new IllegalArgumentException("StatusToggleLambdas id " + id);
        }
    }
}
