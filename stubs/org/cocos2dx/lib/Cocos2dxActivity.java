/*
 * Stand-in for the Cocos2d-x engine's host activity (org.cocos2dx.lib), which is not rebuilt here.
 * It only does what the game's activity relies on: onCreate asks onCreateView for the GL view and
 * shows it. There is no renderer and no engine loop.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
