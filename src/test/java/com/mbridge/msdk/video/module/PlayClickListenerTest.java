/*
 * Drives one PlayClickListener directly through onClick and checks the log lines it causes, in
 * order. The expected lines pin which view type yields which click source and which template mode
 * number yields which play path.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayClickListenerTest {

    @Test
    public void clickSourceFollowsTheViewAndThePathFollowsTheTemplateMode() {
        MBridgeVideoView video = new MBridgeVideoView();
        PlayClickListener listener = new PlayClickListener(new i_12(video));
        View plain = new View(RuntimeEnvironment.getApplication());

        listener.onClick(new TextView(RuntimeEnvironment.getApplication()));
        // The first click ran with no template mode set, which the expected lines show takes the
        // plain video_play_click path, as 901 does below; of these values only 902 leads to the
        // template path.
        video.b_3.rewardTemplateMode = new RewardTemplateMode(902);
        listener.onClick(plain);
        video.b_3.rewardTemplateMode = new RewardTemplateMode(901);
        listener.onClick(plain);

        assertEquals(Arrays.asList(
                        "click source 1", "play click: video_play_click",
                        "click source 2", "template play click",
                        "click source 2", "play click: video_play_click"),
                ShadowLog.getLogsForTag(MBridgeVideoView.TAG).stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
