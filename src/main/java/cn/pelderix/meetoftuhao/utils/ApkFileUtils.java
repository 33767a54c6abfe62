/*
 * Static helpers, each standing alone, that callers chain together. An app is checked with
 * isAppInstalled and opened with openApp. Otherwise it is fetched with downloadApk, the file is
 * checked with isFileDownloaded and isValidApk, and it is handed to installApk. recordPackage and
 * recordOpen send tracking points named after the package.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import frame.analytics.AnalyticsTracker;
import frame.storage.Logger;

import java.io.File;

/**
 * The apps that ads offer: whether one is installed, opening it, downloading its APK into the public
 * Downloads folder, checking and installing the APK; each step is counted as a tracking point.
 */
public class ApkFileUtils {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public static boolean isAppInstalled(Context context, String packageName) {
		// A null context or package name counts as not installed.
		if (context == null || packageName == null) {
			return false;
		}
		try {
			// Any installed package returns info, so NameNotFoundException is the only way this
			// reports not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the installed app's launcher screen. */
	public static void openApp(Activity activity, String packageName) {
		// This returns null for a package that is not installed or has no launcher activity. That
		// case is logged and nothing starts.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Logger.error("ApkFileUtils", "no launcher screen in " + packageName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static boolean isFileDownloaded(File file) {
		// A missing file, a directory or an empty file counts as not downloaded.
		return file != null && file.isFile() && file.length() > 0;
	}

	/** Whether the file is a readable APK. */
	public static boolean isValidApk(Context context, String path) {
		// getPackageArchiveInfo parses the archive at path and returns null when it cannot be read
		// as a package.
		return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	/** Opens the system installer on the APK. */
	public static void installApk(Context context, Uri apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apk, APK_TYPE);
		// GRANT_READ_URI_PERMISSION lets the installer read a content Uri that this app grants.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Logger.error("ApkFileUtils", "cannot open the installer: " + e);
		}
	}

	/** Has the system download manager fetch url into the public Downloads folder as fileName. */
	public static void downloadApk(Context context, String url, String fileName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setMimeType(APK_TYPE);
		// The download's notification stays visible while it runs and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue returns at once, and the download id it gives back is not kept, so completion is
		// not followed here.
		manager.enqueue(request);
	}

	/** Counts that the ad's APK was fetched or handed to the installer. */
	public static void recordPackage(String packageName) {
		// The event name is "apk:" followed by the package name. recordOpen uses "apkOpen:" the
		// same way.
		AnalyticsTracker.record("apk:" + packageName);
	}

	/** Counts that the ad's app was opened. */
	public static void recordOpen(String packageName) {
		AnalyticsTracker.record("apkOpen:" + packageName);
	}
}
