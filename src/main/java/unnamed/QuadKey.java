/*
 * An immutable key of four nullable KeyPart values. Two keys are equal when every position matches
 * under Equality.areEqual, and the hash folds the four part hashes in declaration order.
 */
package unnamed;

public final class QuadKey {
    public final KeyPart first;
    public final KeyPart second;
    public final KeyPart third;
    public final KeyPart fourth;

    public QuadKey(KeyPart firstEdge, KeyPart secondEdge, KeyPart thirdEdge, KeyPart fourthEdge) {
        super();
        this.first = firstEdge;
        this.second = secondEdge;
        this.third = thirdEdge;
        this.fourth = fourthEdge;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return result;
        }
        // instanceof already rejects null, so the null test only short-circuits.
        if (other == null || !(other instanceof QuadKey)) {
            return false;
        }
        QuadKey otherKey = (QuadKey) other;
        // Parts are compared in declaration order, and the first mismatch returns false.
        if (!Equality.areEqual(this.first, otherKey.first)) {
            return false;
        }
        if (!Equality.areEqual(this.second, otherKey.second)) {
            return false;
        }
        if (!Equality.areEqual(this.third, otherKey.third)) {
            return false;
        }
        if (!Equality.areEqual((Object) this.fourth, otherKey.fourth)) {
            return false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int i;
        // i2 stays 0 and is used as the hash of any null part.
        int i2 = 0;
        int j;
        int k;
        int m;
        if (this.first != null) {
            i = this.first.hashCode();
        } else {
            i = i2;
        }
        if (this.second != null) {
            j = this.second.hashCode();
        } else {
            j = i2;
        }
        if (this.third != null) {
            k = this.third.hashCode();
        } else {
            k = i2;
        }
        if (this.fourth != null) {
            m = this.fourth.hashCode();
        } else {
            m = i2;
        }
        // For example, part hashes 1, 2, 3 and 4 give ((31+2)*31+3)*31+4 = 31810. Because order
        // matters, swapping two parts changes the hash, and large values wrap around in int
        // arithmetic.
        return ((((i * 31) + j) * 31) + k) * 31 + m;
    }
}
