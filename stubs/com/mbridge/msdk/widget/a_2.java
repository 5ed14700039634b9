/*
 * Stand-in for the ad SDK's click listener base (com.mbridge.msdk.widget), which is not rebuilt
 * here: every click is handed on to onNoDoubleClick.
 */
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class a_2 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onNoDoubleClick(view);
    }

    protected abstract void onNoDoubleClick(View view);
}
