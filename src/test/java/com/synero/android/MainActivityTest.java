package com.synero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soomla.SoomlaConfig;
import com.soomla.cocos2dx.common.CoreBridge;
import com.soomla.cocos2dx.common.NdkGlue;
import com.soomla.cocos2dx.store.StoreBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetGame() {
        SoomlaConfig.logDebug = false;
        NdkGlue.getInstance().setActivity(null);
        NdkGlue.getInstance().setGlSurfaceView(null);
    }

    private static ActivityController<MainActivity> launch() {
        Intent launcher = Intent.makeMainActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        return Robolectric.buildActivity(MainActivity.class, launcher);
    }

    @Test
    public void launchShowsTheGlViewAndSetsUpTheStore() {
        ActivityController<MainActivity> controller = launch().setup();
        MainActivity activity = controller.get();

        GLSurfaceView view = NdkGlue.getInstance().getGlSurfaceView();
        assertSame(activity, NdkGlue.getInstance().getActivity());
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(view.getPreserveEGLContextOnPause());
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(CoreBridge.getInstance().isInitialized());
        assertTrue(StoreBridge.getInstance().isInitialized());
        assertTrue(SoomlaConfig.logDebug);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("onResume end")));
        assertTrue(ShadowToast.showedToast("onResume end"));

        controller.pause().stop().destroy();
    }

    @Test
    public void launchFromATappedPushOpensItsUrlAndClosesTheTask() {
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", "https://example.org/news");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tapped).create().get();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/news", opened.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        assertTrue(activity.isFinishing());

        Intent withoutUrl = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("message", "Hello");
        assertFalse(Robolectric.buildActivity(MainActivity.class, withoutUrl).create().get().isFinishing());
    }
}
