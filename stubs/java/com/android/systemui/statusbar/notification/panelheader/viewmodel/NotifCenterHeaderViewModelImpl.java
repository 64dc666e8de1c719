// Stand-in for SystemUI's notification-centre header view model: not the real SystemUI. Tapping
// the date opens the calendar.
package com.android.systemui.statusbar.notification.panelheader.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

public class NotifCenterHeaderViewModelImpl {
    private final Context mContext;

    public NotifCenterHeaderViewModelImpl(Context context) {
        mContext = context;
    }

    public void onClickDate() {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, CalendarContract.CONTENT_URI)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
