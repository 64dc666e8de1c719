/*
 * Adapts a two-argument call, a Composer and a boxed int, into one of three row functions in
 * ContentControlsKt. The control, settings, content callback, secondary settings and index are
 * captured at construction, and kind picks the function.
 */
package unnamed;

import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.ui.ContentControl;
import io.github.bralefen.honorduo.ui.ContentControlsKt;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentControlLambda implements Function2 {
    public final ContentControl control;
    public final TrioSettings settings;
    public final Function1 content;
    public final TrioSettings secondarySettings;
    public final int index;
    /**
     * Selects the row function: 0 for controlRowBody, 1 for contentControlRowL, and any other
     * value for contentControlRow.
     */
    public final byte kind;

    public ContentControlLambda(ContentControl control, TrioSettings settings, Function1 content, TrioSettings secondarySettings, int index, byte kind) {
        this.kind = kind;
        this.control = control;
        this.settings = settings;
        this.content = content;
        this.secondarySettings = secondarySettings;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second argument arrives boxed and is unboxed here, so a null value throws
        // NullPointerException.
        int iIntValue = (Integer) obj2;
        switch (this.kind) {
            case 0:
                Unit controlRowBody = ContentControlsKt.controlRowBody(this.control, this.settings, this.content, this.secondarySettings, this.index, composer, iIntValue);
                return controlRowBody;
            case 1:
                Unit contentControlRowL = ContentControlsKt.contentControlRowL(this.control, this.settings, this.content, this.secondarySettings, this.index, composer, iIntValue);
                return contentControlRowL;
            default:
                Unit contentControlRow = ContentControlsKt.contentControlRow(this.control, this.settings, this.content, this.secondarySettings, this.index, composer, iIntValue);
                return contentControlRow;
        }
    }
}
