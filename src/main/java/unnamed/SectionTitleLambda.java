package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import io.github.bralefen.honorduo.ui.ComposableSingletons$SettingsScreenKt;

import kotlin.jvm.functions.Function3;

/** Section titles of the settings screen: 0 conflict, 1 debug, 2 font, 3 backup, 4 usage. */
public final class SectionTitleLambda implements Function3 {
    private final byte id;

    public SectionTitleLambda(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        ColumnScope column = (ColumnScope) scope;
        Composer c = (Composer) composer;
        int flags = (Integer) changed;
        switch (id) {
            case 0: return ComposableSingletons$SettingsScreenKt.conflictSectionTitle(column, c, flags);
            case 1: return ComposableSingletons$SettingsScreenKt.debugSectionTitle(column, c, flags);
            case 2: return ComposableSingletons$SettingsScreenKt.fontSectionTitle(column, c, flags);
            case 3: return ComposableSingletons$SettingsScreenKt.backupSectionTitle(column, c, flags);
            default: return ComposableSingletons$SettingsScreenKt.usageSectionTitle(column, c, flags);
        }
    }
}
