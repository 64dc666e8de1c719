/*
 * Snapshot record holding a single float: assign copies the value from another record, which must
 * be of this class, and create copies it under a new id.
 */
package unnamed;

public final class FloatAnimationVector extends SnapshotRecord {
    public float value;

    public FloatAnimationVector(long id, float value) {
        super(id);
        this.value = value;
    }

    @Override
    public final void assign(SnapshotRecord record) {
        this.value = ((FloatAnimationVector) record).value;
    }

    @Override
    public final SnapshotRecord create(long id) {
        return new FloatAnimationVector(id, this.value);
    }
}
