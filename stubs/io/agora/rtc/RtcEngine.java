// Stand-in for the call engine (io.agora.rtc; the media engine is not rebuilt here). Joins and leaves channels and
// answers through the app's event handler on the main thread; it carries no audio or video, so it keeps the
// mute and speaker settings only.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RtcEngine {
	/** Error code: a call on a channel that was not joined, or with bad arguments. */
	public static final int ERR_INVALID_ARGUMENT = 2;
	/** Error code: joining while already in a channel. */
	public static final int ERR_JOIN_CHANNEL_REJECTED = 17;

	private static RtcEngine instance;
	private static int nextUid = 1;

	private final IRtcEngineEventHandler handler;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
	private String channel;
	private int uid;
	private long joinedAt;
	private boolean localAudioMuted;
	private boolean speakerphone;

	private RtcEngine(IRtcEngineEventHandler handler) {
		this.handler = handler;
	}

	public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
			throws Exception {
		if (context == null || handler == null) {
			throw new IllegalArgumentException("context and handler are required");
		}
		if (instance == null) {
			instance = new RtcEngine(handler);
		}
		return instance;
	}

	public static synchronized void destroy() {
		if (instance != null) {
			instance.leaveChannel();
			instance = null;
		}
	}

	public int setChannelProfile(int profile) {
		this.channelProfile = profile;
		return 0;
	}

	/** Joins the channel; 0 when the join is under way, then onJoinChannelSuccess. */
	public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
		// The token is not checked here, while the SDK has its server check it when the project
		// requires one.
		if (channelName == null || channelName.length() == 0) {
			return -ERR_INVALID_ARGUMENT;
		}
		if (channel != null) {
			return -ERR_JOIN_CHANNEL_REJECTED;
		}
		synchronized (RtcEngine.class) {
			uid = optionalUid != 0 ? optionalUid : nextUid++;
		}
		channel = channelName;
		joinedAt = SystemClock.elapsedRealtime();
		final int joinedUid = uid;
		main.post(new Runnable() {
			public void run() {
				handler.onJoinChannelSuccess(channelName, joinedUid, 0);
			}
		});
		return 0;
	}

	/** Leaves the channel; then onLeaveChannel with the time spent in it. */
	public synchronized int leaveChannel() {
		if (channel == null) {
			return -ERR_INVALID_ARGUMENT;
		}
		final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
		stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
		// The count is fixed at 1 here whoever else joined, while the SDK reports the channel's
		// actual users.
		stats.users = 1;
		channel = null;
		main.post(new Runnable() {
			public void run() {
				handler.onLeaveChannel(stats);
			}
		});
		return 0;
	}

	public int muteLocalAudioStream(boolean muted) {
		this.localAudioMuted = muted;
		return 0;
	}

	public int setEnableSpeakerphone(boolean enabled) {
		this.speakerphone = enabled;
		return 0;
	}
}
