/*
 * Static helpers that start an Activity from any Context, four of them gating on login first. A
 * non-null MyApplication.currentUser lets the target start directly. Otherwise the user is sent to
 * LoginEnterActivity with the target class and any boolean flags attached as extras. The login
 * check reads shared static state on each call, and the class keeps no state of its own.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;

import java.io.Serializable;

public class ActivityLauncher {
    /**
     * 启动目标Activity
     */
    public static void launchActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        context.startActivity(intent);
    }

    /**
     * 启动目标Activity，如果未登录则先跳转到登录页面
     */
    public static void launchIfLoggedIn(Context context, Class<?> target) {
        // A non-null current user counts as logged in; nothing else about the session is checked
        // here.
        if (MyApplication.currentUser != null) {
            Intent intent = new Intent(context, target);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(context, LoginEnterActivity.class);
            // The target Class goes in as a Serializable extra under a decoded key, so
            // LoginEnterActivity receives which screen was requested.
            intent.putExtra(StringHelper.decode(""), target);
            context.startActivity(intent);
        }
    }

    /**
     * 启动目标Activity，未登录则先跳转登录，并给登录页带上额外的Extra
     */
    public static void launchIfLoggedInWithFlag(Context context,
                                                Class<?> target, String flagName, boolean flagValue) {
        if (MyApplication.currentUser != null) {
            Intent intent = new Intent(context, target);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(context, LoginEnterActivity.class);
            // Unlike launchLoginWithFlag, the flag's key and value come from the caller here,
            // placed beside the target extra.
            intent.putExtra(flagName, flagValue);
            intent.putExtra(StringHelper.decode(""), target);
            context.startActivity(intent);
        }
    }

    /**
     * 启动目标Activity，未登录则跳转登录并带上标记
     */
    public static void launchLoginWithFlag(Context context, Class<?> target) {
        if (MyApplication.currentUser != null) {
            Intent intent = new Intent(context, target);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(context, LoginEnterActivity.class);
            // Same as launchIfLoggedIn plus one fixed boolean true under a decoded key.
            intent.putExtra(StringHelper.decode(""), true);
            intent.putExtra(StringHelper.decode(""), target);
            context.startActivity(intent);
        }
    }

    /**
     * 启动Activity，未登录则以新任务栈方式跳转登录页
     */
    public static void launchLoginNewTask(Context context, Class<?> target) {
        if (MyApplication.currentUser != null) {
            Intent i = new Intent(context, target);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, LoginEnterActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the login screen start from a Context that is not an
            // Activity; this branch shows no toast and adds two decoded boolean extras.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(StringHelper.decode(""), true);
            i.putExtra(StringHelper.decode(""), true);
            i.putExtra(StringHelper.decode(""), target);
            context.startActivity(i);
        }
    }

    /**
     * 启动目标Activity并传递Serializable类型的数据
     */
    public static void launchWithSerializable(Context context, Class<?> target,
                                              String key, Serializable value) {
        Intent intent = new Intent(context, target);
        // setFlags replaces any earlier flags; REORDER_TO_FRONT brings an existing target instance
        // in the task forward instead of stacking a new one, and that instance receives the extra
        // through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
