/*
 * Helpers for a slot table stored as a flat int array of five ints per slot: reading a node size,
 * writing a packed data anchor, and binary-searching an anchor list that must be sorted by
 * resolved location.
 */
package unnamed;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public abstract class SlotTableUtils {
    public static final ComposeSession requireComposition(ComposeSession session) {
        // Only null fails this instanceof test, so only null reaches the error.
        if (!(session instanceof ComposeSession)) {
            session = null;
        }
        if (session != null) {
            return session;
        }
        ComposeErrors.runtimeError("Inconsistent composition");
        Failures.unreachable();
        return null;
    }

    public static final void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    public static final int findInsertIndex(ArrayList arrayList, int i, int i2) {
        int iBinarySearchAnchor = binarySearchAnchor(arrayList, i, i2);
        // A miss comes back as -(insertion point + 1) and is turned into the insertion point; for
        // example, -3 becomes 2.
        return iBinarySearchAnchor >= 0 ? iBinarySearchAnchor : (iBinarySearchAnchor + 1) * (-1);
    }

    public static final int binarySearchAnchor(ArrayList arrayList, int key, int slotsSize) {
        int low = 0;
        int high = arrayList.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int anchor = ((SlotAnchor) arrayList.get(mid)).location;
            int searchAnchor = anchor;
            // Negative anchors count from the end of the slots.
            if (anchor < 0) {
                searchAnchor = anchor + slotsSize;
            }
            int compare = Comparisons.compare(searchAnchor, key);
            if (compare < 0) {
                low = mid + 1;
            } else if (compare <= 0) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        // On a miss, low is the insertion point, encoded as -(low + 1) so that a zero still reads
        // as negative.
        return (low + 1) * (-1);
    }

    public static final int getNodeSize(int[] table, int slot) {
        int slot2 = slot * 5;
        return Integer.bitCount(table[slot2 + 1] >> 28) + table[slot2 + 4];
    }

    public static final void setNodeDataAnchor(int[] table, int slot, int value) {
        int index = (slot * 5) + 1;
        // The top six bits of field 1 are kept, so value must fit in the low 26 bits.
        table[index] = value | table[index] & 0xfc000000;
    }
}
