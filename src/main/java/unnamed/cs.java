/*
 * Turns a stored Context into a no-argument action: invoke passes it to
 * HarmonyStackedControlKt.openSource and returns that call's result.
 */
package unnamed;

import android.content.Context;
import io.github.bralefen.honorduo.ui.HarmonyStackedControlKt;
import kotlin.jvm.functions.Function0;

/** The app's merged actions on a Context. */
public final class cs implements Function0 {
    private final Context context;
    private final byte id;

    public cs(Context context, byte id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public Object invoke() {
        return HarmonyStackedControlKt.openSource(context);
    }
}
