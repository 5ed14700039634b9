/*
 * Turns an incoming intent's action into a local notification plus a group summary. onStartCommand
 * looks up the body text and a per-action notification id, posts the single notification, stores
 * the text, then reposts the summary under the fixed SUMMARY_ID, which differs from every
 * per-action id. getContentText and getNotificationId switch over the same ten action strings, so
 * a new action needs a case in both. An action with no case yields null text, and nothing is
 * shown. Building, message storage and display all go through the package's NotificationManager
 * singleton.
 */
package com.synero.android;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.R;

public class AlarmService extends Service {

    /**
     * The actions this service understands. The intent that starts it must carry one of them as
     * its action, and the same constant selects both the text and the id.
     */
    private static final String ANDROID_GENERATOR_FINISH = "com.synero.goldminerclassic.generator.finish";
    private static final String ANDROID_GENERATOR_FORGET = "com.synero.goldminerclassic.generator.forget";
    private static final String ANDROID_THREEDAYNOTPLAY = "com.synero.goldminerclassic.threedaynotplay";
    private static final String ANDROID_PVPTICKETFULL = "com.synero.goldminerclassic.pvpticketfull";
    private static final String ANDROID_ONEDAYNOTPLAY = "com.synero.goldminerclassic.ondaynotplay";
    private static final String ANDROID_COME_BACK = "com.synero.goldminerclassic.come_back";
    private static final String ANDROID_LUCKYWHEEL = "com.synero.goldminerclassic.luckywheel";
    private static final String ANDROID_NOTIFICATION_TEST = "com.synero.goldminerclassic.test";
    private static final String ANDROID_NEWSEASON = "com.synero.goldminerclassic.newseason";
    private static final String ANDROID_NOTIFICATION_TEST_2 = "com.synero.goldminerclassic.test2";

    // Id of the summary notification that groups all single notifications
    private static final int SUMMARY_ID = 26505;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent carries no action to read, so nothing is posted. START_NOT_STICKY on every
        // return path asks the system not to recreate the service after killing it.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        // The title is always the app name from the imported R class; only the body varies by
        // action.
        String title = this.getText(R.string.app_name).toString();
        String text = getContentText(intent);

        // An unknown action leaves the text null, and an empty resource string is rejected too, so
        // a blank notification is never posted.
        if (text == null || text.isEmpty())
            return Service.START_NOT_STICKY;

        // Both lookups cover the same actions, so text that passed the check above arrives here
        // with a nonzero id.
        int notificationID = getNotificationId(intent);

        if (notificationID != 0) {
            // The single notification is built from this text alone, before the text is stored for
            // the summary.
            Notification singleNotification = NotificationManager.getInstance().buildSingleNotification(this, title, text);

            /**
             Save notification data into notification manager for the summary notification
             */
            {
                // The message is stored before buildSummaryNotification runs, so the summary is
                // built after this text has been added.
                NotificationManager.getInstance().addMessage(text);
                Notification summaryNotification = NotificationManager.getInstance().buildSummaryNotification(this, title);

                // Each action posts under its own id, so a repeat of the same action replaces the
                // earlier notification of that kind instead of stacking a second one.
                NotificationManager.getInstance().showNotification(this, singleNotification, notificationID);

                // The summary is posted after the single notification. Reusing SUMMARY_ID replaces
                // the previous summary rather than adding another.
                NotificationManager.getInstance().showNotification(this, summaryNotification, SUMMARY_ID);
            }

        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Maps the action to body text. The two test actions return fixed literal strings, the other
     * eight read localized strings from the game's resources, and any other action returns null.
     */
    String getContentText(Intent intent) {
        String notificationText = null;

        String action = intent.getAction();

        switch (action) {
            case ANDROID_NOTIFICATION_TEST:
                notificationText = "Hey. You've received a test notification";
                break;

            case ANDROID_NOTIFICATION_TEST_2:
                notificationText = "Sorry. Another test notification is arrived";
                break;

            case ANDROID_THREEDAYNOTPLAY:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.three_day_not_play);
                break;

            case ANDROID_ONEDAYNOTPLAY:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.one_day_not_play);
                break;

            case ANDROID_LUCKYWHEEL:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.lucky_wheel_local_notification_text);
                break;

            case ANDROID_COME_BACK:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.come_back_local_notification_text);
                break;

            case ANDROID_NEWSEASON:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.new_season_local_notification_text);
                break;

            case ANDROID_PVPTICKETFULL:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.pvp_ticket_are_full);
                break;

            case ANDROID_GENERATOR_FINISH:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.generator_finish_notification_text);
                break;

            case ANDROID_GENERATOR_FORGET:
                notificationText = this.getResources().getString(com.synero.goldminerclassic.R.string.generator_forget_notification_text);
                break;
        }

        return notificationText;
    }

    /**
     * Returns a fixed id for each of the ten actions and 0 for anything else. For example, an
     * intent with action ANDROID_LUCKYWHEEL hits that case and returns 9029.
     */
    int getNotificationId(Intent intent) {
        int notificationID = 0;

        String action = intent.getAction();

        switch (action) {
            case ANDROID_NOTIFICATION_TEST:
                notificationID = 21845;
                break;

            case ANDROID_NOTIFICATION_TEST_2:
                notificationID = 26214;
                break;

            case ANDROID_THREEDAYNOTPLAY:
                notificationID = 34661;
                break;

            case ANDROID_ONEDAYNOTPLAY:
                notificationID = 39030;
                break;

            case ANDROID_LUCKYWHEEL:
                notificationID = 9029;
                break;

            case ANDROID_COME_BACK:
                notificationID = 4660;
                break;

            case ANDROID_NEWSEASON:
                notificationID = 30292;
                break;

            case ANDROID_PVPTICKETFULL:
                notificationID = 25923;
                break;

            case ANDROID_GENERATOR_FINISH:
                notificationID = 13398;
                break;

            case ANDROID_GENERATOR_FORGET:
                notificationID = 17767;
                break;

        }

        return notificationID;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
