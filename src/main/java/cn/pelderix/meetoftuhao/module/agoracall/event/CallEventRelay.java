/*
 * Relays each call signalling event to the call screen and keeps the call state in step with it.
 * Every handler first records the new call state in AgoraCallManager.callState, where the event
 * implies one, and then forwards the event to whatever listener CallEventDispatcher holds at that
 * moment. Events that carry no state change are only forwarded. A few events are reshaped on the
 * way: extra values are filled in, arguments are dropped, or the event becomes a log line. When no
 * listener is registered, the state is still updated and the event is dropped.
 */
package cn.pelderix.meetoftuhao.module.agoracall.event;

import cn.pelderix.meetoftuhao.module.agoracall.call.CallEventDispatcher;
import cn.pelderix.meetoftuhao.module.agoracall.manager.AgoraCallManager;

/**
 * Takes the call signalling events from SignalingService, keeps AgoraCallManager's call state up to date with
 * them and hands them on to the call screen listening at CallEventDispatcher.
 */
public class CallEventRelay {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CallEventRelay instance;

    /**
     * Synchronized so two threads calling at once cannot create two relays.
     */
    public static synchronized CallEventRelay getInstance() {
        if (instance == null) {
            instance = new CallEventRelay();
        }
        return instance;
    }

    /**
     * The listener is looked up again on every event, so a screen registered or cleared later is
     * picked up at once; it is null when no screen listens.
     */
    private CallEventDispatcher.Listener listener() {
        return CallEventDispatcher.getInstance().getListener();
    }

    /**
     * Writes the shared field directly; CallState reads the same field to decide whether a new
     * call may start.
     */
    private void setCallState(int state) {
        AgoraCallManager.getInstance().callState = state;
    }

    public void onLoginSuccess(int uid, int fd) {
        // a new signalling session starts with no call
        setCallState(AgoraCallManager.STATE_IDLE);
    }

    /**
     * The state is reset before the listener is told, so a listener that checks CallState already
     * sees the idle state.
     */
    public void onLoginFailed(int ecode) {
        setCallState(AgoraCallManager.STATE_IDLE);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onLoginFailed(ecode);
    }

    public void onLogout(int ecode) {
        setCallState(AgoraCallManager.STATE_IDLE);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onLogout(ecode);
    }

    /**
     * Reconnecting leaves the call state as it was.
     */
    public void onReconnecting(int nretry) {
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onReconnecting(nretry);
    }

    public void onReconnected(int fd) {
        CallEventDispatcher.Listener l = listener();
        // The listener takes a second value that this event does not have; 0 is always passed for
        // it.
        if (l != null) l.onReconnected(fd, 0);
    }

    public void onChannelJoined(String channelID) {
        setCallState(AgoraCallManager.STATE_TALKING);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onChannelJoined(channelID);
    }

    /**
     * A failed join does not change the call state, so an outgoing or incoming state stays until
     * another event ends it.
     */
    public void onChannelJoinFailed(String channelID, int ecode) {
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onChannelJoinFailed(channelID, ecode);
    }

    public void onChannelLeaved(String channelID, int iStatus) {
        setCallState(AgoraCallManager.STATE_IDLE);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onChannelLeaved(channelID, iStatus);
    }

    public void onChannelUserJoined(String account, int uid) {
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onChannelUserJoined(account, uid);
    }

    public void onChannelUserLeaved(String account, int uid) {
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onChannelUserLeaved(account, uid);
    }

    /** The members already in a channel just joined: each is handed on as a user who joined. */
    public void onChannelUserList(String[] accounts, int[] uids) {
        CallEventDispatcher.Listener l = listener();
        // With no listener or no account array, the list is dropped and no join is reported.
        if (l == null || accounts == null) return;
        for (int i = 0; i < accounts.length; i++) {
            // A missing uid becomes 0. For example, 3 accounts with 2 uids report the third
            // account with uid 0.
            l.onChannelUserJoined(accounts[i], uids != null && i < uids.length ? uids[i] : 0);
        }
    }

    public void onChannelQueryUserNumResult(String channelID, int iStatus, int num) {
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onChannelQueryUserNumResult(channelID, iStatus, num);
    }

    public void onQueryUserStatusResult(String name, String status) {
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onQueryUserStatusResult(name, status);
    }

    public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
        CallEventDispatcher.Listener l = listener();
        // An attribute change is only logged. Channel "c1", name "k", value "v" and type "t" give
        // the line "c1 k=v t".
        if (l != null) l.onLog(channelID + " " + name + "=" + value + " " + type);
    }

    public void onInviteReceived(String channelID, String account, int uid, String extra) {
        // An incoming invite marks the call as ringing before the screen sees it.
        setCallState(AgoraCallManager.STATE_INCOMING);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteReceived(channelID, account, uid, extra);
    }

    public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        // The peer has the invite but has not answered yet, so the call stays outgoing.
        setCallState(AgoraCallManager.STATE_OUTGOING);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteReceivedByPeer(channelID, account, uid);
    }

    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        // An accepted invite moves straight to talking, without waiting for onChannelJoined.
        setCallState(AgoraCallManager.STATE_TALKING);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteAcceptedByPeer(channelID, account, uid, extra);
    }

    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        setCallState(AgoraCallManager.STATE_IDLE);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteRefusedByPeer(channelID, account, uid, extra);
    }

    public void onInviteFailed(String channelID, String account, int uid, int code, String extra) {
        setCallState(AgoraCallManager.STATE_IDLE);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteFailed(channelID, account, uid, code, extra);
    }

    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        setCallState(AgoraCallManager.STATE_IDLE);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteEndByPeer(channelID, account, uid, extra);
    }

    public void onInviteEndByMyself(String channelID, String account, int uid) {
        setCallState(AgoraCallManager.STATE_IDLE);
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteEndByMyself(channelID, account, uid);
    }

    /**
     * Only msgget reaches the listener; msgType and res are dropped.
     */
    public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgget, String res) {
        CallEventDispatcher.Listener l = listener();
        if (l != null) l.onInviteMessage(channelID, account, uid, msgget);
    }

    public void onMessageSendError(String messageID, int ecode) {
        CallEventDispatcher.Listener l = listener();
        // The listener's third argument is always an empty string here.
        if (l != null) l.onMessageSendError(messageID, ecode, "");
    }

    public void onMessageSendSuccess(String messageID) {
        CallEventDispatcher.Listener l = listener();
        // The listener's second argument is always 0 here.
        if (l != null) l.onMessageSent(messageID, 0);
    }

    /** A message from the app's server: it has no sender account. */
    public void onMessageAppReceived(String msg) {
        CallEventDispatcher.Listener l = listener();
        // The message text fills both text slots, the account and the other text slot are empty,
        // the uid is 0, and the time is the receipt time in milliseconds as a string.
        if (l != null) l.onMessageReceived("", msg, 0, "", msg, String.valueOf(System.currentTimeMillis()));
    }

    public void onMessageInstantReceive(String account, int uid, String msg) {
        CallEventDispatcher.Listener l = listener();
        // The account fills both account slots and the text fills both text slots; the time is the
        // receipt time, not the sender's.
        if (l != null) l.onMessageReceived(account, msg, uid, account, msg, String.valueOf(System.currentTimeMillis()));
    }

    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        CallEventDispatcher.Listener l = listener();
        // Only the message text is forwarded; the channel, account and uid are dropped.
        if (l != null) l.onChannelMessage(msg);
    }
}
