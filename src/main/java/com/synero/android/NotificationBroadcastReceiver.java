/*
 * Dispatches each broadcast by its action string alone: the summary's action empties the queue on
 * NotificationManager's singleton and stops there, while every other action, including a missing
 * one, is passed unchanged to AlarmService as a service start.
 */
package com.synero.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that NotificationManager schedules and the summary's delete intent. An alarm
 * starts AlarmService with its action, which posts that action's notification. Dismissing the
 * summary clears the messages it listed.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String ACTION_SUMMARY = "com.synero.goldminerclassic.summary";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Calling equals on the constant keeps a null action from throwing; such an intent falls
        // through to the service start.
        if (ACTION_SUMMARY.equals(action)) {
            NotificationManager.getInstance().removeAllMessages();
            return;
        }

        Intent service = new Intent(context, AlarmService.class).setAction(action);
        context.startService(service);
    }
}
