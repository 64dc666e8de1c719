/*
 * Continuation for a suspending AnimationRunner.run call: it keeps the resume result and the
 * label, and invokeSuspend re-enters run with itself so that run can continue from the recorded
 * label.
 */
package unnamed;

public final class AnimationRunnerContinuation extends ContinuationBase {
    public UnaryFunction completion;
    public Object result;
    public int label;
    public final AnimationRunner owner;

    public AnimationRunnerContinuation(AnimationRunner runner, ContinuationBase continuation) {
        super(continuation);
        this.owner = runner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks that the suspended call is being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(null, 0.0f, null, this);
    }
}
