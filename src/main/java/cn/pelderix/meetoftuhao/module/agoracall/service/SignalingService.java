/*
 * Runs the signaling client inside a started Android service. Each start intent carries an action
 * code that either creates the shared static client (logging in if it is not online) or only logs
 * in, using the string extra as the account. Creating the client also registers one callback
 * object. That object logs every signaling event and forwards it to the CallEventRelay singleton,
 * so other screens observe signaling through that relay. Incoming invitations are refused while
 * certain payment, membership, call or loading screens are on top; otherwise they open
 * ChatSingleCallActivity. Login sends a token that expires an hour ahead, signed with a
 * hex-encoded hash of the account, the app values and the expiry time.
 */
package cn.pelderix.meetoftuhao.module.agoracall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.agoracall.event.CallEventRelay;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.alipay.sdk.app.H5PayActivity;

import frame.storage.Logger;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 使用信令管理器
 * */
public class SignalingService extends Service {
    private static final String logTag = StringHelper.decode("");
    /**实例AgoraAPI**/
    public static AgoraAPIOnlySignal agoraSignal;
    /**外发动作*/
    public static final String actionKey = StringHelper.decode("");
    /**外发数据*/
    private String extraData;
    /**
     * The service is only meant to be started, not bound, so any bindService call on it ends in an
     * UnsupportedOperationException instead of getting a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException(StringHelper.decode(""));
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(logTag,StringHelper.decode(""));
    }

    /**
     * Reads the action code and account string from the intent and dispatches on the code; the
     * account is kept in extraData before the switch, so it is set even when the code matches no
     * case.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //初始化数据
        int action = intent.getIntExtra(actionKey,-1);
        // The same string is used as the login account by both actions, so a missing extra reaches
        // login as null.
        extraData = intent.getStringExtra(StringHelper.decode(""));
        // A missing action extra defaults to -1, and -1 or any other unlisted code falls through
        // the switch and does nothing but store extraData.
        switch (action){
            // Code 1000 creates the client if needed, registers the callbacks and logs in when not
            // already online.
            case 1000://登录信令初始化
                /**实例声网SDK*/
                initSignaling(extraData);
                break;
            // Code 1001 only logs in again with the existing static client; if the client was
            // never created by a 1000 intent, login skips the call because agoraSignal is null.
            case 1001://登录信令
                login(extraData);
                break;
        }
        // START_REDELIVER_INTENT makes the system restart the service with the last delivered
        // intent if the process is killed, so the action and account are replayed rather than
        // arriving as a null intent.
        return START_REDELIVER_INTENT;
    }
    /**登录信令初始化*/
    private void initSignaling(String data){
        // The client is static and shared, so a later 1000 intent reuses the existing instance
        // instead of creating a second one.
        if (null == agoraSignal) {
            agoraSignal = AgoraAPIOnlySignal.getInstance(this, StringHelper.decode(""));
        }
        if (null != agoraSignal) {
            // isOnline must return exactly 1 to skip the login; any other value, including an
            // error result, triggers a fresh login with the given account.
            if (agoraSignal.isOnline() != 1) {
                login(data);
            }
        }
        // Every override below first calls the base implementation, then logs, then forwards the
        // same arguments unchanged to CallEventRelay.getInstance(). The invitation callback is the
        // one that also acts on its own.
        agoraSignal.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onChannelLeaved(String channelID, int iStatus) {
                super.onChannelLeaved(channelID, iStatus);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID);
                // Channel membership events (leave, user joined or left, user list, user count)
                // only pass through to the relay, which fans them out to its listeners.
                CallEventRelay.getInstance().onChannelLeaved(channelID,iStatus);
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+account+StringHelper.decode(""));
                CallEventRelay.getInstance().onChannelUserJoined(account,uid);
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+account+StringHelper.decode(""));
                CallEventRelay.getInstance().onChannelUserLeaved(account,uid);
            }

            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                super.onChannelUserList(accounts, uids);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+Arrays.toString(accounts));
                // Arrays.toString is used so the log shows the account names rather than the array
                // reference; null gives the text null.
                CallEventRelay.getInstance().onChannelUserList(accounts,uids);
            }

            @Override
            public void onChannelQueryUserNumResult(String channelID, int iStatus, int num) {
                super.onChannelQueryUserNumResult(channelID, iStatus, num);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+num);
                CallEventRelay.getInstance().onChannelQueryUserNumResult(channelID,iStatus,num);
            }

            @Override
            public void onQueryUserStatusResult(String name, String status) {
                super.onQueryUserStatusResult(name, status);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+name+StringHelper.decode("")+status);
                CallEventRelay.getInstance().onQueryUserStatusResult(name,status);
            }

            @Override
            public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
                super.onChannelAttrUpdated(channelID, name, value, type);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+name
                        +StringHelper.decode("")+value+StringHelper.decode("")+type
                );
                CallEventRelay.getInstance().onChannelAttrUpdated(channelID,name,value,type);
            }

            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account+
                        StringHelper.decode("")+extra);
                // The class name of the activity currently on top decides whether the invitation
                // may interrupt the user.
                String name= ViewUtils.getTopActivityName(MyApplication.getInstance2());
                // If the top activity is any screen in this list, the invitation is rejected at
                // once. These include the Alipay H5 page, the pay, VIP, event and terms screens,
                // the two call screens and the loading screen, plus one name built from the
                // package name.
                if(TextUtils.equals(name, H5PayActivity.class.getCanonicalName())
                        ||TextUtils.equals(name,MyApplication.getInstance2().getPackageName()+ StringHelper.decode(""))
                        ||TextUtils.equals(name,QuickPayFcoinActivity.class.getCanonicalName())
                        ||TextUtils.equals(name,VipActivity.class.getCanonicalName())
                        ||TextUtils.equals(name,VipRenewActivity.class.getCanonicalName())
                        ||TextUtils.equals(name,PayActivity1.class.getCanonicalName())
                ||TextUtils.equals(name,EventDetailsActivity.class.getCanonicalName())
                        ||TextUtils.equals(name,TermsServiceActivity.class.getCanonicalName())
                 ||TextUtils.equals(name,VideoCallActivity.class.getCanonicalName())
                        ||TextUtils.equals(name,ChatSingleCallActivity.class.getCanonicalName())
                        ||TextUtils.equals(name, LoadingActivity.class.getCanonicalName())
                ) {
                    Logger.log(StringHelper.decode(""), StringHelper.decode("")+name);
                    // Refusing here tells the caller through the signaling service, and the early
                    // return means the relay never hears about this invitation, so listeners
                    // cannot start a second call.
                    agoraSignal.channelInviteRefuse(channelID, account, 0, "");
                    return;
                }
                // The call screen is launched from the service rather than from an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TOP reuses an existing
                // ChatSingleCallActivity in the task by clearing what is above it.
                Intent intent = new Intent(SignalingService.this, ChatSingleCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The integer 1001 is passed to the call screen under its own key, next to the
                // channel, caller account, uid and extra string taken from the invitation.
                intent.putExtra(StringHelper.decode(""),1001);
                intent.putExtra(StringHelper.decode(""),channelID);
                intent.putExtra(StringHelper.decode(""),account);
                intent.putExtra(StringHelper.decode(""),uid);
                intent.putExtra(StringHelper.decode(""),extra);
                Logger.log(StringHelper.decode(""),StringHelper.decode("")+extra);
                //启动通话
                startActivity(intent);
                // The relay is notified only after the call screen has been asked to start, and
                // only on this accepted path.
                CallEventRelay.getInstance().onInviteReceived(channelID,account,uid,extra);
            }

            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                super.onInviteReceivedByPeer(channelID, account, uid);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account);
                CallEventRelay.getInstance().onInviteReceivedByPeer(channelID,account,uid);
            }

            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account+StringHelper.decode("")+extra);
                CallEventRelay.getInstance().onInviteAcceptedByPeer(channelID,account,uid,extra);
            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account+StringHelper.decode("")+extra);
                CallEventRelay.getInstance().onInviteRefusedByPeer(channelID,account,uid,extra);
            }

            @Override
            public void onInviteFailed(String channelID, String account, int uid, int code, String extra) {
                super.onInviteFailed(channelID, account, uid, code, extra);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account+StringHelper.decode("")+extra);
                // Failed invitations keep their numeric error code when forwarded, although only
                // channel, account and extra are logged.
                CallEventRelay.getInstance().onInviteFailed(channelID,account,uid,code,extra);
            }

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account+StringHelper.decode("")+extra);
                CallEventRelay.getInstance().onInviteEndByPeer(channelID,account,uid,extra);
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account);
                CallEventRelay.getInstance().onInviteEndByMyself(channelID,account,uid);
            }


            @Override
            public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgget, String res) {
                super.onInviteMsg(channelID, account, uid, msgType, msgget, res);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account+StringHelper.decode("")+res+StringHelper.decode("")+msgget);
                CallEventRelay.getInstance().onInviteMsg(channelID,account,uid,msgType,msgget,res);
            }

            @Override
            public void onMessageSendError(String messageID, int ecode) {
                super.onMessageSendError(messageID, ecode);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+messageID);
                CallEventRelay.getInstance().onMessageSendError(messageID,ecode);
            }

            @Override
            public void onMessageSendSuccess(String messageID) {
                super.onMessageSendSuccess(messageID);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+messageID);
                CallEventRelay.getInstance().onMessageSendSuccess(messageID);
            }

            @Override
            public void onMessageAppReceived(String msg) {
                super.onMessageAppReceived(msg);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+msg);
                CallEventRelay.getInstance().onMessageAppReceived(msg);
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+msg+StringHelper.decode("")+account);
                CallEventRelay.getInstance().onMessageInstantReceive(account,uid,msg);
            }

            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
                super.onMessageChannelReceive(channelID, account, uid, msg);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID+StringHelper.decode("")+account+StringHelper.decode("")+msg);
                CallEventRelay.getInstance().onMessageChannelReceive(channelID,account,uid,msg);
            }

            @Override
            public void onReconnecting(int nretry) {
                super.onReconnecting(nretry);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+nretry);
                CallEventRelay.getInstance().onReconnecting(nretry);
            }

            @Override
            public void onReconnected(int fd) {
                super.onReconnected(fd);
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                CallEventRelay.getInstance().onReconnected(fd);
            }

            @Override
            public void onLoginSuccess(int uid, int fd) {
                super.onLoginSuccess(uid, fd);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+uid);
                CallEventRelay.getInstance().onLoginSuccess(uid,fd);
            }

            @Override
            public void onLogout(int ecode) {
                super.onLogout(ecode);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+ecode);
                CallEventRelay.getInstance().onLogout(ecode);
            }

            @Override
            public void onLoginFailed(int ecode) {
                super.onLoginFailed(ecode);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+ecode);
                CallEventRelay.getInstance().onLoginFailed(ecode);
            }

            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID);
                CallEventRelay.getInstance().onChannelJoined(channelID);
            }

            @Override
            public void onChannelJoinFailed(String channelID, int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                Logger.log(StringHelper.decode(""), StringHelper.decode("")+channelID);
                CallEventRelay.getInstance().onChannelJoinFailed(channelID,ecode);

            }

        });
    }
    /**通过服务登录*/
    private void login(String account){
        /**生成动态密钥*/
        long expireTimeStamp = (System.currentTimeMillis() / 1000) + 3600;
        // The expiry is whole Unix seconds plus 3600. For example, currentTimeMillis 5,000,999
        // becomes 5000 seconds, so the token expires at 8600.
        String dynamicKey = buildToken(StringHelper.decode(""),
                StringHelper.decode(""), account, expireTimeStamp);

        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        /**登录操作**/
        if (agoraSignal != null) {
            // The same account string used to sign the token is the login account, so both must
            // match for the token to be valid for this login.
            agoraSignal.login2(StringHelper.decode(""),
                    account,
                    dynamicKey,
                    0,
                    "",
                    30,
                    5
            );
        }
    }
    /**
     * Builds the signaling token from the app ID, the app certificate, the channel name and the expiry time.
     *
     * @param appID The app ID.
     * @param appCertificate The app certificate.
     * @param channelName The channel name that the token is for.
     * @param expiredTs The Unix timestamp for the expiring date and time of the token, in seconds.
     * @return The token.
     */
    public String buildToken(String appID, String appCertificate, String channelName,long expiredTs) {
        // The signed content is the plain concatenation channelName + appID + appCertificate +
        // expiredTs with no separators, and getBytes uses the platform default charset.
        String content = channelName + appID + appCertificate + expiredTs;
        // If the digest algorithm is unavailable, hash returns an empty string, and the token is
        // still built with an empty signature.
        String signature = hash(content.getBytes());
        // The token joins a fixed prefix, the app ID, the expiry seconds and the hex signature
        // with fixed separators; the certificate itself is not included, only its effect on the
        // signature.
        String token = StringHelper.decode("") + appID + StringHelper.decode("") + expiredTs + StringHelper.decode("") + signature;
        return token;
    }
    /** digest to hex **/
    private String hash(byte[] syntax) {
        // Starts empty so that a NoSuchAlgorithmException yields an empty digest rather than null.
        String digest = "";
        MessageDigest messageDigest;
        try{
            // The algorithm name comes from a decoded constant; the digest length, and so the hex
            // length, depends on it.
            messageDigest = MessageDigest.getInstance(StringHelper.decode(""));
            messageDigest.update(syntax);
            digest = toHex(messageDigest.digest());
        }
        catch (NoSuchAlgorithmException e) {
            // The exception is only printed, and the caller cannot tell a failure from a valid
            // result except by the empty string.
            e.printStackTrace();
        }
        return digest;
    }
    //convert byte to HexString
    private String toHex(byte[] buffer) {
        // Each byte becomes two hex characters, so the output length is twice the input length;
        // for example, 16 bytes give 32 characters.
        int l = buffer.length << 1;
        char[] tmp = new char[l];
        char[] encoding = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] decoding = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // The loop advances i twice per pass (once inside the first assignment, once in the
        // header), while j advances once, keeping tmp[i] and buffer[j] in step.
        for (int i = 0, j=0; i < l; i++) {
            // Masking with 0xF0 before the unsigned shift keeps the high nibble in the range 0 to
            // 15 even for negative bytes. For example, byte -81 (0xAF) gives 0xA0 >>> 4 = 10,
            // which is 'a'.
            tmp[i++] = encoding[(0xF0 & buffer[j]) >>> 4 ];
            // The low nibble of the same byte is taken before j moves on, so -81 gives 0x0F & 0xAF
            // = 15, which is 'f'; the output uses lowercase letters only.
            tmp[i] = encoding[0x0F & buffer[j++]];
        }
        return String.valueOf(tmp);
    }

    /**
     * Only logs; the static client and its callbacks stay registered after the service is
     * destroyed, so a later start reuses them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(logTag,StringHelper.decode(""));
    }
}
