package unnamed;

import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import kotlin.jvm.functions.Function1;

/** The app's merged edits, each run on the settings repository. */
public final class pt implements Function1 {
    private final byte id;

    public pt(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object repository) {
        switch (id) {
            case 25: return HarmonyStackedControlKt.disableHarmonyStacked((SettingsRepository) repository);
            case 26: return HarmonyStackedControlKt.enableHarmonyStacked((SettingsRepository) repository);
            default: throw new IllegalArgumentException("pt id " + id);
        }
    }
}
