/*
 * Describes a flow node as a value. It holds the scope, the state mode and the producer, collect,
 * merge, completion and error functions, and either creates a new FlowNode from them or copies
 * them into an existing one. equals and hashCode cover all seven fields. copyInto ends by passing
 * the updated node to NodeOps.observe with a NodeAction of kind 14.
 */
package unnamed;

final class FlowNodeFactory extends NodeElement {
    public final MultiArgFunction merge;
    public final OneArgFunction onCollect;
    public final OneArgFunction onComplete;
    public final OneArgFunction onError;
    public final OneArgFunction producer;
    public final ScopeRef scope;
    public final StateMode state;

    public FlowNodeFactory(ScopeRef scope, StateMode state, OneArgFunction producer, OneArgFunction onCollect, MultiArgFunction merge, OneArgFunction onComplete, OneArgFunction onError) {
        super();
        // producer must be non-null because getClass() throws NullPointerException on null.
        // onCollect, onComplete and onError may be null. scope, state and merge are dereferenced
        // directly in equals and hashCode.
        producer.getClass();
        this.scope = scope;
        this.state = state;
        this.producer = producer;
        this.onCollect = onCollect;
        this.merge = merge;
        this.onComplete = onComplete;
        this.onError = onError;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this != other) {
            if (other instanceof FlowNodeFactory) {
                FlowNodeFactory otherFactory = (FlowNodeFactory) other;
                // Nullable callbacks are compared through Equality.areEqual, scope and merge
                // through their own equals, and state by identity.
                if (this.scope.equals(otherFactory.scope) && this.state == otherFactory.state && Equality.areEqual(this.producer, otherFactory.producer) && Equality.areEqual(this.onCollect, otherFactory.onCollect) && this.merge.equals(otherFactory.merge) && Equality.areEqual(this.onComplete, otherFactory.onComplete) && Equality.areEqual(this.onError, otherFactory.onError)) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public ElementNode createInstance() {
        OneArgFunction onComplete = this.onComplete;
        OneArgFunction onError = this.onError;
        FlowNode flowNode = new FlowNode(this.scope, this.state, this.producer, this.onCollect, this.merge, onComplete, onError);
        return flowNode;
    }

    @Override
    public void copyInto(ElementNode node) {
        FlowNode flowNode = (FlowNode) node;
        // The cast requires a FlowNode such as the one createInstance returns, and getClass()
        // rejects null before any field is written.
        flowNode.getClass();
        flowNode.scope = this.scope;
        flowNode.state = this.state;
        OneArgFunction producer = this.producer;
        producer.getClass();
        flowNode.producer = producer;
        flowNode.onCollect = this.onCollect;
        flowNode.merge = this.merge;
        flowNode.onComplete = this.onComplete;
        flowNode.onError = this.onError;
        // This runs after every field is assigned, so the observed action sees the node already
        // carrying the new values.
        NodeOps.observe(flowNode, new NodeAction(flowNode, (byte) 14));
    }

    @Override
    public int hashCode() {
        int v = this.scope.hashCode() * 31;
        int v1 = (this.state.hashCode() + v) * 31;
        int v2 = (this.producer.hashCode() + v1) * 31;
        // 29791 is 31 cubed, so this single step weights the running sum as three ordinary 31
        // steps would. A null onCollect contributes 0.
        int v3 = (v2 + (this.onCollect != null ? this.onCollect.hashCode() : 0)) * 29791;
        int v4 = (this.merge.hashCode() + v3) * 31;
        int v5 = (v4 + (this.onComplete != null ? this.onComplete.hashCode() : 0)) * 31;
        return v5 + (this.onError != null ? this.onError.hashCode() : 0);
    }
}
