/*
 * Stand-in for the ad SDK's reward template mode; f() gives the mode's number.
 */
package com.mbridge.msdk.video.module;

public class RewardTemplateMode {

    private final int mode;

    public RewardTemplateMode(int mode) {
        this.mode = mode;
    }

    int f() {
        return mode;
    }
}
