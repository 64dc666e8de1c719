package unnamed;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import io.github.bralefen.honorduo.ui.ComposableSingletons$BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.ComposableSingletons$ContentControlsKt;
import io.github.bralefen.honorduo.ui.ComposableSingletons$HarmonyStackedControlKt;
import kotlin.jvm.functions.Function3;

/** The app's merged ComposableSingletons content lambdas; each id is one singleton's body. */
public final class ContentLambda implements Function3 {
    private final byte id;

    public ContentLambda(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        switch (id) {
            case 6: return ComposableSingletons$BatchDisableControlsKt.batchCloseAllContent((RowScope) scope, (Composer) composer, (Integer) changed);
            case 7: return ComposableSingletons$BatchDisableControlsKt.batchCloseAllSecondaryContent((RowScope) scope, (Composer) composer, (Integer) changed);
            case 8: return ComposableSingletons$BatchDisableControlsKt.enabledItemsCloseContent((RowScope) scope, (Composer) composer, (Integer) changed);
            case 9: return ComposableSingletons$ContentControlsKt.exclusiveSwitchConfirmContent((RowScope) scope, (Composer) composer, (Integer) changed);
            case 10: return ComposableSingletons$ContentControlsKt.shadeWeatherConfirmContent((RowScope) scope, (Composer) composer, (Integer) changed);
            case 18: return ComposableSingletons$HarmonyStackedControlKt.harmonyStackedConfirmContent((RowScope) scope, (Composer) composer, (Integer) changed);
            default: throw new IllegalArgumentException("ContentLambda id " + id);
        }
    }
}
