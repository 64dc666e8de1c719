/*
 * Serves as a composable content lambda whose receiver type depends on classId. It calls one of
 * two MainActivity functions with the receiver, the Composer and the changed value.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import io.github.bralefen.honorduo.ui.MainActivity;
import io.github.bralefen.honorduo.ui.SettingsRepository;

import kotlin.jvm.functions.Function2;

/** MainActivity's content lambdas: 11 is the root content, 12 the settings screen inside the theme. */
public final class p implements Function2 {
    public final Object receiver;
    public final byte classId;

    public p(Object receiver, byte b) {
        this.receiver = receiver;
        this.classId = b;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only 11 selects rootContent. Any other value, not just 12, reaches screenContent, where
        // a non-null receiver that is not a SettingsRepository throws ClassCastException.
        if (this.classId == 11) {
            return MainActivity.rootContent((MainActivity) this.receiver, (Composer) composer, (Integer) changed);
        }
        return MainActivity.screenContent((SettingsRepository) this.receiver, (Composer) composer, (Integer) changed);
    }
}
