/*
 * Limits a wrapped InsetsSource to selected sides: each getter returns the wrapped inset when that
 * side's bit is set in sides and 0 otherwise. Top and bottom test fixed bits, while left and right
 * choose their bit from the reading direction, so one mask can pass the left inset under one
 * direction and block it under the other.
 */
package unnamed;

public final class FilteredWindowInsets implements InsetsSource {

    public final InsetsSource insets;
    /**
     * Bit 16 selects top and bit 32 bottom; bits 1, 2, 4 and 8 are read by right and left
     * according to direction.
     */
    public final int sides;

    public FilteredWindowInsets(InsetsSource insets, int sides) {
        this.insets = insets;
        this.sides = sides;
    }

    @Override
    public final int bottom(ScreenDensity density) {
        if ((this.sides & 32) != 0) {
            return this.insets.bottom(density);
        }
        return 0;
    }

    @Override
    public final int top(ScreenDensity density) {
        if ((this.sides & 16) != 0) {
            return this.insets.top(density);
        }
        return 0;
    }

    @Override
    public final int right(ScreenDensity density, ReadingDirection direction) {
        int i;
        // Ltr tests bit 4 and any other direction tests bit 1, so sides = 4 passes the right inset
        // in Ltr but yields 0 otherwise.
        if (direction == ReadingDirection.Ltr) {
            i = 4;
        } else {
            i = 1;
        }
        if ((i & this.sides) != 0) {
            return this.insets.right(density, direction);
        }
        return 0;
    }

    @Override
    public final int left(ScreenDensity density, ReadingDirection direction) {
        int i;
        // Ltr tests bit 8, any other direction bit 2.
        if (direction == ReadingDirection.Ltr) {
            i = 8;
        } else {
            i = 2;
        }
        if ((i & this.sides) != 0) {
            return this.insets.left(density, direction);
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilteredWindowInsets)) {
            return false;
        }
        FilteredWindowInsets filteredWindowInsets = (FilteredWindowInsets) obj;
        // Equal only when both the wrapped source and the exact mask match.
        return Objects2.areEqual(this.insets, filteredWindowInsets.insets) && this.sides == filteredWindowInsets.sides;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.sides) + (this.insets.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        int sides = this.sides;
        int start = InsetSides.start;
        // A side name is added only when every bit of its mask is set, not just some of them.
        if ((sides & start) == start) {
            InsetSides.append(sb, "Start");
        }
        int left = InsetSides.left;
        if ((sides & left) == left) {
            InsetSides.append(sb, "Left");
        }
        if ((sides & 16) == 16) {
            InsetSides.append(sb, "Top");
        }
        int end = InsetSides.end;
        if ((sides & end) == end) {
            InsetSides.append(sb, "End");
        }
        int right = InsetSides.right;
        if ((sides & right) == right) {
            InsetSides.append(sb, "Right");
        }
        if ((sides & 32) == 32) {
            InsetSides.append(sb, "Bottom");
        }
        return "(" + this.insets + " only " + Strings.concat("WindowInsetsSides(", sb.toString(), ")") + ")";
    }
}
