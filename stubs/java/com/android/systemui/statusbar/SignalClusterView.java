// Stand-in for SystemUI's signal cluster (wifi and the mobile units): not the real SystemUI.
package com.android.systemui.statusbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SignalClusterView extends LinearLayout {
    public SignalClusterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onDarkChanged(ArrayList<?> areas, float darkIntensity, int tint) {
    }
}
