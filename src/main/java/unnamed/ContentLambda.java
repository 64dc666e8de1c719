/*
 * A single Function3 type that stands for many fixed content bodies, with its byte id, set once,
 * choosing which composable body invoke runs. invoke receives the scope, composer and changed
 * flags as plain objects, casts each one to the type its body expects and returns that body's
 * result. Ids 6 to 29 are handled except 11 and 17; any other id throws when invoked, not when
 * constructed.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import io.github.bralefen.honorduo.ui.ComposableSingletons$BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.ComposableSingletons$ContentControlsKt;
import io.github.bralefen.honorduo.ui.ComposableSingletons$DiagnosticsScreenKt;
import io.github.bralefen.honorduo.ui.ComposableSingletons$DrawingScreenKt;
import io.github.bralefen.honorduo.ui.ComposableSingletons$HarmonyStackedControlKt;
import io.github.bralefen.honorduo.ui.ComposableSingletons$SettingsScreenKt;

import kotlin.jvm.functions.Function3;

/** The app's merged ComposableSingletons content lambdas; each id is one singleton's body. */
public final class ContentLambda implements Function3 {
    private final byte id;

    public ContentLambda(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        Composer c = (Composer) composer;
        // The changed flags must be a boxed Integer; null throws NullPointerException on unboxing.
        int flags = (Integer) changed;
        switch (id) {
            // Ids 6 to 10 and 18 need a RowScope; a scope of another type throws
            // ClassCastException.
            case 6: return ComposableSingletons$BatchDisableControlsKt.batchCloseAllContent((RowScope) scope, c, flags);
            case 7: return ComposableSingletons$BatchDisableControlsKt.batchCloseAllSecondaryContent((RowScope) scope, c, flags);
            case 8: return ComposableSingletons$BatchDisableControlsKt.enabledItemsCloseContent((RowScope) scope, c, flags);
            case 9: return ComposableSingletons$ContentControlsKt.exclusiveSwitchConfirmContent((RowScope) scope, c, flags);
            case 10: return ComposableSingletons$ContentControlsKt.shadeWeatherConfirmContent((RowScope) scope, c, flags);
            // Ids 12 and 13 need a LazyItemScope.
            case 12: return ComposableSingletons$DiagnosticsScreenKt.actionsSectionTitle((LazyItemScope) scope, c, flags);
            case 13: return ComposableSingletons$DiagnosticsScreenKt.hooksSectionTitle((LazyItemScope) scope, c, flags);
            // Ids 14 to 16 ignore the incoming scope and pass null.
            case 14: return ComposableSingletons$DrawingScreenKt.priorityAddContent(null, c, flags);
            case 15: return ComposableSingletons$DrawingScreenKt.drawingCloseContent(null, c, flags);
            case 16: return ComposableSingletons$DrawingScreenKt.moveConfirmContent(null, c, flags);
            case 18: return ComposableSingletons$HarmonyStackedControlKt.harmonyStackedConfirmContent((RowScope) scope, c, flags);
            // Ids 19 to 21 and 25 to 29 need a ColumnScope.
            case 19: return ComposableSingletons$SettingsScreenKt.creditsSectionTitle((ColumnScope) scope, c, flags);
            case 20: return ComposableSingletons$SettingsScreenKt.creditsItems((ColumnScope) scope, c, flags);
            case 21: return ComposableSingletons$SettingsScreenKt.creditsSectionContent((ColumnScope) scope, c, flags);
            // For ids 22 to 24, the first argument is read as a Modifier, not as a scope.
            case 22: return ComposableSingletons$SettingsScreenKt.colorResetConfirmContent((Modifier) scope, c, flags);
            case 23: return ComposableSingletons$SettingsScreenKt.welcomeNeverContent((Modifier) scope, c, flags);
            case 24: return ComposableSingletons$SettingsScreenKt.confirmContent((Modifier) scope, c, flags);
            case 25: return ComposableSingletons$SettingsScreenKt.sourceSectionTitle((ColumnScope) scope, c, flags);
            case 26: return ComposableSingletons$SettingsScreenKt.aboutSectionContent((ColumnScope) scope, c, flags);
            case 27: return ComposableSingletons$SettingsScreenKt.launcherIconSectionTitle((ColumnScope) scope, c, flags);
            case 28: return ComposableSingletons$SettingsScreenKt.launcherIconContent((ColumnScope) scope, c, flags);
            case 29: return ComposableSingletons$SettingsScreenKt.diagnosticsSectionTitle((ColumnScope) scope, c, flags);
            default: throw new IllegalArgumentException("ContentLambda id " + id);
        }
    }
}
