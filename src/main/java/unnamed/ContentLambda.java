package unnamed;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import io.github.bralefen.honorduo.ui.ComposableSingletons$DiagnosticsScreenKt;
import kotlin.jvm.functions.Function3;

/** The app's merged ComposableSingletons content lambdas; each id is one singleton's body. */
public final class ContentLambda implements Function3 {
    private final byte id;

    public ContentLambda(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        switch (id) {
            case 12: return ComposableSingletons$DiagnosticsScreenKt.actionsSectionTitle((LazyItemScope) scope, (Composer) composer, (Integer) changed);
            case 13: return ComposableSingletons$DiagnosticsScreenKt.hooksSectionTitle((LazyItemScope) scope, (Composer) composer, (Integer) changed);
            default: throw new IllegalArgumentException("ContentLambda id " + id);
        }
    }
}
