// Stand-in for SystemUI's status-bar icon row: not the real SystemUI. Only the members the hooks
// intercept or read.
package com.android.systemui.statusbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

public class HwSystemIcons extends LinearLayout {
    private int mIconHorizontalPadding;
    private boolean mCapsuleLeft;
    private int mCapsuleRight;

    public HwSystemIcons(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mIconHorizontalPadding = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /** The width each status icon takes: its drawable plus padding on both sides. */
    public int initIconWidth() {
        return Math.round(16 * getResources().getDisplayMetrics().density) + 2 * mIconHorizontalPadding;
    }

    public void updateIconsAlpha() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setAlpha(1f);
    }

    /** Where the capsule (the app-in-progress pill) sits: on the left, reaching to x = right. */
    public void setCapsuleArea(int top, boolean left, int right, int width, int height) {
        mCapsuleLeft = left;
        mCapsuleRight = right;
    }
}
