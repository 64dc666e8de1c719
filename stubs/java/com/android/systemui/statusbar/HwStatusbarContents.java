// Stand-in for SystemUI's status-bar contents view: not the real SystemUI. inflate() builds the
// plain status-bar tree the hooks walk: the clock on the left, the icon row (HwSystemIcons) on the
// right with two status icons, the signal cluster and the battery.
package com.android.systemui.statusbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.systemui.SystemUiContext;
import com.android.systemui.battery.HwStatusBarBatteryView;
import com.android.systemui.time.HwStatusBarClock;

/**
 * inflate pads both sides by 16 dp, mirrors that padding in the two padding fields, and sets a
 * weighted zero-width spacer between the clock and the icon row so the row is pushed to the right
 * edge. refreshTint walks the whole tree depth-first, so mTintColor must be set before the call;
 * clocks take it as text colour, battery views as their tint field.
 */
public class HwStatusbarContents extends LinearLayout {
    private int mCurrentPaddingLeft;
    private int mCurrentPaddingRight;
    /** The bar's icon tint; refreshTint hands it to the clock and the batteries. */
    public int mTintColor = Color.WHITE;

    public HwStatusbarContents(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public static HwStatusbarContents inflate(Context context) {
        HwStatusbarContents contents = new HwStatusbarContents(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        contents.setPadding(pad, 0, pad, 0);
        contents.mCurrentPaddingLeft = pad;
        contents.mCurrentPaddingRight = pad;
        HwStatusBarClock clock = new HwStatusBarClock(context);
        contents.addView(clock, new LayoutParams(-2, -2));
        contents.addView(new View(context), new LayoutParams(0, 1, 1f));
        HwSystemIcons row = new HwSystemIcons(context);
        row.setId(SystemUiContext.id("system_icon_area"));
        row.addView(new StatusBarIconView(context, "alarm_clock", "stat_sys_alarm"));
        row.addView(new StatusBarIconView(context, "bluetooth", "stat_sys_data_bluetooth"));
        SignalClusterView cluster = new SignalClusterView(context);
        FrameLayout host = new FrameLayout(context);
        LinearLayout combo = new LinearLayout(context);
        combo.setId(SystemUiContext.id("mobile_combo"));
        combo.addView(new SignalUnitNormalView(context));
        combo.addView(new SignalUnitNormalView(context));
        host.addView(combo);
        cluster.addView(host);
        ImageView wifi = new ImageView(context);
        wifi.setId(SystemUiContext.id("wifi_combo"));
        wifi.setImageResource(SystemUiContext.id("stat_sys_wifi_signal_4"));
        cluster.addView(wifi);
        row.addView(cluster);
        row.addView(new HwStatusBarBatteryView(context));
        contents.addView(row, new LayoutParams(-2, ViewGroup.LayoutParams.MATCH_PARENT));
        return contents;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void refreshTint() {
        apply(this);
    }

    private void apply(View view) {
        if (view instanceof HwStatusBarClock) ((HwStatusBarClock) view).setTextColor(mTintColor);
        if (view instanceof HwStatusBarBatteryView) ((HwStatusBarBatteryView) view).mTintColor = mTintColor;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) apply(((ViewGroup) view).getChildAt(i));
        }
    }
}
