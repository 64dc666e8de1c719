/*
 * Wraps a call to ip.e: the constructor stores every argument except the composer, and invoke
 * supplies that composer and calls ip.e again with the stored values. The second argument to
 * invoke must be an Integer, though its value is not used. The int passed on is the stored changed
 * flags with bit 0 forced on, run through mp.n0. b82.a is always returned.
 */
package unnamed;

public final class CardLambda implements ne0 {
    public final yd0 onClick;
    public final x01 modifier;
    public final boolean enabled;
    public final long color;
    public final float firstDimension;
    public final float secondDimension;
    public final float thirdDimension;
    public final xr content;
    public final int changed;

    public CardLambda(yd0 onClick, x01 modifier, boolean enabled, long color, float firstDimension, float secondDimension, float thirdDimension, xr content, int changed) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.color = color;
        this.firstDimension = firstDimension;
        this.secondDimension = secondDimension;
        this.thirdDimension = thirdDimension;
        this.content = content;
        this.changed = changed;
    }

    @Override // unnamed.ne0
    public final Object invoke(Object obj, Object obj2) {
        at composer = (at) obj;
        ((Integer) obj2).getClass();
        // Setting bit 0 before mp.n0 means an even value gains one and an odd value stays. For
        // example, changed 6 becomes 7 and changed 7 stays 7.
        int updatedChanged = mp.n0(this.changed | 1);
        ip.e(this.onClick, this.modifier, this.enabled, this.color, this.firstDimension, this.secondDimension, this.thirdDimension, this.content, composer, updatedChanged);
        return b82.a;
    }
}
