/*
 * A continuation frame for resuming SuspendOwner.execute. On resume it stores the incoming value
 * in result, sets the top bit of label and calls execute again with itself as the continuation.
 */
package unnamed;

public final class SuspendInvoker extends ContinuationFrame {
    public Object result;
    public int label;
    public final SuspendOwner owner;

    public SuspendInvoker(SuspendOwner owner, CoroutineContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object value2 = value;
        this.result = value2;
        int n = label;
        // The top bit is ORed in, and the lower bits keep whatever state number label already
        // held.
        this.label = n | 0x80000000;
        return this.owner.execute(null, this);
    }
}
