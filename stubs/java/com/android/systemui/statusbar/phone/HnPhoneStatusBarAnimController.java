// Stand-in for SystemUI's status-bar animation controller: not the real SystemUI. While the
// capsule is expanded (state 1) it scales the status bar down, and back up when it closes.
package com.android.systemui.statusbar.phone;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HnPhoneStatusBarAnimController {
    private static final float CAPSULE_SCALE = 0.85f;
    private final View mStatusBar;
    private int mCapsuleExpandState;
    private AnimatorSet mStatusBarScaleAnim;
    private int mOperatorViewWidth;

    public HnPhoneStatusBarAnimController(View statusBar) {
        mStatusBar = statusBar;
    }

    public void updateCapsuleState(int state) {
        mCapsuleExpandState = state;
        startStatusBarScaleAnim(state == 1, true);
    }

    private void startStatusBarScaleAnim(boolean scaleDown, boolean animate) {
        float scale = scaleDown ? CAPSULE_SCALE : 1f;
        mStatusBarScaleAnim = new AnimatorSet();
        mStatusBarScaleAnim.playTogether(ObjectAnimator.ofFloat(mStatusBar, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(mStatusBar, View.SCALE_Y, scale));
        mStatusBarScaleAnim.setDuration(animate ? 300 : 0);
        mStatusBarScaleAnim.start();
    }

    /** Pivots for the bar's scale animation, taken from the matching children of contents. */
    public void setPivotXY(ViewGroup group, ViewGroup contents, boolean withOperator) {
        for (int i = 0; i < group.getChildCount(); i++) group.getChildAt(i).setPivotX(0f);
    }
}
