/*
 * Drives a text cursor handle through a drag by writing into a shared SelectionManager. onTick
 * anchors the drag: it sets dragBeginPosition to the cursor handle's position in layout space,
 * zeroes the accumulated distance and marks the cursor handle active. Each onSeek adds its delta,
 * maps the new point to a text offset and, when that caret differs from the current selection,
 * emits a new value with haptic feedback. onSeek relies on the anchor that onTick sets. onStart
 * and onStop clear the active handle and drag position, and onCancel and onPause do nothing.
 */
package unnamed;

public final class CursorCallback implements DragObserver {
    public final SelectionManager manager;

    public CursorCallback(SelectionManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onSeek(long delta) {
        SelectionManager manager = this.manager;
        // The delta is added before the state and layout checks, so movement received while no
        // layout is available still counts toward the total.
        manager.dragTotalDistance = PointOffset.plus(manager.dragTotalDistance, delta);
        TextFieldStateHolder pageList = manager.state;
        if (pageList != null) {
            TextLayoutProxy layout = pageList.layoutResult();
            if (layout == null) {
                return;
            }
            // The absolute drag point is the anchor from onTick plus every delta received since.
            long position = PointOffset.plus(manager.dragBeginPosition, manager.dragTotalDistance);
            manager.setDragPosition(new PointOffset(position));
            OffsetMapper mapper = manager.offsetMapping;
            PointOffset dragPosition = manager.getDragPosition();
            dragPosition.getClass();
            // The layout offset is mapped back through offsetMapping and then collapsed into the
            // empty range pos..pos, so this drag only ever places a caret and never extends a
            // selection.
            int pos = layout.offsetForPosition(dragPosition.packedValue, true);
            pos = mapper.toOriginal(pos);
            long newSelection = TextRanges.rangeOf(pos, pos);
            // Only a changed caret triggers feedback and the value callback, so movement that
            // stays within one character emits nothing.
            if (!SelectionRange.rangesEqual(newSelection, manager.currentValue().selection)) {
                TextFieldStateHolder pageList2 = manager.state;
                // Haptics run when there is no state holder or when its feedbackEnabled flag is
                // true.
                if (pageList2 == null || (Boolean) pageList2.feedbackEnabled.getValue()) {
                    HapticTarget hapticTarget = manager.hapticFeedback;
                    if (hapticTarget != null) {
                        PlatformHaptics feedback = (PlatformHaptics) hapticTarget;
                        feedback.perform(9);
                    }
                }
                manager.onValueChange.invoke(SelectionManager.createValue(manager.currentValue().text, newSelection));
                manager.previousSelection = new SelectionRange(newSelection);
            }
            return;
        }
        return;
    }

    @Override
    public final void onStart() {
        SelectionManager manager = this.manager;
        manager.setActiveHandle(null);
        manager.setDragPosition(null);
    }

    @Override
    public final void onStop() {
        SelectionManager manager = this.manager;
        manager.setActiveHandle(null);
        manager.setDragPosition(null);
    }

    @Override
    public final void onTick(long position, SelectionAdjustment adjustment) {
        SelectionManager manager = this.manager;
        long newPosition = HandleGeometry.adjustedPosition(manager.getHandlePosition(true));
        TextFieldStateHolder pageList = manager.state;
        if (pageList == null) {
            return;
        }
        TextLayoutProxy layout = pageList.layoutResult();
        if (layout == null) {
            return;
        }
        // The handle position is converted into the layout's local space, and that point becomes
        // both the anchor and the current drag position while the accumulated distance restarts at
        // zero.
        long mapResult = manager.dragBeginPosition = layout.toLocalPosition(newPosition);
        manager.setDragPosition(new PointOffset(mapResult));
        manager.dragTotalDistance = 0L;
        manager.setActiveHandle(HandleType.Cursor);
        manager.updateToolbar(false);
    }
}
