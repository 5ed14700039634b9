/*
 * Stand-in for the Soomla Cocos2d-x NDK glue, which is not rebuilt here: it keeps the activity and
 * the GL view that it is handed. No message reaches native code.
 */
package com.soomla.cocos2dx.common;

import android.app.Activity;
import android.opengl.GLSurfaceView;

public class NdkGlue {

    private static final NdkGlue INSTANCE = new NdkGlue();

    private Activity activity;
    private GLSurfaceView glSurfaceView;

    public static NdkGlue getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }
}
