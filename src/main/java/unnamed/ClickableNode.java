/*
 * Holds a d3 target and an enabled flag, and M0 returns the node itself.
 */
package unnamed;

public final class ClickableNode extends w01 implements va1 {
    public d3 target;
    public boolean enabled;

    @Override // unnamed.va1
    public final Object M0(Object obj) {
        return this;
    }
}
