/*
 * Builds one PlayClickListener over a video view reached through i_12, attaches it to a TextView
 * and then to a plain View, and clicks each in turn. Robolectric's log goes to standard output, so
 * each click's log lines appear under its printed heading.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad click example (see README), not a test: does the ad SDK's part, creating the video view,
 * its holder and the play click listener, then clicks a text label and a plain view. The view's
 * log lines show the click source and the path each click took.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickExample {

    @Test
    public void run() {
        // Must be set before the clicks, because only Log calls made after this point are echoed
        // to the console.
        ShadowLog.stream = System.out;
        PlayClickListener listener = new PlayClickListener(new i_12(new MBridgeVideoView()));

        TextView label = new TextView(RuntimeEnvironment.getApplication());
        label.setOnClickListener(listener);
        System.out.println("Click on the text label:");
        label.performClick();

        View plain = new View(RuntimeEnvironment.getApplication());
        plain.setOnClickListener(listener);
        System.out.println("Click on a plain view:");
        plain.performClick();
    }
}
