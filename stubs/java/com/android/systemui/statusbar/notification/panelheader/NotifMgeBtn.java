// Stand-in for SystemUI's notification-centre bell button: not the real SystemUI.
package com.android.systemui.statusbar.notification.panelheader;

import android.content.Context;
import android.widget.ImageView;

public class NotifMgeBtn extends ImageView {
    public NotifMgeBtn(Context context) {
        super(context);
    }
}
