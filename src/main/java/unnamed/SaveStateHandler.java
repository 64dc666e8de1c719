/*
 * Runs one of two jobs chosen by mode. Mode 0 saves: it calls block with a SaveScope and the
 * value, checks each non-null item of the returned list against the scope's registry and returns a
 * copy of the list, or null when it is empty. Every other mode treats the arguments as a composer
 * and a changed-flags Integer and either runs block as content or skips the group; modes 1 and 2
 * call block directly, while modes 3 to 7 and any other value first emit a layout node and run
 * block inside it. Non-save modes return Unit.INSTANCE.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SaveStateHandler implements BinaryFunction {
    /**
     * Selects the branch in invoke; values outside 0 to 7, including negative bytes, use the
     * default node-emitting branch.
     */
    public final byte mode;
    /**
     * In mode 0 it maps a scope and value to a list of items; in the other modes it is the content
     * called with the composer and 0.
     */
    public final BinaryFunction block;

    public SaveStateHandler(BinaryFunction block, byte mode) {
        this.mode = mode;
        this.block = block;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        byte mode = this.mode;
        // The node factory and ModifierRoot are read up front but used only by the node-emitting
        // branches.
        NodeFactory nodeFactory = UiNodes.constructor;
        ModifierRoot modifier = ModifierRoot.INSTANCE;
        Unit unit = Unit.INSTANCE;
        BinaryFunction block = this.block;
        switch (mode) {
            case 0: {
                SaveScope scope = (SaveScope) obj;
                // block must return a non-null List here; the cast and the size() call require it.
                List list = (List) block.invoke(scope, obj1);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Object item = list.get(i);
                    // Null items are not checked, so they always pass.
                    if (item != null) {
                        SaveRegistry registry = scope.registry;
                        // Without a registry no item is checked; otherwise the first rejected item
                        // stops the save, e.g. [a, null, b] with b rejected throws for index 2.
                        if (registry != null && !registry.canBeSaved(item)) {
                            throw new IllegalArgumentException("item at index " + i + " can't be saved: " + item);
                        }
                    }
                }
                // An empty list is saved as null, and a non-empty one as a new ArrayList copy, so
                // later changes to block's list do not reach the saved copy.
                return !list.isEmpty() ? new ArrayList(list) : null;
            }
            case 1: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                // False only when the low two bits are exactly 2 (binary 10): 2 or 6 give false,
                // while 0, 1 and 3 give true.
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // shouldExecute receives the lowest bit and this flag and decides whether the
                // content runs; when it returns false the group is skipped with skipToGroupEnd
                // instead.
                if (core.shouldExecute(intValue & 1, changed)) {
                    // Content is called with the same composer and 0 as its changed flags.
                    block.invoke(core, 0);
                } else {
                    core.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // Same run-or-skip logic as mode 1.
                if (core.shouldExecute(intValue & 1, changed)) {
                    block.invoke(core, 0);
                } else {
                    core.skipToGroupEnd();
                }
                return unit;
            }
            case 3: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // Node-emitting branch: the same run-or-skip check decides whether to build a node
                // at all.
                if (core.shouldExecute(intValue & 1, changed)) {
                    // The measure policy, key hash, local map and materialized modifier are all
                    // gathered before the node is started.
                    MeasureRule policy = BoxPolicies.cached(LayoutConstants.defaultAlignment, false);
                    // Long.hashCode folds the 64-bit key to an int as high word XOR low word, so
                    // 0x1_0000_0002 becomes 1 ^ 2 = 3.
                    int hashCode = Long.hashCode(core.compoundKeyHash);
                    LocalMap localMap = core.currentLocalMap();
                    UiModifier materialized = Modifiers.materialize(core, modifier);
                    UiNodeDefaults.companion.getClass();
                    // startReusableNode is paired with end(true) below, and every setter in
                    // between applies to that node.
                    core.startReusableNode();
                    // While inserting, createNode builds a node with the factory; otherwise
                    // useNode is called on the existing one.
                    if (core.inserting) {
                        core.createNode(nodeFactory);
                    } else {
                        core.useNode();
                    }
                    // Policy, local map and key hash are set first, then reconcile runs, and only
                    // then is the modifier applied.
                    NodeUpdater.set(core, LayoutConstants.measurePolicySetter, policy);
                    NodeUpdater.set(core, LayoutConstants.localMapSetter, localMap);
                    Integer keyHash = Integer.valueOf(hashCode);
                    NodeUpdater.set(core, LayoutConstants.keyHashSetter, keyHash);
                    NodeUpdater.reconcile(core);
                    NodeUpdater.set(core, LayoutConstants.modifierSetter, materialized);
                    // Content runs while the node is still open, before end(true) closes it.
                    block.invoke(core, 0);
                    core.end(true);
                } else {
                    // When not executing, nothing is emitted and the group is skipped.
                    core.skipToGroupEnd();
                }
                return unit;
            }
            case 4: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // Identical to mode 3: emits the same node and runs block inside it.
                if (core.shouldExecute(intValue & 1, changed)) {
                    MeasureRule policy = BoxPolicies.cached(LayoutConstants.defaultAlignment, false);
                    int hashCode = Long.hashCode(core.compoundKeyHash);
                    LocalMap localMap = core.currentLocalMap();
                    UiModifier materialized = Modifiers.materialize(core, modifier);
                    UiNodeDefaults.companion.getClass();
                    core.startReusableNode();
                    if (core.inserting) {
                        core.createNode(nodeFactory);
                    } else {
                        core.useNode();
                    }
                    NodeUpdater.set(core, LayoutConstants.measurePolicySetter, policy);
                    NodeUpdater.set(core, LayoutConstants.localMapSetter, localMap);
                    Integer keyHash = Integer.valueOf(hashCode);
                    NodeUpdater.set(core, LayoutConstants.keyHashSetter, keyHash);
                    NodeUpdater.reconcile(core);
                    NodeUpdater.set(core, LayoutConstants.modifierSetter, materialized);
                    block.invoke(core, 0);
                    core.end(true);
                } else {
                    core.skipToGroupEnd();
                }
                return unit;
            }
            case 5: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // Same node emission as mode 3.
                if (core.shouldExecute(intValue & 1, changed)) {
                    MeasureRule policy = BoxPolicies.cached(LayoutConstants.defaultAlignment, false);
                    int hashCode = Long.hashCode(core.compoundKeyHash);
                    LocalMap localMap = core.currentLocalMap();
                    UiModifier materialized = Modifiers.materialize(core, modifier);
                    UiNodeDefaults.companion.getClass();
                    core.startReusableNode();
                    if (core.inserting) {
                        core.createNode(nodeFactory);
                    } else {
                        core.useNode();
                    }
                    NodeUpdater.set(core, LayoutConstants.measurePolicySetter, policy);
                    NodeUpdater.set(core, LayoutConstants.localMapSetter, localMap);
                    Integer keyHash = Integer.valueOf(hashCode);
                    NodeUpdater.set(core, LayoutConstants.keyHashSetter, keyHash);
                    NodeUpdater.reconcile(core);
                    NodeUpdater.set(core, LayoutConstants.modifierSetter, materialized);
                    block.invoke(core, 0);
                    core.end(true);
                } else {
                    core.skipToGroupEnd();
                }
                return unit;
            }
            case 6: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // Same node emission as mode 3; the mode value does not change the node built.
                if (core.shouldExecute(intValue & 1, changed)) {
                    MeasureRule policy = BoxPolicies.cached(LayoutConstants.defaultAlignment, false);
                    int hashCode = Long.hashCode(core.compoundKeyHash);
                    LocalMap localMap = core.currentLocalMap();
                    UiModifier materialized = Modifiers.materialize(core, modifier);
                    UiNodeDefaults.companion.getClass();
                    core.startReusableNode();
                    if (core.inserting) {
                        core.createNode(nodeFactory);
                    } else {
                        core.useNode();
                    }
                    NodeUpdater.set(core, LayoutConstants.measurePolicySetter, policy);
                    NodeUpdater.set(core, LayoutConstants.localMapSetter, localMap);
                    Integer keyHash = Integer.valueOf(hashCode);
                    NodeUpdater.set(core, LayoutConstants.keyHashSetter, keyHash);
                    NodeUpdater.reconcile(core);
                    NodeUpdater.set(core, LayoutConstants.modifierSetter, materialized);
                    block.invoke(core, 0);
                    core.end(true);
                } else {
                    core.skipToGroupEnd();
                }
                return unit;
            }
            case 7: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // Same node emission as mode 3; the mode value does not change the node built.
                if (core.shouldExecute(intValue & 1, changed)) {
                    MeasureRule policy = BoxPolicies.cached(LayoutConstants.defaultAlignment, false);
                    int hashCode = Long.hashCode(core.compoundKeyHash);
                    LocalMap localMap = core.currentLocalMap();
                    UiModifier materialized = Modifiers.materialize(core, modifier);
                    UiNodeDefaults.companion.getClass();
                    core.startReusableNode();
                    if (core.inserting) {
                        core.createNode(nodeFactory);
                    } else {
                        core.useNode();
                    }
                    NodeUpdater.set(core, LayoutConstants.measurePolicySetter, policy);
                    NodeUpdater.set(core, LayoutConstants.localMapSetter, localMap);
                    Integer keyHash = Integer.valueOf(hashCode);
                    NodeUpdater.set(core, LayoutConstants.keyHashSetter, keyHash);
                    NodeUpdater.reconcile(core);
                    NodeUpdater.set(core, LayoutConstants.modifierSetter, materialized);
                    block.invoke(core, 0);
                    core.end(true);
                } else {
                    core.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                ComposerApi composer = (ComposerApi) obj;
                int intValue = ((Integer) obj1).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerCore core = (ComposerCore) composer;
                // Reached for any mode not listed, with the same node emission as mode 3.
                if (core.shouldExecute(intValue & 1, changed)) {
                    MeasureRule policy = BoxPolicies.cached(LayoutConstants.defaultAlignment, false);
                    int hashCode = Long.hashCode(core.compoundKeyHash);
                    LocalMap localMap = core.currentLocalMap();
                    UiModifier materialized = Modifiers.materialize(core, modifier);
                    UiNodeDefaults.companion.getClass();
                    core.startReusableNode();
                    if (core.inserting) {
                        core.createNode(nodeFactory);
                    } else {
                        core.useNode();
                    }
                    NodeUpdater.set(core, LayoutConstants.measurePolicySetter, policy);
                    NodeUpdater.set(core, LayoutConstants.localMapSetter, localMap);
                    Integer keyHash = Integer.valueOf(hashCode);
                    NodeUpdater.set(core, LayoutConstants.keyHashSetter, keyHash);
                    NodeUpdater.reconcile(core);
                    NodeUpdater.set(core, LayoutConstants.modifierSetter, materialized);
                    block.invoke(core, 0);
                    core.end(true);
                } else {
                    core.skipToGroupEnd();
                }
                // Every node-emitting branch returns Unit.INSTANCE whether it ran or skipped.
                return unit;
            }
        }
    }
}
