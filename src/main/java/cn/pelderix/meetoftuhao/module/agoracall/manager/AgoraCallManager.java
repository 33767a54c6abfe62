/*
 * Holds the single shared call state and starts outgoing invites. CallEventRelay writes callState
 * from signalling events, startCall writes it when an invite goes out, and CallState reads it to
 * decide whether a new call may be offered.
 */
package cn.pelderix.meetoftuhao.module.agoracall.manager;

import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;

import io.agora.AgoraAPIOnlySignal;

import org.json.JSONObject;

/**
 * Keeps the state of the call going on (kept up to date by CallEventRelay from the signalling events) and starts
 * calls over the call signalling.
 */
public class AgoraCallManager {
    /**
     * Values for callState: idle, inviting, being invited and in a call.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_OUTGOING = 1;
    public static final int STATE_INCOMING = 2;
    public static final int STATE_TALKING = 3;

    private static AgoraCallManager instance;

    /** One of the STATE_ values; STATE_IDLE when no call goes on. */
    public int callState = STATE_IDLE;

    /**
     * Synchronized lazy creation gives one manager per process.
     */
    public static synchronized AgoraCallManager getInstance() {
        if (instance == null) {
            instance = new AgoraCallManager();
        }
        return instance;
    }

    /**
     * Invites the account to a call in the channel; the answer comes back through the signalling events.
     * Nothing is started while the signalling is not logged in.
     */
    public void startCall(String channelId, String account) {
        AgoraAPIOnlySignal signal = SignalingService.agoraSignal;
        // Returns silently when there is no signalling object or it does not report online (1), so
        // the caller gets no error and the state stays unchanged.
        if (signal == null || signal.isOnline() != 1) {
            return;
        }
        // The state is set before the invite is sent, so CallState already reports busy while the
        // relay's later events move it on.
        callState = STATE_OUTGOING;
        // The extra payload is always an empty JSON object, "{}".
        signal.channelInviteUser2(channelId, account, new JSONObject().toString());
    }
}
