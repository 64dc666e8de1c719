/*
 * A Function2 restart block that keeps a composable's three arguments and its changed flags. When
 * invoked with a composer and a forced value, it reruns the matching BatchDisableControlsKt
 * function. Id 3 expects a String and two Function0, and id 4 expects a TrioSettings, a Function1
 * and a Function2.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.BatchDisableControlsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Restart blocks of SingleDisableConfirm (3) and CloseAllControl (4). */
public final class RestartCallback implements Function2 {
    /**
     * The three fields are untyped so both ids can share them. invoke casts them by id, and a
     * mismatch fails with ClassCastException.
     */
    private final Object first;
    private final Object second;
    private final Object third;
    private final int changed;
    private final byte id;

    public RestartCallback(Object first, Object second, Object third, int changed, byte id) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object forced) {
        // Ids other than 3 and 4 throw IllegalArgumentException. forced is cast to Integer, not
        // converted, so it has to arrive boxed.
        switch (id) {
            case 3: return BatchDisableControlsKt.singleConfirmRestart((String) first, (Function0) second, (Function0) third, changed, (Composer) composer, (Integer) forced);
            case 4: return BatchDisableControlsKt.closeAllRestart((TrioSettings) first, (Function1) second, (Function2) third, changed, (Composer) composer, (Integer) forced);
            default: throw new IllegalArgumentException("RestartCallback id " + id);
        }
    }
}
