// Stand-in for SystemUI's control-centre header: not the real SystemUI. It holds the power button.
package com.android.systemui.controllercenter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HnControlCenterHeader extends LinearLayout {
    private ImageView mPowerButton;

    public HnControlCenterHeader(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPowerButton = new ImageView(getContext());
        addView(mPowerButton);
    }
}
