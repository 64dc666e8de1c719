// Stand-in for SystemUI's notification panel view: not the real SystemUI. The expanded height
// sets the expanded fraction.
package com.android.systemui.statusbar.phone;

import android.content.Context;
import android.widget.FrameLayout;

public class HwPanelView extends FrameLayout {
    private float mExpandedFraction;
    private final float maxHeight;

    public HwPanelView(Context context, float maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    public void setExpandedHeightInternal(float height) {
        mExpandedFraction = Math.max(0f, Math.min(1f, height / maxHeight));
    }

    public boolean isPanelVisibleBecauseOfHeadsUp() {
        return false;
    }
}
