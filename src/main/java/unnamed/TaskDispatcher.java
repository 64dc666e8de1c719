/*
 * invoke picks a task by classId and casts receiver to whatever type that task needs, so each
 * instance must be built with a receiver of the matching type or a ClassCastException follows. Ids
 * 0 to 19 have their own cases, and any other id treats the receiver as an x82. Many branches
 * perform side effects and return b82.a, while the rest return a computed value or null. Branches
 * 12 and 13 scan long metadata words that each hold eight one-byte slot tags.
 */
package unnamed;

import android.app.RemoteAction;
import android.os.Bundle;
import android.os.Trace;
import android.view.ViewParent;
import android.view.inputmethod.BaseInputConnection;

import io.github.bralefen.honorduo.ui.RestartController;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import io.github.bralefen.honorduo.ui.SettingsScreenKt;

import java.util.Arrays;

public final class TaskDispatcher implements yd0 {
    /**
     * Chooses the branch in invoke and never changes after construction.
     */
    public final byte classId;
    /**
     * Its type is checked only by the cast in the chosen branch.
     */
    public final Object receiver;

    public TaskDispatcher(Object obj, byte b) {
        this.classId = b;
        this.receiver = obj;
    }

    @Override // unnamed.yd0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                zh1 owner = (zh1) this.receiver;
                // i is cleared before a() runs, so it is already null during the dispatch.
                owner.i = null;
                // The finally ends the trace section even if a() throws, so begin and end stay
                // paired.
                Trace.beginSection("OnPositionedDispatch");
                try {
                    owner.a();
                } finally {
                    Trace.endSection();
                }
                return b82.a;
            case 1:
                nk1 holder = (nk1) this.receiver;
                ll1 factory = holder.e;
                Object value = holder.h;
                // Only an initialized value reaches factory.b. Otherwise rc.o gets the message,
                // and null is returned if that call comes back.
                if (value != null) {
                    return factory.b(holder, value);
                }
                rc.o("Value should be initialized");
                return null;
            case 2:
                gl1 registry = ((uk1) this.receiver).g;
                if (registry != null) {
                    Bundle bundle = u62.j(Arrays.copyOf(new ia1[0], 0));
                    registry.b(bundle);
                    // An empty bundle becomes null, so the caller sees null both when there is no
                    // registry and when registry.b added nothing.
                    return bundle.isEmpty() ? null : bundle;
                }
                return null;
            case 3:
                yu0 lifecycleOwner = (il1) this.receiver;
                lifecycleOwner.getLifecycle().a(new vh1(lifecycleOwner, (byte) 0));
                return b82.a;
            case 4:
                cn1 node = (cn1) this.receiver;
                // lo.v may yield null, and then both F and G are set to null.
                i91 provider = (i91) lo.v(node, k91.a);
                node.F = provider;
                node.G = provider != null ? provider.a() : null;
                return b82.a;
            case 5:
                un1 serializer = (un1) this.receiver;
                return jm1.h("io.github.bralefen.honorduo.ui.Route", se1.b, new sp1[0], new tn1(serializer, (byte) 0));
            case 6:
                // Returns the receiver itself, only narrowed to ViewParent.
                return (ViewParent) this.receiver;
            case 7:
                tp1 scope = (tp1) this.receiver;
                return ip.y(scope, scope.k);
            case 8:
                return SettingsScreenKt.restartDialogAction((RestartController) this.receiver);
            case 9:
                return SettingsScreenKt.settingsPageEntry((t31) this.receiver);
            case 10:
                return SettingsScreenKt.createRepositoryState((SettingsRepository) this.receiver);
            case 11:
                nr1 sizeNode = (nr1) this.receiver;
                ua1 sizeState = sizeNode.g;
                // Null when the stored a equals 9205357640488583168L or ts1.c accepts it;
                // otherwise e.b maps a. getValue() may be read up to three times.
                return (((ts1) sizeState.getValue()).a == 9205357640488583168L || ts1.c(((ts1) sizeState.getValue()).a)) ? null : sizeNode.e.b(((ts1) sizeState.getValue()).a);
            case 12:
                sv1 observer = (sv1) this.receiver;
                // The whole pass repeats for as long as observer.b() returns true afterwards.
                do {
                    synchronized (observer.g) {
                        // c is guarded by lock g, which is reentrant, so a nested call on the same
                        // thread during a pass skips the pass. Other threads wait on the lock
                        // instead.
                        if (!observer.c) {
                            observer.c = true;
                            try {
                                e31 entries = observer.f;
                                Object[] items = entries.e;
                                int count = entries.g;
                                // Only the first g entries of the backing array e are live.
                                for (int index = 0; index < count; index++) {
                                    rv1 entry = (rv1) items[index];
                                    x21 changed = entry.g;
                                    je0 onChanged = entry.a;
                                    Object[] elements = changed.b;
                                    long[] metadata = changed.a;
                                    // length - 2 leaves the final word unscanned, and an array
                                    // shorter than two words means nothing is scanned.
                                    int lastGroup = metadata.length - 2;
                                    if (lastGroup >= 0) {
                                        int group = 0;
                                        while (true) {
                                            long word = metadata[group];
                                            // each metadata byte below 0x80 marks an occupied slot
                                            if (((((~word) << 7) & word) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                // The shift gives 0 when group < lastGroup and 1
                                                // when they are equal, so the last group has 7
                                                // slots. For example, group 2 with lastGroup 2 gives
                                                // ~0 = -1, >>> 31 = 1, slots 7.
                                                int slots = 8 - ((~(group - lastGroup)) >>> 31);
                                                for (int slot = 0; slot < slots; slot++) {
                                                    if ((word & 255) < 128) {
                                                        // The element index is group * 8 + slot, so group 1,
                                                        // slot 3 reads elements[11].
                                                        onChanged.invoke(elements[(group << 3) + slot]);
                                                    }
                                                    // Shifting by one byte moves the next slot's tag
                                                    // into the low byte.
                                                    word >>= 8;
                                                }
                                                // A short group can only be the last one, so the
                                                // scan stops here.
                                                if (slots != 8) {
                                                    break;
                                                }
                                            }
                                            if (group == lastGroup) {
                                                break;
                                            }
                                            group++;
                                        }
                                    }
                                    // Runs once per entry, after all its marked elements have gone
                                    // to onChanged.
                                    changed.b();
                                }
                                observer.c = false;
                            } catch (Throwable th) {
                                // c is reset before rethrowing so that a failed pass does not
                                // block later passes.
                                observer.c = false;
                                throw th;
                            }
                        }
                    }
                } while (observer.b());
                return b82.a;
            case 13:
                ur0 layoutDelegate = ((fy1) this.receiver).a();
                gr0 rootNode = layoutDelegate.e;
                int childCount = ((e31) ((o21) rootNode.o()).f).g;
                // Marking and the layout request happen only when the stored r differs from the
                // current child count.
                if (layoutDelegate.r != childCount) {
                    w21 nodeSet = layoutDelegate.j;
                    Object[] nodes = nodeSet.c;
                    long[] nodeMetadata = nodeSet.a;
                    int lastNodeGroup = nodeMetadata.length - 2;
                    if (lastNodeGroup >= 0) {
                        int nodeGroup = 0;
                        while (true) {
                            long nodeWord = nodeMetadata[nodeGroup];
                            if (((((~nodeWord) << 7) & nodeWord) & (-9187201950435737472L)) != -9187201950435737472L) {
                                int nodeSlots = 8 - ((~(nodeGroup - lastNodeGroup)) >>> 31);
                                for (int nodeSlot = 0; nodeSlot < nodeSlots; nodeSlot++) {
                                    // Every occupied slot of j gets d = true, using the same
                                    // byte-tag scan as branch 12.
                                    if ((nodeWord & 255) < 128) {
                                        ((mr0) nodes[(nodeGroup << 3) + nodeSlot]).d = true;
                                    }
                                    nodeWord >>= 8;
                                }
                                if (nodeSlots != 8) {
                                    break;
                                }
                            }
                            if (nodeGroup == lastNodeGroup) {
                                break;
                            }
                            nodeGroup++;
                        }
                    }
                    // With l set, gr0.W runs unless K.e is already true. With l null, gr0.Y runs
                    // unless q() is true. Both calls get false and 7.
                    if (rootNode.l != null) {
                        if (!rootNode.K.e) {
                            gr0.W(rootNode, false, 7);
                        }
                    } else if (!rootNode.q()) {
                        gr0.Y(rootNode, false, 7);
                    }
                }
                return b82.a;
            case 14:
                ut0 status = ((rz1) this.receiver).c;
                // c() is not called when a() is already true.
                return Boolean.valueOf(status.a() || status.c());
            case 15:
                RemoteAction remoteAction = (RemoteAction) this.receiver;
                um1.t(remoteAction.getActionIntent());
                return b82.a;
            case 16:
                o12 toggleNode = (o12) this.receiver;
                // When r is false, y02.b is returned and vk1.k is never called.
                return toggleNode.r ? vk1.k(toggleNode) : y02.b;
            case 17:
                // The false argument is BaseInputConnection's fullEditor flag, so the connection
                // is not a full editor.
                return new BaseInputConnection(((z22) this.receiver).a, false);
            case 18:
                s32 view = (s32) this.receiver;
                // C is cleared first, then um1.n, lo.L and vn.G run in that order. TRUE is
                // returned regardless.
                view.C = null;
                um1.n(view);
                lo.L(view);
                vn.G(view);
                return Boolean.TRUE;
            case 19:
                s42 toggle = (s42) this.receiver;
                // Q receives the negation of P, and P itself is not changed here.
                toggle.Q.invoke(Boolean.valueOf(!toggle.P));
                return b82.a;
            default:
                // Every id outside 0 to 19 arrives here, so the receiver must be an x82.
                x82 signal = (x82) this.receiver;
                b82 unit = b82.a;
                // h is set to the same b82.a that is returned.
                signal.h.setValue(unit);
                return unit;
        }
    }
}
