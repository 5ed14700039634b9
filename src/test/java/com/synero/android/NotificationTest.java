/*
 * Tests NotificationManager's scheduling and its queue against Robolectric's alarm and
 * notification shadows. Alarms are fired through Launch's helpers, so the real receiver and
 * AlarmService post what is then read back by notification id. The app's NotificationManager is a
 * singleton whose queue outlives each test, so clearQueue empties it first. The platform's manager
 * is named in full to keep the two apart.
 */
package com.synero.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.synero.goldminerclassic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The summary is posted under this id; its text is either the lone message or a count.
     */
    private static final int SUMMARY_ID = 26505;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = NotificationManager.getInstance();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager posted =
            shadowOf(app.getSystemService(android.app.NotificationManager.class));

    @Before
    public void clearQueue() {
        notifications.removeAllMessages();
    }

    private String text(int id) {
        // Throws if nothing was posted under the id, which also fails the test.
        return posted.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void firedAlarmsPostTheirNotificationsAndTheSummary() {
        // Zero delays, unlike the -1 defaults, still schedule the lucky wheel and PvP alarms, as
        // their texts checked below show.
        notifications.scheduleAllNotifications(app, 0, 0);
        Launch.fireAll(app, alarms);

        assertEquals(app.getString(R.string.come_back_local_notification_text), text(4660));
        assertEquals(app.getString(R.string.lucky_wheel_local_notification_text), text(9029));
        assertEquals(app.getString(R.string.one_day_not_play), text(39030));
        assertEquals(app.getString(R.string.three_day_not_play), text(34661));
        assertEquals(app.getString(R.string.pvp_ticket_are_full), text(25923));
        // Seven posted means six alarm notifications plus the summary, which happens only when
        // newseason was scheduled.
        if (posted.size() == 7) {
            assertEquals(app.getString(R.string.new_season_local_notification_text), text(30292));
        }
        // The queue keeps at most five texts, dropping the oldest.
        assertEquals("You have 5 new messages", text(SUMMARY_ID));
    }

    @Test
    public void generatorAlarmsAndTheSummaryForOneMessageOrSeveral() {
        long now = System.currentTimeMillis();
        notifications.scheduleGeneratorForget(app, NotificationBroadcastReceiver.class);
        ShadowAlarmManager.ScheduledAlarm forget = alarms.peekNextScheduledAlarm();
        // The forget alarm is due right away, within a second of now.
        assertTrue(forget.triggerAtTime - now < 1000);
        alarms.fireAlarm(forget);
        Launch.runStartedServices(app);
        String forgetText = app.getString(R.string.generator_forget_notification_text);
        assertEquals(forgetText, text(17767));
        // With one queued message, the summary shows that message itself rather than a count.
        assertEquals(forgetText, text(SUMMARY_ID));

        notifications.scheduleGeneratorFinish(app, NotificationBroadcastReceiver.class, 60_000);
        ShadowAlarmManager.ScheduledAlarm finish = alarms.peekNextScheduledAlarm();
        // The 60,000 ms delay must land in [60,000, 61,000) after now.
        assertTrue(finish.triggerAtTime - now >= 60_000 && finish.triggerAtTime - now < 61_000);
        alarms.fireAlarm(finish);
        Launch.runStartedServices(app);
        String finishText = app.getString(R.string.generator_finish_notification_text);
        assertEquals(finishText, text(13398));
        assertEquals("You have 2 new messages", text(SUMMARY_ID));
        // Summary lines keep insertion order, oldest first.
        assertArrayEquals(new CharSequence[] {forgetText, finishText},
                posted.getNotification(SUMMARY_ID).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void dismissingTheSummaryClearsTheQueue() throws PendingIntent.CanceledException {
        notifications.scheduleAllNotifications(app, 0, 0);
        Launch.fireAll(app, alarms);
        // Sending the delete intent broadcasts the summary action, and runStartedServices idles
        // the looper so the receiver clears the queue. The next forget alarm proves it by giving a
        // one-message summary instead of a count.
        posted.getNotification(SUMMARY_ID).deleteIntent.send();
        Launch.runStartedServices(app);

        notifications.scheduleGeneratorForget(app, NotificationBroadcastReceiver.class);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Launch.runStartedServices(app);
        assertEquals(app.getString(R.string.generator_forget_notification_text), text(SUMMARY_ID));
    }

    @Test
    public void unknownActionOrNoIntentPostsNothing() {
        Intent unknown = new Intent(app, AlarmService.class).setAction("com.synero.goldminerclassic.unknown");
        // The unknown action goes through the full create and start, yet posts nothing.
        AlarmService service = Robolectric.buildService(AlarmService.class, unknown).create().startCommand(0, 1).get();
        // A null intent, which the system can pass on a restart, must be handled without throwing.
        service.onStartCommand(null, 0, 2);
        assertEquals(0, posted.size());
    }

    @Test
    public void cancelAllNotificationsCancelsEveryAlarm() {
        notifications.scheduleAllNotifications(app, 10, 10);
        // Generator alarms are scheduled separately, yet cancelAllNotifications must remove them
        // too.
        notifications.scheduleGeneratorFinish(app, NotificationBroadcastReceiver.class, 10_000);
        notifications.scheduleGeneratorForget(app, NotificationBroadcastReceiver.class);
        notifications.cancelAllNotifications(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void showNotificationPostsOnlyWhatItIsGiven() {
        notifications.showNotification(app, 7, "Title", "A long message");
        Notification shown = posted.getNotification(7);
        assertEquals(app.getString(R.string.default_notification_channel_id), shown.getChannelId());
        assertEquals("A long message", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Of these four calls only two may post, as the total of three together with id 7 shows,
        // and id 10 must stay empty.
        notifications.showNotification(app, shown, 8);
        notifications.showNotification(app, shown);
        notifications.showNotification(null, shown, 9);
        notifications.showNotification(app, null, 10);
        assertEquals(3, posted.size());
        assertNull(posted.getNotification(10));
    }

    @Test
    public void summaryQueueIgnoresRepeatsAndDropsTheOldestPastTheLimit() {
        notifications.addMessage("m0");
        // The repeated m0 is not queued twice. m1 to m5 then make six distinct texts, so with a
        // limit of 5 the oldest, m0, is dropped and the lines run from m1 to m5.
        notifications.addMessage("m0");
        for (int i = 1; i <= NotificationConstants.SummaryMessagesLimit; i++) {
            notifications.addMessage("m" + i);
        }
        CharSequence[] lines = notifications.buildSummaryNotification(app, "Title")
                .extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(NotificationConstants.SummaryMessagesLimit, lines.length);
        assertEquals("m1", lines[0].toString());
        assertEquals("m" + NotificationConstants.SummaryMessagesLimit, lines[lines.length - 1].toString());
    }
}
