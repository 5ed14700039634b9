package com.synero.android;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

        controller.pause().stop().destroy();
    }
}
