/*
 * A Function1 over a captured Map. invoke passes that map and its SettingsRepository argument to
 * one of three BatchDisableControlsKt restore functions, chosen by id 0, 1 or 2, and returns the
 * result.
 */
package unnamed;

import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import java.util.Map;
import kotlin.jvm.functions.Function1;

/** Writes a captured prefs snapshot back through the repository. */
public final class RestorePrefsCallback implements Function1 {
    /**
     * The constructor keeps the caller's map instance, so the restore sees any changes made to
     * that map after construction.
     */
    private final Map prefs;
    private final byte id;

    public RestorePrefsCallback(Map prefs, byte id) {
        this.prefs = prefs;
        this.id = id;
    }

    @Override
    public Object invoke(Object repository) {
        // Ids above 2 throw IllegalArgumentException naming the id.
        switch (id) {
            case 0: return BatchDisableControlsKt.singleRestore(prefs, (SettingsRepository) repository);
            case 1: return BatchDisableControlsKt.closeAllRestore(prefs, (SettingsRepository) repository);
            case 2: return BatchDisableControlsKt.sheetBatchRestore(prefs, (SettingsRepository) repository);
            default: throw new IllegalArgumentException("RestorePrefsCallback id " + id);
        }
    }
}
