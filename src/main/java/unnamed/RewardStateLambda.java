/*
 * A Function3 that hands its scope, composer and changed flags to aboutItems along with a captured
 * MutableState, which is the flag the About rows open.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import io.github.bralefen.honorduo.ui.ComposableSingletons$SettingsScreenKt;

import kotlin.jvm.functions.Function3;

/** 2: the About rows, with the reward dialog's flag they open. */
public final class RewardStateLambda implements Function3 {
    private final MutableState state;
    private final byte id;

    public RewardStateLambda(MutableState state, byte id) {
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        // scope has to be a ColumnScope and changed an Integer, or the casts throw
        // ClassCastException. The result of aboutItems is returned unchanged.
        return ComposableSingletons$SettingsScreenKt.aboutItems(state, (ColumnScope) scope, (Composer) composer, (Integer) changed);
    }
}
