/*
 * A single Function1 that chooses a settings, drawing or appearance action by a type tag and calls
 * it with the stored int and the invocation argument. Tags 2 to 11 and 16 to 22 cast the argument
 * to SettingsRepository, 23 and 24 cast it to Integer, and every other tag casts it to
 * TrioAppearance for SliderSpec.constantValue.
 */
package unnamed;

import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.ui.ContentControlsKt;
import io.github.bralefen.honorduo.ui.DrawingScreenKt;
import io.github.bralefen.honorduo.ui.PartControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import io.github.bralefen.honorduo.ui.SettingsScreenKt;
import io.github.bralefen.honorduo.ui.SliderSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SwitchFunction implements Function1 {
    /**
     * Tags not listed in invoke, including 0, 1 and 12 to 15, fall through to the default branch.
     */
    public final byte $type;
    /**
     * Fixed at construction and passed as the first argument to every branch.
     */
    public final int $value;

    public SwitchFunction(int value, byte type) {
        super();
        this.$type = type;
        this.$value = value;
    }

    @Override
    public final Object invoke(Object snapshot) {
        // Types 0, 1, 12 to 15 and the default were library lambdas merged into this class (an int
        // target's update and select, a snapshot read without observation, a semantics count). The
        // served library holds its own, so only the app's types stay here.
        switch (this.$type) {
            // Every case passes $value first and the cast argument second. If the argument does
            // not match the type this tag expects, the cast throws ClassCastException before any
            // action runs.
            case 2:
                return ContentControlsKt.intRowE2(this.$value, ((SettingsRepository) snapshot));
            case 3:
                return ContentControlsKt.updateSelectedIndex(this.$value, ((SettingsRepository) snapshot));
            case 4:
                return ContentControlsKt.applyClockDateFormat(this.$value, ((SettingsRepository) snapshot));
            case 5:
                return ContentControlsKt.applyWifiPosition(this.$value, ((SettingsRepository) snapshot));
            case 6:
                return ContentControlsKt.updateIndexSetting(this.$value, ((SettingsRepository) snapshot));
            case 7:
                return ContentControlsKt.persistIntSetting(this.$value, ((SettingsRepository) snapshot));
            case 8:
                return ContentControlsKt.contentRowRepository67(this.$value, ((SettingsRepository) snapshot));
            case 9:
                return ContentControlsKt.contentRowRepository57(this.$value, ((SettingsRepository) snapshot));
            case 10:
                return ContentControlsKt.signalPositionRow(this.$value, ((SettingsRepository) snapshot));
            case 11:
                // This action's own return value is discarded and Unit is returned, so tag 11
                // always yields Unit whatever repositoryZoneAction does.
                DrawingScreenKt.repositoryZoneAction(this.$value, ((SettingsRepository) snapshot));
                return Unit.INSTANCE;
            case 16:
                return PartControlsKt.setTempThreshold(this.$value, ((SettingsRepository) snapshot));
            case 17:
                return PartControlsKt.setNormalThreshold(this.$value, ((SettingsRepository) snapshot));
            case 18:
                return PartControlsKt.setCriticalThreshold(this.$value, ((SettingsRepository) snapshot));
            case 19:
                return PartControlsKt.setChargingThreshold(this.$value, ((SettingsRepository) snapshot));
            case 20:
                return PartControlsKt.setLowThreshold(this.$value, ((SettingsRepository) snapshot));
            case 21:
                return SettingsScreenKt.aboutTabAction(this.$value, ((SettingsRepository) snapshot));
            case 22:
                return SettingsScreenKt.aboutTabVersionClick(this.$value, ((SettingsRepository) snapshot));
            case 23:
                // Tags 23 and 24 expect a boxed Integer instead of a repository, so the same class
                // also serves callbacks that receive plain index values.
                return SettingsScreenKt.settingsScreenIndex(this.$value, ((Integer) snapshot));
            case 24:
                return SettingsScreenKt.settingsScreenSpan(this.$value, ((Integer) snapshot));
            // Any tag not matched above lands here and expects a TrioAppearance, so passing a
            // SettingsRepository with an unknown tag fails at this cast.
            default:
                return SliderSpec.constantValue(this.$value, ((TrioAppearance) snapshot));
        }
    }
}
