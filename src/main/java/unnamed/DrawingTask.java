/*
 * Defers one ordering call over point arrays until it is invoked. Mode 0 runs outsideOrderLeft and
 * any other mode runs outsideOrderRight. Both get the callback, the x and y arrays and the count,
 * and the task returns Unit.
 */
package unnamed;

import io.github.bralefen.honorduo.ui.DrawingScreenKt;

public final class DrawingTask implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 callback;
    /**
     * The arrays are stored by reference, so changes the caller makes before invoke are seen by
     * the call.
     */
    public final int[] xs;
    public final int[] ys;
    public final int count;
    public final byte mode;

    public DrawingTask(kotlin.jvm.functions.Function1 callback, int[] xs, int[] ys, int count, byte mode) {
        super();
        this.mode = mode;
        this.callback = callback;
        this.xs = xs;
        this.ys = ys;
        this.count = count;
    }

    @Override
    public final Object invoke() {
        if (this.mode != 0) {
            DrawingScreenKt.outsideOrderRight(this.callback, this.xs, this.ys, this.count); return kotlin.Unit.INSTANCE;
        }
        DrawingScreenKt.outsideOrderLeft(this.callback, this.xs, this.ys, this.count); return kotlin.Unit.INSTANCE;
    }
}
