/*
 * Answers whether a voice call may start now; every check combines CallConfig's switch with the
 * idle call state held by AgoraCallManager.
 */
package cn.pelderix.meetoftuhao.module.agoracall.util;

import cn.pelderix.meetoftuhao.module.agoracall.call.CallConfig;
import cn.pelderix.meetoftuhao.module.agoracall.manager.AgoraCallManager;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;

/**
 * Whether a voice call may be offered and placed now. The screens ask it under several names; all of them answer
 * the same question: calls are on (CallConfig) and no call goes on (AgoraCallManager).
 */
public class CallState {

    public static boolean isCallEnabled() {
        // False while any call is outgoing, incoming or talking, even when calls are switched on.
        return CallConfig.isCallEnabled() && AgoraCallManager.getInstance().callState == AgoraCallManager.STATE_IDLE;
    }

    public static boolean isEnabled() {
        return isCallEnabled();
    }

    public static boolean isCallAvailable() {
        return isCallEnabled();
    }

    public static boolean isCallIdle() {
        return isCallEnabled();
    }

    /** A call may be placed and the call signalling is logged in. */
    public static boolean isSignalingReady() {
        // The online test runs only when a call is allowed, because && stops after a false left
        // side.
        return isCallEnabled() && SignalingService.agoraSignal.isOnline() == 1;
    }
}
