/*
 * Runs the whole alarm path end to end. Setup, pause and stop make MainActivity schedule its
 * alarms, and each alarm is printed by action, time and repeat interval. fireAll then fires them
 * one by one, and runStartedServices turns every resulting broadcast into an AlarmService run.
 * Robolectric only records service starts, so that drain loop is what actually executes the
 * service; NotificationTest reuses both helpers. The posted notifications are printed last, with
 * the summary's listed lines under its text.
 */
package com.synero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

/**
 * The start command (see README), not a test: launches the game as the launcher would, sends it to
 * the background, fires the alarms it set as the system would, runs AlarmService for each service
 * start, and prints the alarms and the posted notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = Intent.makeMainActivity(new ComponentName(app, MainActivity.class));

        // setup brings the activity to resumed; pause then stop send it to the background, and
        // MainActivityTest shows the alarms exist once pause has run.
        Robolectric.buildActivity(MainActivity.class, launcher).setup().pause().stop();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        System.out.println("Alarms set: " + alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The PendingIntent's saved intent carries the action the alarm was scheduled with. An
            // interval of 0 marks a one-shot alarm and prints no repeat, while a daily one prints
            // 86,400,000 / 60,000 = 1440 min.
            System.out.println("  " + shadowOf(alarm.operation).getSavedIntent().getAction()
                    + " at " + new Date(alarm.triggerAtTime)
                    + (alarm.interval > 0 ? ", every " + alarm.interval / 60000 + " min" : ""));
        }

        fireAll(app, alarms);

        android.app.NotificationManager notifications =
                (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("Notifications posted: " + notifications.getActiveNotifications().length);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            // Only an inbox-style notification such as the summary carries these lines; for the
            // others the array is null, which the loop condition guards.
            CharSequence[] lines = posted.getNotification().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            System.out.println("  " + posted.getId() + ": "
                    + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
            for (int i = 0; lines != null && i < lines.length; i++) {
                System.out.println("      " + lines[i]);
            }
        }
    }

    /** Fires every scheduled alarm as the system would. */
    static void fireAll(Application app, ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
            runStartedServices(app);
        }
    }

    /** Delivers the pending broadcasts, then runs AlarmService for each start as the system would. */
    static void runStartedServices(Application app) {
        // A fired alarm's broadcast waits on the main looper until it is idled. Without this step
        // the receiver never runs and no service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // Starts of other services are taken off the queue but not run.
            if (service.getComponent().getClassName().equals(AlarmService.class.getName())) {
                Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
            }
        }
    }
}
