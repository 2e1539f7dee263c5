/*
 * Schedules a one-shot alarm that relaunches the app's launch activity after a delay, and picks
 * the alarm API by Android version.
 */
package com.galrero.uimanager.data.tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PbAppTools {
    /**
     * delayTime is in milliseconds because it is added to System.currentTimeMillis(); if the alarm
     * service lookup returns null, nothing is scheduled.
     */
    public static void setRestartAppAlarm(Activity context, long delayTime) {
        Intent intent = context.getBaseContext().getPackageManager().getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so the relaunch fires a single
        // time.
        PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(),
                0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            int version = Build.VERSION.SDK_INT;
            if (version >= 21) {
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + delayTime, restartIntent);
                // setAlarmClock fires at the exact time, and the same restart intent is also
                // passed as the alarm clock's show intent.
                mAlarmManager.setAlarmClock(alarmClockInfo, restartIntent);
            } else if (version >= 19) {
                // From API 19 plain set() may be deferred by the system, so setExact keeps the
                // requested time; below 19, set() is already exact.
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, restartIntent);
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, restartIntent);
            }
        }
    }
}
