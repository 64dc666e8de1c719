/*
 * A no-argument callback bound to the reward dialog's MutableState. On invoke, id 10 calls
 * hideRewardDialog and every other id, 11 included, calls showRewardDialog, and the callback
 * returns whatever that call returns.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import io.github.bralefen.honorduo.ui.ComposableSingletons$SettingsScreenKt;

import kotlin.jvm.functions.Function0;

/** The reward dialog's flag: 10 hides the dialog, 11 shows it. */
public final class AboutStateLambda implements Function0 {
    private final MutableState state;
    private final byte id;

    public AboutStateLambda(MutableState state, byte id) {
        this.state = state;
        this.id = id;
    }

    @Override
    public Object invoke() {
        return id == 10 ? ComposableSingletons$SettingsScreenKt.hideRewardDialog(state) : ComposableSingletons$SettingsScreenKt.showRewardDialog(state);
    }
}
