/*
 * Stand-in for the Soomla store SDK's settings (com.soomla), which is not rebuilt here.
 */
package com.soomla;

public class SoomlaConfig {

    public static boolean logDebug = false;
}
