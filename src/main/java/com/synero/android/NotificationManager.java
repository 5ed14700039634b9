/*
 * Schedules and cancels the app's reminder alarms with AlarmManager, and builds and posts the
 * notifications those reminders lead to. Each reminder kind is an Intent with a fixed action aimed
 * at a BroadcastReceiver class, paired with a RequestCode value. The scheduling helpers wrap that
 * Intent in a broadcast PendingIntent and set a one-shot or repeating RTC_WAKEUP alarm. The cancel
 * helpers rebuild the same action and code so they can find and drop it. One shared instance from
 * getInstance holds a lock-guarded list of recent messages: addMessage fills it and
 * buildSummaryNotification turns it into a grouped summary. Every notification opens MainActivity
 * and uses a channel whose id comes from a string resource.
 */
package com.synero.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.synero.goldminerclassic.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Unrelated to the platform's notification service, which is always written here with its full
 * android.app name so the two types can be told apart.
 */
public class NotificationManager {
    /**
     * Guards messages in addMessage and removeAllMessages.
     */
    private final Object lock = new Object();
    /**
     * Recent message texts, oldest first and newest last, with no duplicates; addMessage keeps the
     * count at or below NotificationConstants.SummaryMessagesLimit.
     */
    private List<String> messages = new ArrayList<>();

    /**
     * The instance lives in the nested Singleton holder, so it is created the first time that
     * class is loaded. The JVM runs that class initialisation only once, even when several threads
     * call this at the same time.
     */
    public static NotificationManager getInstance() {
        return NotificationManager.Singleton.sharedInstance;
    }

    /**
     * Sets a single alarm delayMillis after now. It passes -1 as the interval, which selects the
     * exact, non-repeating path.
     */
    private void scheduleNotification(@NonNull Context context,
                                      @NonNull Intent intent,
                                      int requestCode,
                                      int flag,
                                      long delayMillis) {
        scheduleRepeatedNotifications(context, intent, requestCode, flag, delayMillis, -1);
    }

    private void scheduleRepeatedNotifications(@NonNull Context context,
                                               @NonNull Intent intent,
                                               int requestCode,
                                               int flag,
                                               long delayMillis,
                                               long interval) {
        // With flags 0, getBroadcast reuses an existing PendingIntent whose Intent and request
        // code match, and otherwise makes a new one. AlarmManager replaces any alarm already set
        // with an equal PendingIntent, so scheduling a kind twice leaves one alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        // delayMillis is added to the wall-clock time in milliseconds. An interval of -1 means a
        // single alarm. Any other value repeats every interval milliseconds, starting at futureTime.
        long futureTime = System.currentTimeMillis() + delayMillis;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (interval == -1) {
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire even while the device is
            // in Doze; older versions fall back to setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureTime, alarmIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureTime, alarmIntent);
            }
        } else {
            // Repeating alarms set this way are inexact from API 19, so the platform may shift
            // each firing somewhat from futureTime plus a multiple of interval.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, futureTime, interval, alarmIntent);
        }
    }

    /**
     * Fires at hour:minute:00 local time. When day is 0, it fires today if that time is still
     * ahead, otherwise tomorrow. When day is positive, it fires on the date day days from today
     * whether or not today's time has passed. For example, at 10:30 with hour 9: day 0 gives 9:00
     * tomorrow, and day 3 gives 9:00 three days later. When repeat is set, it fires again every
     * day after that.
     */
    private void scheduleNotifications(@NonNull Context context,
                                       @NonNull Intent intent,
                                       int requestCode,
                                       int flag,
                                       int hour,
                                       int minute,
                                       int day,
                                       boolean repeat) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar curDate = Calendar.getInstance();
        // The clone keeps curDate at the moment of the call, so the comparison below measures the
        // computed time against now.
        Calendar updateDate = (Calendar) curDate.clone();
        updateDate.setTimeInMillis(System.currentTimeMillis());
        updateDate.set(Calendar.HOUR_OF_DAY, hour);
        updateDate.set(Calendar.MINUTE, minute);
        updateDate.set(Calendar.SECOND, 0);
        if (day == 0) {
            // A time equal to now counts as already passed and is moved to the next day.
            if (updateDate.compareTo(curDate) <= 0) {
                updateDate.add(Calendar.DATE, 1);
            }
        } else {
            // Notification after certain day.
            updateDate.add(Calendar.DATE, day);
        }
        if (repeat) {
            // INTERVAL_DAY makes the alarm recur every 24 hours after the first computed trigger,
            // until it is cancelled.
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    updateDate.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, updateDate.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, updateDate.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Fires once, second seconds from now. A negative value returns without scheduling anything,
     * and 0 sets the alarm for the current moment. For example, second = 3600 triggers one hour
     * after the call.
     */
    private void scheduleNotifications(@NonNull Context context,
                                       @NonNull Intent intent,
                                       int requestCode,
                                       int flag,
                                       int second) {
        if (second < 0) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar triggerDate = Calendar.getInstance();
        triggerDate.setTimeInMillis(System.currentTimeMillis());
        // Adding through Calendar.SECOND rolls over minutes, hours and days as needed. For
        // example, 90000 seconds lands 25 hours later.
        triggerDate.add(Calendar.SECOND, second);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerDate.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerDate.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Fires once at hour:minute:00 on the next date whose day of week equals weekday, counting
     * today. weekday must be one of Calendar.SUNDAY through Calendar.SATURDAY for the loop below
     * to stop. The alarm does not repeat, so a later call is needed to set the following week.
     */
    private void scheduleNotificationsOnDayOfWeek(@NonNull Context context,
                                                  @NonNull Intent intent,
                                                  int requestCode,
                                                  int flag,
                                                  int hour,
                                                  int minute,
                                                  int weekday) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar curDate = Calendar.getInstance();
        Calendar updateDate = (Calendar) curDate.clone();

        // move update date to the next [weekday].
        while (updateDate.get(Calendar.DAY_OF_WEEK) != weekday) {
            updateDate.add(Calendar.DATE, 1);
        }

        updateDate.set(Calendar.HOUR_OF_DAY, hour);
        updateDate.set(Calendar.MINUTE, minute);
        updateDate.set(Calendar.SECOND, 0);

        // If the target is today and its time has already passed, no alarm is set. For example, on
        // a Monday at 13:00 with hour 12, nothing is scheduled, and any alarm set earlier with the
        // same PendingIntent stays as it was.
        if (updateDate.compareTo(curDate) > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, updateDate.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, updateDate.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * The Intent must match the one used when scheduling in action, component and package, and
     * requestCode must be the same, for the lookup to find the same PendingIntent; extras are not
     * compared. Cancelling the PendingIntent itself means later getBroadcast calls build a fresh
     * one, and the AlarmManager cancel removes any pending alarm set with it.
     */
    private void cancelNotification(@NonNull Context context,
                                    @NonNull Intent intent,
                                    int requestCode) {
        int flag = 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flag);
        pendingIntent.cancel();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Uses NotificationBroadcastReceiver as the target, which is the same default
     * scheduleAllNotifications uses.
     */
    public void cancelAllNotifications(@NonNull Context context) {
        cancelAllNotifications(context, NotificationBroadcastReceiver.class);
    }

    /**
     * Cancels eight kinds, including the two generator reminders that scheduleAllNotifications
     * does not set. The Test and Test2 kinds are not cancelled here. The receiver class must be
     * the one the alarms were scheduled with, because the component is part of the Intent match.
     */
    public void cancelAllNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        cancelComeBackNotifications(context, receiver);
        cancelLuckyWheelNotifications(context, receiver);
        cancelFinishGeneratorNotification(context, receiver);
        cancelForgetGeneratorNotification(context, receiver);
        cancelOneDayNotification(context, receiver);
        cancelThreeDayNotification(context, receiver);
        cancelNewSeasonNotification(context, receiver);
        cancelPvpTicketNotification(context, receiver);
    }

    /**
     * Cancel come back notifications (repeat everyday).
     */
    private void cancelComeBackNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        // The action and RequestCode.ComeBack must stay the same as in
        // scheduleComeBackNotifications, or the cancel will miss the repeating alarm.
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.come_back")
                .setPackage(context.getPackageName());
        cancelNotification(context, intent, RequestCode.ComeBack);
    }

    /**
     * Cancel lucky wheel notification.
     */
    private void cancelLuckyWheelNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.luckywheel")
                .setPackage(context.getPackageName());
        // RequestCode.LuckyWheel matches the code scheduleLuckyWheelNotifications uses.
        cancelNotification(context, intent, RequestCode.LuckyWheel);
    }

    /**
     * Cancel generator finish notification.
     */
    private void cancelFinishGeneratorNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.generator.finish")
                .setPackage(context.getPackageName());
        cancelNotification(context, intent, RequestCode.GeneratorFinish);
    }

    /**
     * Cancel forget generator notification.
     */
    private void cancelForgetGeneratorNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.generator.forget")
                .setPackage(context.getPackageName());
        cancelNotification(context, intent, RequestCode.GeneratorForget);
    }

    /**
     * Test shares the value 64 with GeneratorForget. The different action still keeps their
     * PendingIntents apart, because the action is part of the Intent match.
     */
    private void cancelTestNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.test")
                .setPackage(context.getPackageName());
        cancelNotification(context, intent, RequestCode.Test);
    }

    private void cancelTest2Notifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.test2")
                .setPackage(context.getPackageName());
        // Mirrors scheduleTest2Notifications, whose alarm repeats until this runs.
        cancelNotification(context, intent, RequestCode.Test2);
    }

    private void cancelOneDayNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.ondaynotplay")
                .setPackage(context.getPackageName());
        // Drops the one-shot alarm set by scheduleOneDayNotification, if it has not fired yet.
        cancelNotification(context, intent, RequestCode.OneDayNotPlay);
    }

    private void cancelThreeDayNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.threedaynotplay")
                .setPackage(context.getPackageName());
        cancelNotification(context, intent, RequestCode.ThreeDayNotPlay);
    }

    private void cancelNewSeasonNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.newseason")
                .setPackage(context.getPackageName());
        // RequestCode.NewSeason pairs with scheduleNewSeasonNotification.
        cancelNotification(context, intent, RequestCode.NewSeason);
    }

    private void cancelPvpTicketNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.pvpticketfull")
                .setPackage(context.getPackageName());
        // Pairs with schedulePvpTicketNotification and its RequestCode.PvPTicket.
        cancelNotification(context, intent, RequestCode.PvPTicket);
    }

    /**
     * Both delays are in seconds. A negative delay skips that reminder: the lucky-wheel one
     * through the seconds overload of scheduleNotifications, and the PvP ticket one through its
     * own check. Generator reminders are not set here and need scheduleGeneratorFinish or
     * scheduleGeneratorForget.
     */
    public void scheduleAllNotifications(@NonNull Context context, int delayBeforeNextLuckyWheel, int delayBeforeNextPvPTicket) {
        scheduleAllNotifications(context, NotificationBroadcastReceiver.class, delayBeforeNextLuckyWheel, delayBeforeNextPvPTicket);
    }

    /**
     * Each call replaces any earlier alarm of the same kind, so running this again, for example on
     * every app start, pushes the day-based reminders forward instead of stacking them.
     */
    public void scheduleAllNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver, int delayBeforeNextLuckyWheel, int delayBeforeNextPvPTicket) {
        scheduleComeBackNotifications(context, receiver);
        scheduleLuckyWheelNotifications(context, receiver, delayBeforeNextLuckyWheel);
        scheduleOneDayNotification(context, receiver);
        scheduleThreeDayNotification(context, receiver);
        scheduleNewSeasonNotification(context, receiver);
        schedulePvpTicketNotification(context, receiver, delayBeforeNextPvPTicket);
    }

    /**
     * Fires first at 9:00 three days from today, then repeats daily. For example, a call on Monday
     * at any hour gives Thursday 9:00, then Friday 9:00, and so on.
     */
    private void scheduleComeBackNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.come_back")
                .setPackage(context.getPackageName());

        int requestCode = RequestCode.ComeBack;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        int hour = 9;
        int minute = 0;
        int day = 3;
        boolean repeat = true;
        // With repeat true, this is the only kind here that keeps firing until
        // cancelComeBackNotifications runs.
        scheduleNotifications(context, intent, requestCode, flag, hour, minute, day, repeat);
    }


    /**
     * Schedule lucky wheel notification.
     *
     * @param second - delay in second.
     */
    private void scheduleLuckyWheelNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver, int second) {
        // The seconds overload of scheduleNotifications drops a negative second, so nothing is
        // scheduled in that case.
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.luckywheel")
                .setPackage(context.getPackageName());
        int requestCode = RequestCode.LuckyWheel;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        scheduleNotifications(context, intent, requestCode, flag, second);
    }

    /**
     * Schedule generator finish notification.
     *
     * @param delayMillis - delay in milliseconds.
     */
    public void scheduleGeneratorFinish(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver, int delayMillis) {
        // delayMillis is an int, so the longest delay is Integer.MAX_VALUE milliseconds, roughly
        // 24.8 days.
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.generator.finish")
                .setPackage(context.getPackageName());
        int requestCode = RequestCode.GeneratorFinish;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        scheduleNotification(context, intent, requestCode, flag, delayMillis);
    }

    /**
     * Schedule forget generator notification.
     */
    public void scheduleGeneratorForget(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.generator.forget")
                .setPackage(context.getPackageName());
        int requestCode = RequestCode.GeneratorForget;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // The value goes to scheduleNotification as milliseconds, so the alarm is set for 2 ms
        // after the call.
        int delayMillis = 2;
        scheduleNotification(context, intent, requestCode, flag, delayMillis);
    }

    private void scheduleTestNotifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.test")
                .setPackage(context.getPackageName());

        int requestCode = RequestCode.Test;
        int flag = 0;
        int delayMillis = 0;
        int minute = 1;
        // 1 * 60000 = 60,000 ms, a one-minute repeat. A delayMillis of 0 makes the first trigger
        // immediate.
        int interval = minute * 60000;
        // The call repeats every minute from now until cancelTestNotifications removes it.
        scheduleRepeatedNotifications(context, intent, requestCode, flag, delayMillis, interval);
    }

    private void scheduleTest2Notifications(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.test2")
                .setPackage(context.getPackageName());

        int requestCode = RequestCode.Test2;
        int flag = 0;
        int delayMillis = 0;
        int minute = 1;
        // 1 * 90000 = 90,000 ms, which gives a 90-second repeat starting at once.
        int interval = minute * 90000;
        scheduleRepeatedNotifications(context, intent, requestCode, flag, delayMillis, interval);
    }

    private void scheduleOneDayNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.ondaynotplay")
                .setPackage(context.getPackageName());
        int requestCode = RequestCode.OneDayNotPlay;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        int hour = 9;
        int minute = 0;
        // Because day is positive, the date always advances one day. At 23:00 or at 08:00 on a
        // Tuesday, both give Wednesday 9:00. The alarm fires once.
        int day = 1;
        boolean repeat = false;
        scheduleNotifications(context, intent, requestCode, flag, hour, minute, day, repeat);
    }

    private void scheduleThreeDayNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.threedaynotplay")
                .setPackage(context.getPackageName());
        int requestCode = RequestCode.ThreeDayNotPlay;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        int hour = 9;
        int minute = 0;
        // This lands at the same 9:00 time three days out as the come-back reminder's first
        // firing, but it has its own action and code and does not repeat.
        int day = 3;
        boolean repeat = false;
        scheduleNotifications(context, intent, requestCode, flag, hour, minute, day, repeat);
    }

    private void scheduleNewSeasonNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver) {
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.newseason")
                .setPackage(context.getPackageName());
        int requestCode = RequestCode.NewSeason;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        int hour = 12;
        int minute = 0;
        // Targets the coming Monday at 12:00. If today is Monday after noon,
        // scheduleNotificationsOnDayOfWeek sets nothing.
        int weekday = Calendar.MONDAY;
        scheduleNotificationsOnDayOfWeek(context, intent, requestCode, flag, hour, minute, weekday);
    }

    /**
     * Schedule pvp ticket notification; nothing is scheduled for a negative delay.
     *
     * @param second - delay in second.
     */
    private void schedulePvpTicketNotification(@NonNull Context context, @NonNull Class<? extends BroadcastReceiver> receiver, int second) {
        // The same check also exists in the seconds overload; returning here also skips building
        // the Intent.
        if (second < 0) {
            return;
        }
        Intent intent = new Intent(context, receiver)
                .setAction("com.synero.goldminerclassic.pvpticketfull")
                .setPackage(context.getPackageName());
        int requestCode = RequestCode.PvPTicket;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        scheduleNotifications(context, intent, requestCode, flag, second);
    }

    /**
     * Skips a message already in the list, using String.equals. Otherwise it appends the message,
     * and if that takes the size one past the limit, it drops the oldest entry. For example, with
     * a limit of 5, a sixth distinct message makes the size 6, then index 0 is removed, leaving
     * the five newest.
     */
    public void addMessage(@NonNull String message) {
        synchronized (lock) {
            if (!messages.contains(message)) {
                messages.add(message);
                if (messages.size() > NotificationConstants.SummaryMessagesLimit) {
                    messages.remove(0);
                }
            }
        }
    }

    /**
     * Clears the list, so the next summary starts empty; it must not be built before addMessage
     * runs again.
     */
    public void removeAllMessages() {
        synchronized (lock) {
            messages.clear();
        }
    }

    /**
     * Builds and posts the notification at once under id, so a later post with the same id
     * replaces it. From API 26 it first registers the channel; calling createNotificationChannel
     * with an id that already exists does not change its importance. A tap opens MainActivity
     * through createNotificationIntent.
     */
    public void showNotification(@NonNull Context context, int id, String title, String message) {
        String CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(message);

        PendingIntent intent = createNotificationIntent(context);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "gmc_channel", android.app.NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("gmc_channel");
            channel.enableVibration(true);
            long[] vibratePattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            channel.setVibrationPattern(vibratePattern);
            notificationManager.createNotificationChannel(channel);
            // The builder starts with channel id gmc_channel, and setChannelId below then replaces
            // it with the id from the string resource.
            builder = new NotificationCompat.Builder(context, "gmc_channel")
                    .setSmallIcon(R.mipmap.icon_white)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(style)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(intent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context, "gmc_channel")
                    .setSmallIcon(R.mipmap.icon_white)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(style)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(intent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The build happens before the try block, so both notify attempts send the same object
        // with only its defaults changed.
        Notification notification = builder.build();

        try {
            // Setting defaults on the built Notification overrides the DEFAULT_ALL given to the
            // builder, leaving vibration and lights. If notify throws SecurityException, the retry
            // swaps vibration for sound.
            notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            notificationManager.notify(id, notification);
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.d("LocalNotification", "onError");
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            notificationManager.notify(id, notification);
        }
    }

    /**
     * The id is the current time cast to int, which keeps only the low 32 bits and can be
     * negative. Two calls in the same millisecond get the same id, and the second replaces the
     * first.
     */
    public void showNotification(@NonNull Context context, Notification notification) {
        int id = (int)System.currentTimeMillis();
        showNotification(context, notification, id);
    }

    public void showNotification(@NonNull Context context, Notification notification, int id){
        // @NonNull is not checked at runtime, so a null context or notification is still possible
        // and is ignored here.
        if (context == null || notification == null){
            return;
        }
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.notify(id, notification);
        } catch (SecurityException e) {
            // The fallback changes the caller's Notification object itself, replacing its defaults
            // with sound and lights before posting again.
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            notificationManager.notify(id, notification);
        }
    }

    /**
     * Returns the notification without posting it. It is auto-cancelled on tap and placed in
     * group_notification, the same group key buildSummaryNotification uses for the summary. On API
     * 26 and later it also registers the channel as a side effect.
     */
    public Notification buildSingleNotification(@NonNull Context context, String title, String message) {
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(message);

        PendingIntent intent = createNotificationIntent(context);
        NotificationCompat.Builder builder;
        String CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "gmc_channel", android.app.NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("gmc_channel");
            channel.enableVibration(true);
            long[] vibratePattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            channel.setVibrationPattern(vibratePattern);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "gmc_channel")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.icon_white)
                    .setTicker(message)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setStyle(style)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setChannelId(CHANNEL_ID);

        } else {
            builder = new NotificationCompat.Builder(context, "gmc_channel")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.icon_white)
                    .setTicker(message)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setStyle(style)
                    .setDefaults(Notification.DEFAULT_ALL);
        }
        String group = "group_notification";
        builder.setGroup(group);
        return builder.build();
    }

    /**
     * Builds, but does not post, the group summary from messages. The list must hold at least one
     * entry; when it is empty, the multi-message branch calls get(-1), which throws
     * IndexOutOfBoundsException. Dismissing the summary sends the broadcast from
     * createNotificationDeleteIntent.
     */
    public Notification buildSummaryNotification(@NonNull Context context, String title) {
        PendingIntent intent = createNotificationIntent(context);
        PendingIntent deleteIntent = createNotificationDeleteIntent(context);
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        String CHANNEL_ID = context.getString(R.string.default_notification_channel_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "gmc_channel", android.app.NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("gmc_channel");
            channel.enableVibration(true);
            long[] vibratePattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            channel.setVibrationPattern(vibratePattern);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "gmc_channel")
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.icon_white)
                    .setContentIntent(intent)
                    .setDeleteIntent(deleteIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setChannelId(CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context, "gmc_channel")
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.icon_white)
                    .setContentIntent(intent)
                    .setDeleteIntent(deleteIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
        }
        // With exactly one message, that text becomes the content, the ticker and a BigTextStyle
        // body. With more, every message becomes an inbox line, oldest first, and the content
        // shows the count. For example, three messages give three lines, the text "You have 3 new
        // messages" and the third message as ticker.
        if (messages.size() == 1) {
            String message = messages.get(0);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(message);
            builder.setContentText(message);
            builder.setTicker(message);
            builder.setStyle(style);
        } else {
            String lastMessage = messages.get(messages.size() - 1);
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
                    .setBigContentTitle(title);
            for (String msg : messages) {
                style.addLine(msg);
            }
            // The default locale only affects how the count is formatted; the wording itself is
            // fixed English.
            String message = String.format(Locale.getDefault(), "You have %d new messages", messages.size());
            builder.setContentText(message);
            builder.setTicker(lastMessage);
            builder.setStyle(style);
        }
        String group = "group_notification";
        builder.setGroup(group);
        // Marking this as the group summary lets the platform bundle it with the notifications
        // from buildSingleNotification under the shared group key.
        builder.setGroupSummary(true);
        return builder.build();
    }

    /**
     * Holder class for the lazily created shared instance returned by getInstance.
     */
    private static class Singleton {
        private static final NotificationManager sharedInstance = new NotificationManager();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one PendingIntent
     * whose Intent is refreshed on each call. CLEAR_TOP with SINGLE_TOP brings an existing
     * MainActivity to the front and delivers to its onNewIntent instead of starting a new copy.
     */
    private PendingIntent createNotificationIntent(Context context) {
        Intent mainActivityIntent = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(
                context,
                0,
                mainActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Targets NotificationBroadcastReceiver directly, whatever receiver class the alarms were
     * scheduled with. RequestCode.Summary keeps this PendingIntent apart from the alarm ones.
     */
    private PendingIntent createNotificationDeleteIntent(@NonNull Context context) {
        int flag = 0;
        int requestCode = RequestCode.Summary;
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class)
                .setAction("com.synero.goldminerclassic.summary")
                .setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }

    /**
     * Each value, together with an action, identifies one reminder's PendingIntent. Scheduling and
     * cancelling a kind must use the same value. Changing a value after release leaves alarms
     * already set under the old code out of reach of the cancel methods.
     */
    private static class RequestCode {
        public static final int ComeBack = 16;
        public static final int LuckyWheel = 32;
        public static final int GeneratorFinish = 48;
        public static final int GeneratorForget = 64;
        public static final int Test = 64;
        public static final int Test2 = 80;
        public static final int NewSeason = 132;
        public static final int PvPTicket = 134;
        public static final int Summary = 96;
        public static final int OneDayNotPlay = 112;
        public static final int ThreeDayNotPlay = 130;
    }
}
