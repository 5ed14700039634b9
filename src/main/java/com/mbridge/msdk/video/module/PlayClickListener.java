/*
 * Handles a click on the video view by recording on the outer view's b_3 which kind of view was
 * clicked, then calling one of two outer-view methods chosen by the reward template mode.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a_2;

final class PlayClickListener extends a_2 {
    final i_12 outer;

    PlayClickListener(i_12 outer) {
        this.outer = outer;
    }

    @Override
    protected final void onNoDoubleClick(View view) {
        // Click source: 1 when the text label was clicked, 2 for any other view
        if (view instanceof TextView) {
            this.outer.this$0.b_3.setTriggerClickSource(1);
        } else {
            this.outer.this$0.b_3.setTriggerClickSource(2);
        }
        // A null mode or any mode other than 902 passes "video_play_click"; only mode 902 takes
        // the other call.
        if (this.outer.this$0.b_3.getRewardTemplateMode() == null || this.outer.this$0.b_3.getRewardTemplateMode().f() != 902) {
            MBridgeVideoView.access$18600(this.outer.this$0, "video_play_click");
        } else {
            MBridgeVideoView.access$18500(this.outer.this$0);
        }
    }
}
