/*
 * Static helpers that let Java update layout nodes as Compose's Updater does. set records a value
 * in the composer's current slot and queues block on the applier only when inserting or when the
 * value changed. afterKeySet, reconcile and finishKeyHash all queue the same deactivated-node
 * assertion. The getters return ComposeUiNode.Companion's setters and constructor as plain
 * Function types for those calls.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.node.ComposeUiNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Compose's Updater (set, reconcile) for the decompiled layout nodes, whose JVM names Java cannot write. */
public final class NodeUpdater {
    private NodeUpdater() { }

    public static void set(Composer composer, Function2 block, Object value) {
        // While inserting, the value is always applied. Otherwise it is compared by equals with
        // the remembered slot value, so setting hash 42 on two passes in a row applies it only on
        // the first.
        if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            // The slot is updated first, so the next pass compares against this value. apply
            // defers block(node, value) until the composer applies its changes to the node.
            composer.apply(value, block);
        }
    }

    public static void afterKeySet(Composer composer) {
        Function1<ComposeUiNode, Unit> assertion = ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion();
        // Unit is only a placeholder value: the lambda drops it and hands the current node to the
        // assertion.
        composer.apply(Unit.INSTANCE, (node, unit) -> assertion.invoke((ComposeUiNode) node));
    }

    /** The names ui/DrawingScreenKt.kt calls afterKeySet by. */
    public static void reconcile(Composer composer) {
        afterKeySet(composer);
    }

    public static void finishKeyHash(Composer composer) {
        afterKeySet(composer);
    }

    /** ComposeUiNode's setters and constructor, which Kotlin source can't name (the type is internal). */
    public static Function2 setMeasurePolicy() {
        return ComposeUiNode.Companion.getSetMeasurePolicy();
    }

    public static Function2 setCompositionLocals() {
        return ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    }

    public static Function2 setCompositeKeyHash() {
        return ComposeUiNode.Companion.getSetCompositeKeyHash();
    }

    public static Function2 setModifier() {
        return ComposeUiNode.Companion.getSetModifier();
    }

    public static kotlin.jvm.functions.Function0 constructor() {
        return ComposeUiNode.Companion.getConstructor();
    }
}
