/*
 * Holds the cap on the summary's message queue, which NotificationTest also reads.
 */
package com.synero.android;

/**
 * Limits shared by the local notification code.
 */
public final class NotificationConstants {

    // How many queued messages the group summary lists; older ones are dropped first.
    public static final int SummaryMessagesLimit = 5;

    private NotificationConstants() {
    }
}
