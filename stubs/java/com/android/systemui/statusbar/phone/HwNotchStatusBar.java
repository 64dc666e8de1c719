// Stand-in for SystemUI's notch status bar: not the real SystemUI. It shows the privacy chip
// while the camera, microphone or location is in use.
package com.android.systemui.statusbar.phone;

import android.view.View;

public class HwNotchStatusBar {
    public void togglePrivacyChip(View chip, boolean inUse) {
        chip.setVisibility(inUse ? View.VISIBLE : View.GONE);
    }
}
