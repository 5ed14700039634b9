/*
 * Stand-in for the ad SDK's holder of MBridgeVideoView that the play click listener reaches
 * through this$0.
 */
package com.mbridge.msdk.video.module;

public class i_12 {

    final MBridgeVideoView this$0;

    public i_12(MBridgeVideoView view) {
        this.this$0 = view;
    }
}
