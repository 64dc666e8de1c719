// Stand-in for SystemUI's control-centre slider: not the real SystemUI.
package com.android.systemui.settings.brightness;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class HnCentralSliderView extends FrameLayout {
    public HnCentralSliderView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
