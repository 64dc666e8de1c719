// Stand-in for SystemUI's control-centre media view: not the real SystemUI (a parameter type only).
package com.android.systemui.media;

public class HnControlCenterMediaView {
}
