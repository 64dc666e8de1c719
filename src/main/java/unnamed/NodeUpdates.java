package unnamed;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** Sets a layout node's composite key hash, then reconciles the node. */
public final class NodeUpdates {
    private NodeUpdates() { }

    public static void setKeyHash(int hash, Composer composer, Function2 setter, Composer applier) {
        Updater.set(composer, setter, hash);
        Updater.finishKeyHash(applier);
    }
}
