/*
 * Holds the single Listener that receives the call signalling events. Callers fetch it with
 * getListener and invoke its methods themselves, so the null check before each call is theirs to
 * make. Setting the listener to null also puts AgoraCallManager's call state back to STATE_IDLE,
 * which ties the end of a call to the closing of its screen.
 */
package cn.pelderix.meetoftuhao.module.agoracall.call;

import cn.pelderix.meetoftuhao.module.agoracall.manager.AgoraCallManager;

/**
 * Hands the call signalling events (from CallEventRelay) on to the call screen that listens, one screen at a time.
 */
public class CallEventDispatcher {

    /** The call events a call screen handles. */
    public interface Listener {
        void onLogout(int reason);

        void onReconnecting(int errorCode);

        void onReconnected(int type, int errorCode);

        void onLoginFailed(int result);

        void onSignalingError(int reason);

        void onChannelJoined(String channelId);

        void onChannelJoinFailed(String channelId, int errorCode);

        void onChannelLeaved(String channelId, int reason);

        void onChannelUserJoined(String account, int uid);

        void onChannelUserLeaved(String account, int uid);

        void onInviteReceived(String channelId, String account, int uid, String extra);

        void onInviteReceivedByPeer(String channelId, String account, int uid);

        void onInviteAcceptedByPeer(String channelId, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelId, String account, int uid, String extra);

        void onInviteFailed(String channelId, String account, int uid, int errorCode, String extra);

        void onInviteEndByPeer(String channelId, String account, int uid, String extra);

        void onInviteEndByMyself(String channelId, String account, int uid);

        void onMessageReceived(String account, String message, int uid, String fromId, String msgData, String fromTime);

        void onMessageSent(String messageId, int code);

        void onLog(String text);

        void onMessageSendError(String messageId, int errorCode, String description);

        void onInviteMessage(String channelId, String account, int uid, String message);

        void onChannelMessage(String message);

        void onQueryUserStatusResult(String account, String status);

        void onChannelQueryUserNumResult(String channelId, int errorCode, int count);
    }

    /**
     * Created on the first getInstance call; because that method is synchronized, two threads
     * cannot each build their own dispatcher.
     */
    private static CallEventDispatcher instance;
    /**
     * One screen at a time: setting a new listener replaces the old one, which then gets no more
     * events.
     */
    private Listener listener;

    public static synchronized CallEventDispatcher getInstance() {
        if (instance == null) {
            instance = new CallEventDispatcher();
        }
        return instance;
    }

    /**
     * The call screen sets itself when it opens and null when it closes; once no screen listens, no call goes on.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        // Only null resets the call state; swapping one screen for another leaves the call state
        // as it was.
        if (listener == null) {
            AgoraCallManager.getInstance().callState = AgoraCallManager.STATE_IDLE;
        }
    }

    public Listener getListener() {
        // Returns null while no call screen is open.
        return listener;
    }
}
