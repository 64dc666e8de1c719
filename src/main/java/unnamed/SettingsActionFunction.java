/*
 * Binds a fixed kind and boolean into a one-argument function: invoke switches on kind to pick one
 * settings function in ContentControlsKt or DrawingScreenKt and passes it enabled together with
 * the argument. Kinds 0 to 28 cast the argument to SettingsRepository; any other kind casts it to
 * DrawingState, so the caller must supply the argument type that matches kind or a
 * ClassCastException follows. The result is whatever the chosen function returns.
 */
package unnamed;

import io.github.bralefen.honorduo.ui.ContentControlsKt;
import io.github.bralefen.honorduo.ui.DrawingScreenKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;

public final class SettingsActionFunction implements UnaryFunction {
    /**
     * Chooses the target in invoke; as a byte it ranges from -128 to 127, and negative values fall
     * to the default case.
     */
    public final byte kind;
    /**
     * Passed unchanged as the first argument to every target.
     */
    public final boolean enabled;

    public SettingsActionFunction(byte kind, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj) {
        byte kind = this.kind;
        boolean enabled = this.enabled;
        // Cases map one-to-one to targets; none falls through, since each returns directly.
        switch(kind) {
            case 0:
                return ContentControlsKt.toggleRowJ(enabled, (SettingsRepository) obj);
            case 1:
                return ContentControlsKt.persistRowState(enabled, (SettingsRepository) obj);
            case 2:
                return ContentControlsKt.toggleRowE(enabled, (SettingsRepository) obj);
            case 3: 
                return ContentControlsKt.setSignalInRingEnabled(enabled, (SettingsRepository) obj);
            case 4:
                return ContentControlsKt.setShowWifiEnabled(enabled, (SettingsRepository) obj);
            case 5:
                return ContentControlsKt.toggleRowD1(enabled, (SettingsRepository) obj);
            case 6:
                return ContentControlsKt.toggleRowG(enabled, (SettingsRepository) obj);
            case 7:
                return ContentControlsKt.toggleRowO(enabled, (SettingsRepository) obj);
            case 8:
                return ContentControlsKt.toggleRowK0(enabled, (SettingsRepository) obj);
            case 9:
                return ContentControlsKt.setBluetoothEnabled(enabled, (SettingsRepository) obj);
            case 10:
                return ContentControlsKt.setDualSignalMode(enabled, (SettingsRepository) obj);
            case 11:
                return ContentControlsKt.contentRowRepository58(enabled, (SettingsRepository) obj);
            case 12:
                return ContentControlsKt.contentRowRepository44(enabled, (SettingsRepository) obj);
            case 13:
                return ContentControlsKt.toggleRowD(enabled, (SettingsRepository) obj);
            case 14:
                return ContentControlsKt.toggleRowS0(enabled, (SettingsRepository) obj);
            case 15:
                return ContentControlsKt.contentRowRepository29(enabled, (SettingsRepository) obj);
            case 16:
                return ContentControlsKt.contentRowRepository31(enabled, (SettingsRepository) obj);
            case 17:
                return ContentControlsKt.updateFlagSetting(enabled, (SettingsRepository) obj);
            case 18:
                return ContentControlsKt.setDualSignalEnabled(enabled, (SettingsRepository) obj);
            case 19:
                return ContentControlsKt.toggleRowF1(enabled, (SettingsRepository) obj);
            case 20:
                return ContentControlsKt.applyToggleSetting(enabled, (SettingsRepository) obj);
            case 21:
                return ContentControlsKt.persistFlagToRepository(enabled, (SettingsRepository) obj);
            case 22:
                return ContentControlsKt.contentRowRepository13(enabled, (SettingsRepository) obj);
            case 23:
                return ContentControlsKt.applyToggleSettingAlt(enabled, (SettingsRepository) obj);
            case 24:
                return ContentControlsKt.contentRowRepository76(enabled, (SettingsRepository) obj);
            case 25:
                return ContentControlsKt.contentRowRepository18(enabled, (SettingsRepository) obj);
            case 26:
                return ContentControlsKt.toggleRowL0(enabled, (SettingsRepository) obj);
            case 27:
                return ContentControlsKt.toggleRowN0(enabled, (SettingsRepository) obj);
            case 28:
                // Kind 28 is the only numbered case that calls into DrawingScreenKt, still with a
                // SettingsRepository argument.
                return DrawingScreenKt.persistFlag(enabled, (SettingsRepository) obj);
            default:
                // Every kind outside 0 to 28, for example 29 or -1, lands here and expects a
                // DrawingState.
                return DrawingScreenKt.styleToggle(enabled, (DrawingState) obj);
        }
    }
}
