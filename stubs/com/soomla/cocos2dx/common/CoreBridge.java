/*
 * Stand-in for the Soomla Cocos2d-x core bridge, which is not rebuilt here: it only remembers that
 * init ran.
 */
package com.soomla.cocos2dx.common;

public class CoreBridge {

    private static final CoreBridge INSTANCE = new CoreBridge();

    private boolean initialized;

    public static CoreBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
