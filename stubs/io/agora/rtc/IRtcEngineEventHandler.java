// Stand-in for the call engine's event handler (io.agora.rtc): the engine's events, each a no-op until the app's
// handler overrides it.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

	/** Statistics of a call. */
	public static class RtcStats {
		/** Seconds in the channel. */
		public int totalDuration;
		/** Users in the channel. */
		public int users;

		@Override
		public String toString() {
			// Only totalDuration and users from the SDK's call statistics exist here, so this text
			// shows just those two.
			return "RtcStats{totalDuration=" + totalDuration + ", users=" + users + "}";
		}
	}

	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onError(int error) {
	}

	public void onLeaveChannel(RtcStats stats) {
	}

	public void onUserJoined(int uid, int elapsed) {
	}

	public void onUserOffline(int uid, int reason) {
	}

	public void onUserMuteAudio(int uid, boolean muted) {
	}

	public void onRtcStats(RtcStats stats) {
	}

	public void onAudioRouteChanged(int routing) {
	}

	public void onConnectionInterrupted() {
	}

	public void onConnectionLost() {
	}
}
