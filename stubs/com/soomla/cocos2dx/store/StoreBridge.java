/*
 * Stand-in for the Soomla Cocos2d-x store bridge, which is not rebuilt here: it only remembers that
 * init ran. It has no purchase path; nothing here is ever paid.
 */
package com.soomla.cocos2dx.store;

public class StoreBridge {

    private static final StoreBridge INSTANCE = new StoreBridge();

    private boolean initialized;

    public static StoreBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
