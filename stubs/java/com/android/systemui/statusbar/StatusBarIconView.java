// Stand-in for SystemUI's status icon view: not the real SystemUI. It shows one slot's icon.
package com.android.systemui.statusbar;

import android.content.Context;
import android.widget.ImageView;

import com.android.systemui.SystemUiContext;

public class StatusBarIconView extends ImageView {
    private final String mSlot;

    public StatusBarIconView(Context context, String slot, String icon) {
        super(context);
        mSlot = slot;
        setImageResource(SystemUiContext.id(icon));
    }
}
