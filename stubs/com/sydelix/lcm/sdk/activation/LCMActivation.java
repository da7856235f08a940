// Stand-in for the platform SDK's activation-code prompt; the stand-in never asks for one.
package com.sydelix.lcm.sdk.activation;

public class LCMActivation {
    public void showDefaultUI() {
    }
}
