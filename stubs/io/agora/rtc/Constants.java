// Stand-in for the call engine's constants (io.agora.rtc; the media engine is not rebuilt here).
package io.agora.rtc;

public class Constants {
	public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
