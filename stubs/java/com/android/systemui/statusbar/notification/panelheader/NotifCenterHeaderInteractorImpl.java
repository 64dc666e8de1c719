// Stand-in for SystemUI's notification-centre header interactor: not the real SystemUI. It gives
// the shade's date line.
package com.android.systemui.statusbar.notification.panelheader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotifCenterHeaderInteractorImpl {
    public String getCurrentClockDate() {
        return new SimpleDateFormat("M月d日 EEEE", Locale.CHINESE).format(new Date());
    }
}
