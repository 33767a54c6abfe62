/*
 * Posts and cancels local notifications and checks whether the app may show them. showNotification
 * picks a tap action from defaultFlag and hands it to buildNotification. Before Honeycomb,
 * buildNotification uses the reflective legacy Notification API; from then on it uses a
 * NotificationCompat builder with a custom RemoteViews layout. The result is posted under the
 * caller's id, and each post also sets a static throttled flag that one shared Timer clears after
 * a second. isNotificationAllowed asks AppOpsManager through reflection, using names decoded once
 * at class load.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装系统通知发送的工具类
 */
public class NotificationHelper {

    /**
     * Looked up by name on AppOpsManager in isNotificationAllowed; decoded once when the class
     * loads, so every check reuses them.
     */
    private static final String checkOpMethodName = StringHelper.decode("");
    private static final String opFieldName = StringHelper.decode("");

    /**
     * Set true after a post and reset to false by a TimerTask 1000 ms later; within this class
     * only showNotification's guard reads it.
     */
    private static boolean throttled = false;
    /**
     * Public, mutable ids for callers to pass in; posting again with the same id replaces the
     * earlier notification rather than adding another.
     */
    public static int primaryNotificationId = 5555;
    public static int secondaryNotificationId = 6666;
    /**
     * A single Timer for the whole class, so every reset task runs on its one background thread.
     */
    private static Timer throttleTimer = new Timer();

    /**
     * 发送本地通知
     *
     * @param defaultFlag 1 为常驻通知，2 为点击后自动消失的通知
     */
    public static void showNotification(Context context, String title,
                                        String content, int id, int defaultFlag) {

        // A null or empty title falls back to the application label.
        if (TextUtils.isEmpty(title)) {
            title = (String) context.getPackageManager().getApplicationLabel(
                    context.getApplicationInfo());
        }

        PendingIntent pi = null;

        // 1 reopens the calling context's own class and 2 opens the app's launcher entry. Any
        // other value leaves pi null, so tapping the notification opens nothing.
        if (defaultFlag == 1) {
            pi = createActionPendingIntent(context);
        } else if (defaultFlag == 2) {
            pi = createLaunchPendingIntent(context);
        }

        final Notification notification = buildNotification(context, title,
                pi, content, defaultFlag);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(StringHelper.decode(""));

        // buildNotification returns null only when the legacy reflective path throws; then nothing
        // is posted, but the throttle below still runs.
        if (notification != null) {
            notificationManager.notify(id, notification);
        }

        // A reset is scheduled only when not already throttled, so a burst of calls within one
        // second queues at most one TimerTask.
        if (!throttled) {
            throttleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    throttled = false;
                }
            }, 1000L);
            throttled = true;
        }
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(StringHelper.decode(""));
        nm.cancel(id);
    }

    private static PendingIntent createActionPendingIntent(Context context) {
        // Targets the runtime class of the passed context, so called from an Activity it reopens
        // that Activity. Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent
        // and refreshes its extras.
        Intent activityIntent = new Intent(context, context.getClass());
        activityIntent.setAction(StringHelper.decode(""));
        activityIntent.addCategory(StringHelper.decode(""));
        return PendingIntent.getActivity(context, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent createLaunchPendingIntent(Context context) {
        // The package's launcher Intent, with NEW_TASK and RESET_TASK_IF_NEEDED, brings the app's
        // task forward the way a launcher tap does.
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Notification buildNotification(Context context,
                                                  String title, PendingIntent pi, String content, int defaultFlag) {

        // The resource id is found by decoded name and type at run time; if none exists,
        // getIdentifier yields 0 and getString throws Resources.NotFoundException.
        int appNameId = context
                .getResources()
                .getIdentifier(StringHelper.decode(""),
                        StringHelper.decode(""), context.getPackageName());
        String tickerString = context.getResources().getString(appNameId);
        // A null or empty content falls back to a default string resource.
        if (TextUtils.isEmpty(content)) {
            content = context
                    .getString(R.string.custom_notification_default_content);
        }
        Notification notification = null;

        // Pre-Honeycomb path: setLatestEventInfo is called by reflection under a decoded name, and
        // any exception here turns the result into null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {

                notification = new Notification(context.getApplicationInfo().icon,
                        tickerString, System.currentTimeMillis());
                Method setLatestEventInfoMethod = Notification.class
                        .getMethod(StringHelper.decode(""), Context.class,
                                CharSequence.class, CharSequence.class,
                                PendingIntent.class);

                setLatestEventInfoMethod.invoke(notification, context, title,
                        content, pi);

                if (defaultFlag == 1) {
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notification.flags = Notification.FLAG_NO_CLEAR;
                } else if (defaultFlag == 2) {
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                }
                // Only the default light pattern is requested, with no default sound or vibration;
                // the builder path does the same.
                notification.defaults = Notification.DEFAULT_LIGHTS;
            } catch (Exception ex) {
                ex.printStackTrace();
                notification = null;
            }
        } else {

            // The custom layout gets the app icon, title, content and a timestamp, and setContent
            // makes it replace the standard template.
            int smallIconId = context.getApplicationInfo().icon;
            RemoteViews contentViews = new RemoteViews(
                    context.getPackageName(),
                    R.layout.custom_notification_layout);
            contentViews.setImageViewResource(R.id.custom_notification_icon_iv,
                    smallIconId);
            contentViews.setTextViewText(R.id.custom_notification_title_tv,
                    title);
            contentViews.setTextViewText(R.id.custom_notification_content_tv,
                    content);
            contentViews.setTextViewText(R.id.custom_notification_when_tv,
                    formatCurrentTime());

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);
            builder.setContent(contentViews);
            builder.setSmallIcon(smallIconId);
            builder.setTicker(tickerString);
            builder.setContentIntent(pi);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setFullScreenIntent(null, true);
            }

            // 1 makes the notification ongoing so it cannot be swiped away, and 2 makes it clear
            // itself when tapped. Other values keep the builder's defaults.
            if (defaultFlag == 1) {
                builder.setOngoing(true);
            } else if (defaultFlag == 2) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
            }
            builder.setDefaults(Notification.DEFAULT_LIGHTS);

            notification = builder.build();
        }

        return notification;
    }

    private static String formatCurrentTime() {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe formatter across
        // threads; the pattern is decoded and the default locale applies.
        SimpleDateFormat sdf = new SimpleDateFormat(
                StringHelper.decode(""),
                Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 判断是否有通知栏权限
     */
    public static boolean isNotificationAllowed(Context context) {
        // Reads the op code from a decoded static field, then calls the decoded check method with
        // that code and the app's uid and package. A result of 0, AppOpsManager.MODE_ALLOWED,
        // means allowed.
        AppOpsManager mAppOps = (AppOpsManager) context
                .getSystemService(StringHelper.decode(""));
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> tempClass;
        try {
            tempClass = Class.forName(AppOpsManager.class.getName());
            Method m = tempClass.getMethod(checkOpMethodName, int.class,
                    int.class, String.class);
            Field f = tempClass.getDeclaredField(opFieldName);
            // For a static field the argument to Field.get is ignored, so passing Integer.class
            // still reads the class-level value.
            int value = (Integer) f.get(Integer.class);
            int checkOp = (Integer) m.invoke(mAppOps, value, uid, pkg);
            return (checkOp == 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Every caught reflection failure falls through to here, so a failed lookup is reported as
        // not allowed.
        return false;
    }
}
