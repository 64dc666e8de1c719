/*
 * Runs one of three single-argument functions chosen by a byte id fixed at construction, casting
 * the argument to the type that function takes and returning its result.
 */
package unnamed;

import android.content.Context;
import io.github.bralefen.honorduo.ui.DrawingScreenKt;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;

/** The app's merged edits, each run on the settings repository, and the part preview's view factory (16). */
public final class pt implements Function1 {
    private final byte id;

    public pt(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object argument) {
        // Id 16 needs a Context, and ids 25 and 26 need a SettingsRepository. A mismatched type
        // throws ClassCastException, and any other id throws IllegalArgumentException naming it.
        switch (id) {
            case 16: return DrawingScreenKt.drawingPartPreviewContext((Context) argument);
            case 25: return HarmonyStackedControlKt.disableHarmonyStacked((SettingsRepository) argument);
            case 26: return HarmonyStackedControlKt.enableHarmonyStacked((SettingsRepository) argument);
            default: throw new IllegalArgumentException("pt id " + id);
        }
    }
}
