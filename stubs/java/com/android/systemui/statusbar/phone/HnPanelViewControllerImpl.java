// Stand-in for SystemUI's panel view controller: not the real SystemUI. Showing type: 0 closing,
// 1 shade, 2 control centre, 3/4 the same over the keyguard.
package com.android.systemui.statusbar.phone;

public class HnPanelViewControllerImpl {
    private final HwPanelView mPanelView;
    private int mShowingType;

    public HnPanelViewControllerImpl(HwPanelView panelView) {
        mPanelView = panelView;
    }

    public void setPanelShowingType(int type) {
        mShowingType = type;
    }
}
