/*
 * Runs one of four handlers chosen by the kind byte. Kinds 0, 1 and 2 cast the stored payload to
 * UiState and the argument to UiInput. Every other kind treats the payload as a
 * FontInstaller.Result and the argument as a SettingsRepository.
 */
package io.github.bralefen.honorduo.ui;

import unnamed.UiInput;
import unnamed.UiState;
import unnamed.UnaryFunction;

public final class DispatchLambda implements UnaryFunction {
    public final byte kind;
    public final Object payload;
    public DispatchLambda(Object obj, byte b) {
        this.kind = b;
        this.payload = obj;
    }
    @Override
    public final Object invoke(Object obj) {
        byte kind = this.kind;
        Object captured = this.payload;
        // Any byte besides 0, 1 and 2 falls to default, so an unexpected kind is not rejected. A
        // payload or argument of the wrong type fails there with ClassCastException.
        switch (kind) {
            case 0:
                return DrawingScreenKt$DrawingGlyph$1$1.invokeBatteryAction$lambda$3((UiState) captured, (UiInput) obj);
            case 1:
                return GlassDropdownKt$GlassDropdownPopup$5$3$1.handleInput((UiState) captured, (UiInput) obj);
            case 2:
                return GlassDropdownKt$GlassMultiDropdownPopup$5$3$1.handleInput((UiState) captured, (UiInput) obj);
            default:
                return SettingsScreenKt$SettingsScreen$fontPicker$1$1$1.applyInstalledFont$lambda$10((FontInstaller.Result) captured, (SettingsRepository) obj);
        }
    }
}
