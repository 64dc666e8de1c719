/*
 * A no-argument tap handler that keeps a Context and a byte id. invoke runs the SettingsScreen
 * function that the id selects, passing that Context, and returns its result.
 */
package unnamed;

import android.content.Context;

import io.github.bralefen.honorduo.ui.ComposableSingletons$SettingsScreenKt;

import kotlin.jvm.functions.Function0;

/** The About and credits rows' taps, each with the Context it was built with. */
public final class ContextLambda implements Function0 {
    private final Context context;
    private final byte id;

    public ContextLambda(Context context, byte id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public Object invoke() {
        switch (id) {
            case 0: return ComposableSingletons$SettingsScreenKt.openHonorHookLink(context);
            case 1: return ComposableSingletons$SettingsScreenKt.openHonorDuoBarLink(context);
            case 2: return ComposableSingletons$SettingsScreenKt.openHonorDuoLink(context);
            case 3: return ComposableSingletons$SettingsScreenKt.openCoolapkFeedLink(context);
            case 4: return ComposableSingletons$SettingsScreenKt.openHonorDuoOneLink(context);
            case 5: return ComposableSingletons$SettingsScreenKt.openReleasesLink(context);
            case 6: return ComposableSingletons$SettingsScreenKt.copyQqGroup(context);
            // Id 7 and every id not listed above land here, so no id throws.
            default: return ComposableSingletons$SettingsScreenKt.openTraeLink(context);
        }
    }
}
