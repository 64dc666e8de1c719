package unnamed;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** Sets a layout node's composite key hash, then reconciles the node. */
public final class CompositeKeys {
    private CompositeKeys() { }

    public static void setCompositeKey(int hash, Composer composer, Function2 block, Composer applier) {
        NodeUpdater.set(composer, block, hash);
        NodeUpdater.afterKeySet(applier);
    }
}
