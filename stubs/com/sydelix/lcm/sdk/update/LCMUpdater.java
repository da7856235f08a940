// Stand-in for the platform SDK's update prompt; the stand-in never offers an update.
package com.sydelix.lcm.sdk.update;

public class LCMUpdater {
    public void showDefaultUI() {
    }
}
