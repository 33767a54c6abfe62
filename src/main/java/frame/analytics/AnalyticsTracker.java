/*
 * Keeps every event count as one JSON object in the app's preferences, which each synchronized
 * method reads and rewrites whole. reportUser asks MyBackService to send the counts, and
 * getLocalMicrospot takes a snapshot of them as the counts in flight. handleUploadSuccess only has
 * an effect after that snapshot exists, and both afterUploadSuccess and handleUploadFailure clear
 * it.
 */
package frame.analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.User;

import frame.analytics.service.MyBackService;
import frame.base.FrameApplication;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Keeps the tracking points ({@link LocalMicrospot}) in the app's preferences and sends them, with the
 * user's data, through {@link MyBackService}; the counts sent are taken away once the server has them.
 */
public class AnalyticsTracker {

	private static final String SPOTS_KEY = "analytics_spots";

	/** Set while MyBackService sends the tracking points. */
	public static volatile boolean uploading;

	/** The counts being sent, taken away from the kept ones once the upload succeeds. */
	private static LocalMicrospot sending;

	private static JSONObject readSpots() {
		String text = SharedPrefs.getString(SPOTS_KEY);
		if (!TextUtils.isEmpty(text)) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				Logger.error("AnalyticsTracker", "dropping unreadable tracking points");
			}
		}
		// Missing or unreadable counts start again from an empty set, and the next record
		// overwrites the unreadable text.
		return new JSONObject();
	}

	/** Counts one event. */
	public static synchronized void record(String event) {
		if (FrameApplication.getInstance() == null) {
			return;
		}
		JSONObject spots = readSpots();
		try {
			// optInt gives 0 for a name not yet counted, so the first event stores 1; a null event
			// is kept under the name "null".
			spots.put(String.valueOf(event), spots.optInt(String.valueOf(event)) + 1);
		} catch (JSONException e) {
			return;
		}
		SharedPrefs.setString(SPOTS_KEY, spots.toString());
	}

	/** The counts kept now; they are the ones an upload started from them sends. */
	public static synchronized LocalMicrospot getLocalMicrospot() {
		if (FrameApplication.getInstance() == null) {
			return null;
		}
		// Also remembered as sending, so a later handleUploadSuccess subtracts exactly these
		// counts.
		sending = new LocalMicrospot(readSpots());
		return sending;
	}

	/** The server has the counts sent: keep only those counted since. */
	public static synchronized void handleUploadSuccess() {
		if (sending != null) {
			// Re-reads the stored counts instead of reusing sending, so events recorded while the
			// upload ran are part of what is kept.
			SharedPrefs.setString(SPOTS_KEY, new LocalMicrospot(readSpots()).minus(sending).getSpots().toString());
		}
	}

	/** The upload is over: the counts sent are no longer in flight. */
	public static synchronized void afterUploadSuccess() {
		sending = null;
	}

	/** The counts sent stay kept for the next upload. */
	public static synchronized void handleUploadFailure() {
		// The stored counts are left untouched, so the next upload sends them again along with
		// anything added since.
		sending = null;
	}

	/** Asks MyBackService to send the tracking points with the user's data. */
	public static void reportUser(User user, boolean isNeedSex) {
		Context context = FrameApplication.getInstance();
		// A request made while an upload is flagged is dropped, not queued, and the counts wait
		// for the next call.
		if (context == null || uploading) {
			return;
		}
		Intent intent = new Intent(context, MyBackService.class).setAction(MyBackService.ACTION_SEND_SPOT);
		// the extras under the keys MyBackService reads
		intent.putExtra(StringHelper.decode(""), isNeedSex);
		intent.putExtra(StringHelper.decode(""), (Serializable) user);
		context.startService(intent);
	}
}
