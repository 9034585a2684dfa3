/*
 * Sends a daily local reminder. Each broadcast re-arms a one-shot alarm for 18:00:01, so the
 * receiver keeps scheduling itself. The notification is posted only when the game activity is not
 * at the base of a running task, the current hour is 18, and the shared-preferences flag for
 * today's login is not set. The context from onReceive is kept in a field so that setAlarm can use
 * it.
 */
package com.velrito.efunfunplatformsdk.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.velrito.common.efunfunsdk.util.VelritoLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 本地推送广播<br>
 * 每天系统时间18点，如果游戏未在运行且今天没有登录过，则发送推送
 *
 */
public class VelritoNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "VelritoNotificationReceiver";
    private final String gameActivityName = "com.alterio.lovedance.LoveDanceActivity";
    private final String VELRITO ="velrito";
    /**
     * Set at the start of onReceive, before setAlarm reads it.
     */
    private Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        VelritoLog.setLogLevel(Log.VERBOSE);
        VelritoLog.i(TAG, "onReceive :");
        this.context=context;
        // Scans up to 1000 tasks and treats the game as running if any task's base activity has
        // exactly this class name.
        List<ActivityManager.RunningTaskInfo> appList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1000);
        boolean isRunning = false;
        for (ActivityManager.RunningTaskInfo running : appList) {
            VelritoLog.i(TAG, running.baseActivity.getClassName());
            if (gameActivityName.equals(running.baseActivity.getClassName())) {
                isRunning = true;
                break;
            }
        }
        // Runs on every broadcast, whatever the checks below decide, so the next day's alarm is
        // always queued.
        setAlarm();
        if (isRunning) {
            VelritoLog.i(TAG, gameActivityName+" isRunning.........");
        } else {
            Calendar cal = Calendar.getInstance();
            // Only a broadcast in the 18:00 hour can notify; for example one arriving at 17:59
            // only re-arms the alarm.
            if (cal.get(Calendar.HOUR_OF_DAY) != 18) {
                VelritoLog.i(TAG, "Time hasn't arrived...");
            } else if (isLoginToday(context)) {
                VelritoLog.i(TAG, "Today already login...");
            } else {
                sendNotification(context);
            }
        }
    }

    private void sendNotification(Context context) {
        VelritoLog.i(TAG, "sendNotification :");
        // 激活未玩游戏发送通知
        NotificationManager nm;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Resources are found by name at runtime; getIdentifier returns 0 when a name is missing.
        int icon = context.getResources().getIdentifier("eff_inform_icon", "drawable", context.getPackageName());
        int title = context.getResources().getIdentifier("velrito_activity_title","string",context.getPackageName());
        int prompt = context.getResources().getIdentifier("velrito_activity_prompt","string",context.getPackageName());
        Intent i = new Intent();
        i.setClassName(context, gameActivityName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT with the fixed request code 1000 reuses one PendingIntent and
        // refreshes its extras, so tapping always opens the game activity with CLEAR_TOP.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification.Builder(context).setSmallIcon(icon).setTicker(context.getString(prompt)).setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(title)).setContentText(context.getString(prompt)).setContentIntent(contentIntent).setAutoCancel(true).build();

        // The resource id of app_name is used as the notification id, so a new reminder replaces
        // the previous one instead of stacking.
        nm.notify(context.getResources().getIdentifier("app_name", "string", context.getPackageName()), n);
    }

    /**
     * 设置定时器，每天18点到时检查
     */
    private void setAlarm(){
        VelritoLog.i(TAG, "setAlarm...");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        // If now is 18:30, today's 18:00:01 has passed, so the alarm moves to tomorrow at
        // 18:00:01; at 17:00 it stays today.
        if (System.currentTimeMillis() > calendar.getTimeInMillis() ){
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(context, VelritoNotificationReceiver.class);
        // Same target class and request code 0 each time, so the PendingIntent matches and am.set
        // replaces any pending alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        VelritoLog.i(TAG, sdf.format(calendar.getTime()));
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }

    /**
     * 查询今天是否登录过
     */
    @SuppressLint("SimpleDateFormat")
    private boolean isLoginToday(Context context) {
        VelritoLog.i(TAG, "isLoginToday...");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The key is built from today's date, for example user_login_ followed by 2000-01-31, so
        // yesterday's flag never counts; a missing key reads as false.
        String user_login_day = "user_login_" + sdf.format(cal.getTime());
        SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(user_login_day, false);
    }

}
