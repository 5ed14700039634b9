/*
 * Exercises MainActivity through Robolectric lifecycles while ShadowMainActivity answers its
 * native calls from system properties. The tests cover launch wiring, a tapped push's link, alarms
 * scheduled on pause, the non-root guard and the push dialog. System properties and the NdkGlue
 * and SoomlaConfig singletons outlive a test within the JVM, so resetGame restores them before
 * each one. Alarms are looked up by action through alarmsByAction, and trigger times are checked
 * with the at and assertTrigger helpers.
 */
package com.synero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soomla.SoomlaConfig;
import com.soomla.cocos2dx.common.CoreBridge;
import com.soomla.cocos2dx.common.NdkGlue;
import com.soomla.cocos2dx.store.StoreBridge;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every scheduled alarm's action is this prefix plus its short name, as the lookups below
     * build it.
     */
    private static final String PREFIX = "com.synero.goldminerclassic.";

    @Before
    public void resetGame() {
        // Clearing brings back the defaults that ShadowMainActivity reads: notifications on, and
        // no lucky wheel or PvP timer pending (-1).
        System.clearProperty("game.notifications");
        System.clearProperty("game.luckyWheelSeconds");
        System.clearProperty("game.pvpTicketSeconds");
        SoomlaConfig.logDebug = false;
        // Emptying NdkGlue lets the launch test prove that the launch itself registers the
        // activity and the GL view.
        NdkGlue.getInstance().setActivity(null);
        NdkGlue.getInstance().setGlSurfaceView(null);
    }

    private static ActivityController<MainActivity> launch() {
        // ACTION_MAIN with the launcher category, as a home screen tap sends. The controller is
        // returned unstarted so that each test picks its own lifecycle steps.
        Intent launcher = Intent.makeMainActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        return Robolectric.buildActivity(MainActivity.class, launcher);
    }

    @Test
    public void launchShowsTheGlViewAndSetsUpTheStore() {
        ActivityController<MainActivity> controller = launch().setup();
        MainActivity activity = controller.get();

        GLSurfaceView view = NdkGlue.getInstance().getGlSurfaceView();
        assertSame(activity, NdkGlue.getInstance().getActivity());
        // The content view's first child must be the same GL view that was handed to NdkGlue.
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(view.getPreserveEGLContextOnPause());
        // Masking leaves a nonzero value only if the keep-screen-on bit is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(CoreBridge.getInstance().isInitialized());
        assertTrue(StoreBridge.getInstance().isInitialized());
        assertTrue(SoomlaConfig.logDebug);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("onResume end")));
        assertTrue(ShadowToast.showedToast("onResume end"));

        controller.pause().stop().destroy();
    }

    @Test
    public void launchFromATappedPushOpensItsUrlAndClosesTheTask() {
        // A plain intent carrying a url extra, not a launcher intent, stands for a tapped push
        // here.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", "https://example.org/news");
        // Only create runs, so both opening the link and finishing must happen in onCreate itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tapped).create().get();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/news", opened.getDataString());
        // Comparing with assertEquals means NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        assertTrue(activity.isFinishing());

        Intent withoutUrl = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("message", "Hello");
        assertFalse(Robolectric.buildActivity(MainActivity.class, withoutUrl).create().get().isFinishing());
    }

    private static Map<String, ShadowAlarmManager.ScheduledAlarm> alarmsByAction() {
        // Keyed by action, so if two scheduled alarms share an action, the later one in the list
        // wins and the map counts it once.
        Map<String, ShadowAlarmManager.ScheduledAlarm> byAction = new HashMap<>();
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            byAction.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm);
        }
        return byAction;
    }

    /** Today plus daysAhead, at hour:00:00.000. */
    private static long at(Calendar day, int daysAhead, int hour) {
        // Example: from a Friday at 14:35, daysAhead 3 and hour 9 give Monday 09:00:00.000.
        // Calendar.add carries over month and year ends, and the clone leaves the caller's
        // calendar unchanged.
        Calendar time = (Calendar) day.clone();
        time.add(Calendar.DATE, daysAhead);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    /** The scheduler keeps the current milliseconds, so a trigger lands within a second after. */
    private static void assertTrigger(long expected, ShadowAlarmManager.ScheduledAlarm alarm) {
        // Accepts the window [expected, expected + 1000): for an expected 09:00:00.000, a trigger
        // at 09:00:00.437 passes and one at 08:59:59.999 fails.
        assertTrue(expected + " <= " + alarm.triggerAtTime,
                alarm.triggerAtTime >= expected && alarm.triggerAtTime < expected + 1000);
    }

    @Test
    public void backgroundSchedulesTheGamesNotifications() {
        // 600 s and 1200 s should become triggers 600,000 and 1,200,000 ms after now.
        System.setProperty("game.luckyWheelSeconds", "600");
        System.setProperty("game.pvpTicketSeconds", "1200");
        ActivityController<MainActivity> controller = launch().setup();
        // Read after setup and before pause, so the scheduler's clock is at or just past now,
        // inside assertTrigger's one-second window.
        Calendar now = Calendar.getInstance();
        controller.pause();
        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = alarmsByAction();

        ShadowAlarmManager.ScheduledAlarm comeBack = alarms.get(PREFIX + "come_back");
        assertTrigger(at(now, 3, 9), comeBack);
        // come_back repeats daily, while threedaynotplay, due at the same time, fires only once.
        assertEquals(AlarmManager.INTERVAL_DAY, comeBack.interval);
        assertTrigger(now.getTimeInMillis() + 600_000, alarms.get(PREFIX + "luckywheel"));
        assertTrigger(at(now, 1, 9), alarms.get(PREFIX + "ondaynotplay"));
        assertTrigger(at(now, 3, 9), alarms.get(PREFIX + "threedaynotplay"));
        assertEquals(0, alarms.get(PREFIX + "threedaynotplay").interval);
        assertTrigger(now.getTimeInMillis() + 1_200_000, alarms.get(PREFIX + "pvpticketfull"));

        // Days until the next Monday, 0 on a Monday. Thursday gives (2 - 5 + 7) % 7 = 4, and
        // Sunday gives (2 - 1 + 7) % 7 = 1.
        int daysToMonday = (Calendar.MONDAY - now.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        long nextMonday = at(now, daysToMonday, 12);
        // On a Monday after 12:00 the computed time has already passed, so newseason is expected
        // to be left out and five alarms remain.
        if (nextMonday > now.getTimeInMillis()) {
            assertTrigger(nextMonday, alarms.get(PREFIX + "newseason"));
            assertEquals(6, alarms.size());
        } else {
            assertEquals(5, alarms.size());
        }
        controller.stop().destroy();
    }

    @Test
    public void noNotificationsWhenTurnedOffAndNoneForNegativeDelays() {
        // With notifications off, pausing must schedule nothing at all.
        System.setProperty("game.notifications", "false");
        launch().setup().pause().stop().destroy();
        assertTrue(alarmsByAction().isEmpty());

        // Notifications are on but both timers keep the default -1, so those two alarms are
        // skipped and the rest are still scheduled.
        System.setProperty("game.notifications", "true");
        launch().setup().pause().stop().destroy();
        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = alarmsByAction();
        assertFalse(alarms.containsKey(PREFIX + "luckywheel"));
        assertFalse(alarms.containsKey(PREFIX + "pvpticketfull"));
        assertTrue(alarms.containsKey(PREFIX + "come_back"));
    }

    @Test
    public void instanceThatIsNotTheTaskRootFinishesAndDoesNoSharedWork() {
        ActivityController<MainActivity> controller = launch();
        // Set before setup, so that onCreate already sees an instance that is not its task's root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        assertTrue(controller.get().isFinishing());

        // Neither a push nor the pause that follows may do anything for this instance: no dialog
        // and no alarms.
        sendPush("Hello", "https://example.org");
        controller.pause();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(alarmsByAction().isEmpty());
        controller.stop().destroy();
    }

    private static void sendPush(String message, String url) {
        // The broadcast reaches receivers only when the main looper idles, so the checks that
        // follow see its result.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("FIREBASE_MESSAGING")
                .putExtra("message", message).putExtra("url", url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessageShowsADialogThatOpensItsLink() {
        ActivityController<MainActivity> controller = launch().setup();
        sendPush("A new season starts today", "https://example.org/season");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gold Miner Classic", shadowOf(dialog).getTitle());
        assertEquals("A new season starts today", shadowOf(dialog).getMessage());
        assertEquals("Dismiss", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Open Link", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The button click hands its work to the main looper, so the looper must idle before the
        // started activity can be read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/season", opened.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        controller.pause().stop().destroy();
    }

    @Test
    public void pushMessageWithoutUrlOrAfterStopShowsNoDialog() {
        ActivityController<MainActivity> controller = launch().setup();
        // A push without a url must not open a dialog, even while the activity is running.
        sendPush("No link", null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.pause().stop();
        sendPush("Too late", "https://example.org");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.destroy();
    }
}
