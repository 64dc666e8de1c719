// Stand-in for SystemUI's status-bar policy: not the real SystemUI. It holds the Bluetooth
// controller whose headset battery level the policy shows.
package com.android.systemui.statusbar.phone;

import android.content.Context;

public class HwPhoneStatusBarPolicy {
    private final Context mContext;
    public final BluetoothController mBluetooth = new BluetoothController();

    public HwPhoneStatusBarPolicy(Context context) {
        mContext = context;
    }

    public void updateBluetooth() {
    }

    public static class BluetoothController {
        public int mBluetoothBatteryLevel = -1;
    }
}
