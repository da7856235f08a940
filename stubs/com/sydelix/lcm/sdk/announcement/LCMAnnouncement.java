// Stand-in for the platform SDK's announcement after login: it carries only its error.
package com.sydelix.lcm.sdk.announcement;

import com.sydelix.lcm.sdk.LCMError;

public class LCMAnnouncement {
    private final LCMError error;

    public interface AnnouncementCallback {
        void onDismiss();
    }

    public LCMAnnouncement(LCMError error) {
        this.error = error;
    }

    public boolean isBeforeLoginAnnouncement() {
        return false;
    }

    public LCMError getLCMError() {
        return error;
    }

    public void showDefaultUI(AnnouncementCallback callback) {
        callback.onDismiss();
    }

    public void continueProcessing() {
    }
}
