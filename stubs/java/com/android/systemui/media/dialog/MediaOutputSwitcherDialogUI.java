// Stand-in for SystemUI's media output switcher: not the real SystemUI. Its dialog manager keeps
// the package of the media output dialog it last opened.
package com.android.systemui.media.dialog;

import android.media.session.MediaSession;
import android.os.UserHandle;

import com.android.systemui.media.HnControlCenterMediaView;
import com.android.systemui.media.HnMediaLoadingIconControllerImpl;

public class MediaOutputSwitcherDialogUI {
    public final DialogManager mMediaOutputDialogManager = new DialogManager();
    private final DialogExProvider mHnMediaDialogExProvider = new DialogExProvider();

    public void start() {
    }

    public static class DialogManager {
        public String shownFor;

        public void create(String packageName, boolean aboveStatusBar, HnControlCenterMediaView mediaView,
                HnMediaLoadingIconControllerImpl loadingIcon, boolean fromControlCenter, UserHandle user,
                MediaSession.Token token, boolean animate) {
            shownFor = packageName;
        }
    }

    public static class DialogExProvider {
        public DialogEx get() {
            return new DialogEx();
        }
    }

    public static class DialogEx {
        public void inflateDialogViewAsync(boolean async) {
        }
    }
}
