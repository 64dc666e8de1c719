/*
 * Replays one call to ContentBlocks.render as a two-argument function, passing the captured state,
 * owner, action and flags along with the composer given to invoke.
 */
package unnamed;

public final class ContentBlockInvoker implements BinaryFunction {
    public final UiModifier state;
    public final ContentState owner;
    public final UnaryFunction action;
    public final byte flags;

    public ContentBlockInvoker(UiModifier state, ContentState owner, UnaryFunction action, int changed, int flags) {
        this.state = state;
        this.owner = owner;
        this.action = action;
        // The cast keeps only the low 8 bits, so 300 is stored as 44.
        this.flags = (byte) flags;
    }

    @Override
    public final Object invoke(Object composable, Object i) {
        ComposerApi composer = (ComposerApi) composable;
        ((Integer) i).intValue();
        int changedFlags = RuntimeHelpers.updateChangedFlags(1);
        ContentBlocks.render(this.state, this.owner, this.action, composer, changedFlags, this.flags);
        return Unit.INSTANCE;
    }
}
