/*
 * Stand-in for the game's native library: a Robolectric shadow (registered in
 * robolectric.properties) that answers MainActivity's three native methods with game state set
 * through system properties:
 *   game.notifications      notifications on or off (default true)
 *   game.luckyWheelSeconds  seconds until the lucky wheel is ready (default -1, none pending)
 *   game.pvpTicketSeconds   seconds until the PvP tickets are full (default -1, none pending)
 */
package com.synero.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {

    @Implementation
    protected int nativeGetRemainingTimeLuckyWheel() {
        return Integer.getInteger("game.luckyWheelSeconds", -1);
    }

    @Implementation
    protected int nativeGetRemainingTimePvpTicket() {
        return Integer.getInteger("game.pvpTicketSeconds", -1);
    }

    @Implementation
    protected boolean nativeGetEnabledNotifications() {
        return Boolean.parseBoolean(System.getProperty("game.notifications", "true"));
    }
}
