/*
 * Stand-in for the ad SDK's video view (com.mbridge.msdk.video.module), which is not rebuilt here.
 * It holds the playback state that the play click listener updates, and its two play-click paths
 * only write a log line under TAG naming the path taken.
 */
package com.mbridge.msdk.video.module;

import android.util.Log;

public class MBridgeVideoView {

    static final String TAG = "MBridgeVideoView";

    final AdPlayback b_3 = new AdPlayback();

    static void access$18500(MBridgeVideoView view) {
        Log.i(TAG, "template play click");
    }

    static void access$18600(MBridgeVideoView view, String event) {
        Log.i(TAG, "play click: " + event);
    }
}
