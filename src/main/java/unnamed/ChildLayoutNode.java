/*
 * Declares a layout element with bounds, state, a parent link, attachable children, and hooks to
 * invalidate, request layout and update.
 */
package unnamed;

public interface ChildLayoutNode extends LayoutElement {
    NodeBounds getBounds();

    void attachChild(NodeEntry entry);

    int getChildCount();

    ChildLayoutNode getParentNode();

    NodeState getState();

    void invalidate();

    void requestLayout();

    void update();
}
