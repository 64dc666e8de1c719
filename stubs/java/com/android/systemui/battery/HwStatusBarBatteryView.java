// Stand-in for SystemUI's status-bar battery view: not the real SystemUI. It holds the battery
// fields the glyph reads and draws a plain bar for the level.
package com.android.systemui.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.systemui.SystemUiContext;

public class HwStatusBarBatteryView extends View {
    public int mLevel = -1;
    public boolean mIsCharging;
    public boolean mIsPowerSave;
    public int mTintColor;
    private final Paint paint = new Paint();

    public HwStatusBarBatteryView(Context context) {
        super(context);
        setId(SystemUiContext.id("battery"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /** SystemUI's battery callback; the fields above already hold the new state. */
    public void onBatteryUpdate() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(24 * d), Math.round(12 * d));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(mTintColor != 0 ? mTintColor : 0xffffffff);
        canvas.drawRect(0, 0, getWidth() * Math.max(0, mLevel) / 100f, getHeight(), paint);
    }
}
