// Stand-in for SystemUI's notification listener: not the real SystemUI. It keeps what is posted.
package com.android.systemui.statusbar;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationListener {
    public final List<StatusBarNotification> posted = new ArrayList<>();

    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap) {
        posted.add(sbn);
    }
}
