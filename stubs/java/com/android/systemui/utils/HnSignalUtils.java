// Stand-in for SystemUI's signal icon helper: not the real SystemUI.
package com.android.systemui.utils;

import android.widget.ImageView;

public final class HnSignalUtils {
    private HnSignalUtils() {
    }

    public static void setIconForView(ImageView view, int icon) {
        view.setImageResource(icon);
    }
}
