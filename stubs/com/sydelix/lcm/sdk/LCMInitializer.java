// Stand-in for the platform SDK's start-up: it always succeeds, and going on signs in.
package com.sydelix.lcm.sdk;

public class LCMInitializer {
    public LCMError getLcmError() {
        return null;
    }

    public void hideSplash() {
    }

    public void continueProcessing() {
        LCMSDK.login();
    }
}
