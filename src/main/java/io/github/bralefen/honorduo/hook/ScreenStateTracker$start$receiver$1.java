/*
 * Maps screen-off to false and screen-on or user-present to true, ignoring null intents and other
 * actions, and writes and notifies only on an actual change.
 */
package io.github.bralefen.honorduo.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateTracker$start$receiver$1 extends BroadcastReceiver {
    public ScreenStateTracker$start$receiver$1() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean newState;
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case Intent.ACTION_SCREEN_OFF: newState = false; break;
            case Intent.ACTION_SCREEN_ON:  newState = true;  break;
            case Intent.ACTION_USER_PRESENT: // user unlocked — screen is on
                newState = true; break;
            default: return;
        }

        // A screen-on followed by a user-present broadcast therefore notifies listeners once, not
        // twice.
        if (ScreenStateTracker.INSTANCE.isScreenOn() != newState) {
            ScreenStateTracker.isScreenOn = newState;
            ScreenStateTracker.INSTANCE.notifyListeners(newState);
        }
    }
}
