/*
 * Holds two parallel fixed-length arrays, values and slot entries, both sized at construction,
 * together with an owner and a count that starts at zero.
 */
package unnamed;

public final class SlotTable {
    public int count;
    public final SlotOwner owner;
    public final Object[] values;
    public final SlotEntry[] slots;

    public SlotTable(int size, SlotOwner owner) {
        super();
        this.owner = owner;
        this.values = new Object[size];
        this.slots = new SlotEntry[size];
    }
}
