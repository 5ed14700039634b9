/*
 * Stand-in for the ad SDK's playback state behind MBridgeVideoView.b_3: the click source that a
 * click sets, logged under MBridgeVideoView.TAG, and the reward template mode (null for none).
 */
package com.mbridge.msdk.video.module;

import android.util.Log;

public class AdPlayback {

    RewardTemplateMode rewardTemplateMode;

    void setTriggerClickSource(int source) {
        Log.i(MBridgeVideoView.TAG, "click source " + source);
    }

    RewardTemplateMode getRewardTemplateMode() {
        return rewardTemplateMode;
    }
}
