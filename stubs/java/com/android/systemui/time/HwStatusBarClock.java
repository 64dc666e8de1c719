// Stand-in for SystemUI's status-bar clock: not the real SystemUI. It shows HH:mm.
package com.android.systemui.time;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.android.systemui.SystemUiContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HwStatusBarClock extends TextView {
    public HwStatusBarClock(Context context) {
        super(context);
        setId(SystemUiContext.id("clock"));
        setTextSize(14);
        setTextColor(Color.WHITE);
        // Set once, never refreshed; SystemUI's status-bar clock keeps time.
        setText(new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
