/*
 * Wraps an event flow created with capacity 1 and the DROP_OLDEST overflow policy, and offers both
 * a suspending emit and a non-suspending tryEmit.
 */
package unnamed;

public final class SharedFlowHolder {
    public final EventFlow sharedFlow = EventFlows.create(1, OverflowPolicy.DROP_OLDEST);

    public final Object emit(FlowEvent value, CoroutineContinuation continuation) {
        FlowEvent value2 = value;
        CoroutineContinuation continuation2 = continuation;
        EventFlow target = this.sharedFlow;
        Object obj = target.emit(value2, continuation2);
        Object obj2 = obj;
        CoroutineState result = CoroutineState.COROUTINE_SUSPENDED;
        // The suspension marker is returned unchanged so the caller suspends as well. Any other
        // result is reported as UnitValue.INSTANCE.
        if (obj2 == result) {
            return obj2;
        }
        return UnitValue.INSTANCE;
    }

    public final boolean tryEmit(FlowEvent value) {
        FlowEvent value2 = value;
        boolean result = this.sharedFlow.tryEmit(value2);
        return result;
    }
}
