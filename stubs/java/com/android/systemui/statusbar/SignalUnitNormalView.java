// Stand-in for SystemUI's per-SIM signal unit: not the real SystemUI. Its views carry the ids the
// hooks look up: the bars (mobile_signal) and type icon (mobile_signal_type) in one box, the
// network type (mobile_type) beside it.
package com.android.systemui.statusbar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.systemui.SystemUiContext;

public class SignalUnitNormalView extends FrameLayout {
    private final ImageView mMobileType;

    public SignalUnitNormalView(Context context) {
        super(context);
        LinearLayout outer = new LinearLayout(context);
        FrameLayout bars = new FrameLayout(context);
        ImageView signal = new ImageView(context);
        signal.setId(SystemUiContext.id("mobile_signal"));
        bars.addView(signal);
        ImageView signalType = new ImageView(context);
        signalType.setId(SystemUiContext.id("mobile_signal_type"));
        bars.addView(signalType);
        mMobileType = new ImageView(context);
        mMobileType.setId(SystemUiContext.id("mobile_type"));
        outer.addView(mMobileType);
        outer.addView(bars);
        addView(outer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /** Shows the network type icon (e.g. stat_sys_data_fully_connected_5g) for this SIM. */
    public void updateView(ImageView typeView, int typeIcon) {
        typeView.setImageResource(typeIcon);
    }
}
