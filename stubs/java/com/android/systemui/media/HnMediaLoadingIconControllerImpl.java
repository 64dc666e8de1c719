// Stand-in for SystemUI's media loading-icon controller: not the real SystemUI (a parameter type only).
package com.android.systemui.media;

public class HnMediaLoadingIconControllerImpl {
}
