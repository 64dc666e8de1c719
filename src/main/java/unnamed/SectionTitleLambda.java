/*
 * A Function3 that draws one section title, chosen by the constructor that built it. Built with a
 * title resource, it calls a diagnostics list lambda with a LazyItemScope. Built with only an id,
 * it calls one of five settings-screen titles with a ColumnScope.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import io.github.bralefen.honorduo.ui.ComposableSingletons$SettingsScreenKt;
import io.github.bralefen.honorduo.ui.DiagnosticsScreenKt;

import kotlin.jvm.functions.Function3;

/**
 * Section titles of the settings screen: 0 conflict, 1 debug, 2 font, 3 backup, 4 usage; with a
 * title resource, the diagnostics lists': 1 a diagLines title, 2 a diagRows title.
 */
public final class SectionTitleLambda implements Function3 {
    private final byte id;
    /**
     * Null marks the settings-screen form. The int constructor boxes its argument, so any resource
     * id, 0 included, selects the diagnostics form.
     */
    private final Integer titleRes;

    public SectionTitleLambda(byte id) {
        this.id = id;
        this.titleRes = null;
    }

    public SectionTitleLambda(int titleRes, byte id) {
        this.id = id;
        this.titleRes = titleRes;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        Composer c = (Composer) composer;
        int flags = (Integer) changed;
        // The resource test comes first, so ids mean different things in each form. With a
        // resource, 1 picks diagLines and every other id picks diagRows: built with (r, 2) or (r,
        // 7), both reach diagRows.
        if (titleRes != null) {
            if (id == 1) return DiagnosticsScreenKt.access$diagLines$lambda$0(titleRes, (LazyItemScope) scope, c, flags);
            return DiagnosticsScreenKt.access$diagRows$lambda$0(titleRes, (LazyItemScope) scope, c, flags);
        }
        ColumnScope column = (ColumnScope) scope;
        // Every id outside 0 to 3, not just 4, falls to usageSectionTitle, so this switch never
        // throws.
        switch (id) {
            case 0: return ComposableSingletons$SettingsScreenKt.conflictSectionTitle(column, c, flags);
            case 1: return ComposableSingletons$SettingsScreenKt.debugSectionTitle(column, c, flags);
            case 2: return ComposableSingletons$SettingsScreenKt.fontSectionTitle(column, c, flags);
            case 3: return ComposableSingletons$SettingsScreenKt.backupSectionTitle(column, c, flags);
            default: return ComposableSingletons$SettingsScreenKt.usageSectionTitle(column, c, flags);
        }
    }
}
