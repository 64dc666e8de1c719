// Stand-in for SystemUI's control-centre volume slider: not the real SystemUI.
package com.android.systemui.qsvolume;

import android.content.Context;

import com.android.systemui.settings.brightness.HnCentralSliderView;

public class QsVolumeContainer extends HnCentralSliderView {
    public QsVolumeContainer(Context context) {
        super(context);
    }
}
